/*
 * Turns Hibernate post-insert, post-delete and post-update events into audit records for entities
 * that implement AutoLoggable. Each callback reads the entity id and property values from the
 * event, and the property names and types from the persister. It then hands them to
 * recordAutoLoggableEntity, placing the values as after-state, before-state or both. That method
 * has the entity render each state as text and adds the current user's id, the entity id and its
 * class name. It then saves the record through the AutoLogManager bean. Entities of other types
 * produce nothing.
 */
package com.baidu.nmp.base.thirdparty.hibernate;

import com.baidu.nmp.base.dao.sys.AutoLogDao;
import com.baidu.nmp.base.entity.AutoLoggable;
import com.baidu.nmp.base.manager.sys.AutoLogManager;
import com.baidu.nmp.base.service.sys.UserService;
import com.baidu.nmp.base.utils.spring.ApplicationContextUtils;

import java.io.Serializable;

import org.hibernate.event.PostDeleteEvent;
import org.hibernate.event.PostInsertEvent;
import org.hibernate.event.PostUpdateEvent;
import org.hibernate.persister.entity.EntityPersister;
import org.hibernate.type.Type;

/**
 * 提供实体变化的自动日志记录功能。
 * 
 * 
 */
public class AutoLogPostListener implements PostListener {
    private static final long serialVersionUID = 1L;

    /*
     * 实体创建事件的日志记录
     * 
     * @see
     * org.hibernate.event.PostInsertEventListener#onPostInsert(org.hibernate.
     * event.PostInsertEvent)
     */
    @Override
    public void onPostInsert(PostInsertEvent event) {
        Object entity = event.getEntity();
        // This check repeats the one in recordAutoLoggableEntity, but it also skips reading the
        // persister's metadata for entities that are not loggable.
        if (entity instanceof AutoLoggable) {
            Object[] states = event.getState();
            Serializable id = event.getId();
            EntityPersister entityPersister = event.getPersister();
            String[] propertyNames = entityPersister.getPropertyNames();
            Type[] types = entityPersister.getPropertyTypes();

            // An insert has no before-state, so changeBefore is null and the record carries only
            // new content.
            recordAutoLoggableEntity(AutoLogDao.AutoLog.OperationType.NEW, entity, id, states, null, propertyNames,
                    types);
        }
    }

    /*
     * 实体删除事件的日志记录
     * 
     * @see
     * org.hibernate.event.PostDeleteEventListener#onPostDelete(org.hibernate.
     * event.PostDeleteEvent)
     */
    @Override
    public void onPostDelete(PostDeleteEvent event) {
        Object entity = event.getEntity();
        if (entity instanceof AutoLoggable) {
            Object[] states = event.getDeletedState();
            Serializable id = event.getId();
            EntityPersister entityPersister = event.getPersister();
            String[] propertyNames = entityPersister.getPropertyNames();
            Type[] types = entityPersister.getPropertyTypes();

            // The deleted values go in as changeBefore with a null changeAfter, so a DELETE record
            // has only old content.
            recordAutoLoggableEntity(AutoLogDao.AutoLog.OperationType.DELETE, entity, id, null, states,
                    propertyNames, types);
        }
    }

    /*
     * 实体更新事件的日志记录
     * 
     * @see
     * org.hibernate.event.PostUpdateEventListener#onPostUpdate(org.hibernate.
     * event.PostUpdateEvent)
     */
    @Override
    public void onPostUpdate(PostUpdateEvent event) {
        Object entity = event.getEntity();
        if (entity instanceof AutoLoggable) {
            Object[] states = event.getState();
            Object[] oldState = event.getOldState();
            Serializable id = event.getId();
            EntityPersister entityPersister = event.getPersister();
            String[] propertyNames = entityPersister.getPropertyNames();
            Type[] types = entityPersister.getPropertyTypes();
            // The new state, and the old state unless it is null for a detached entity reattached
            // by update, line up index by index with propertyNames and types.
            recordAutoLoggableEntity(AutoLogDao.AutoLog.OperationType.UPDATE, entity, id, states, oldState,
                    propertyNames, types);
        }
    }

    /**
     * 记录实体变化的日志
     * 
     * @param operationType
     *            操作类型
     * @param object
     *            数据对象
     * @param id
     *            数据对象的主键
     * @param changeAfter
     *            实体变化后的值
     * @param changeBefore
     *            实体变化前的值
     * @param propertyNames
     *            实体属性名列表
     * @param types
     *            实体属性类型列表
     */
    public void recordAutoLoggableEntity(AutoLogDao.AutoLog.OperationType operationType, Object object,
            Serializable id, Object[] changeAfter, Object[] changeBefore, String[] propertyNames, Type[] types) {
        // The check is made again here because this public method can be called directly; any
        // other object yields no record.
        if (object instanceof AutoLoggable) {
            AutoLoggable loggable = (AutoLoggable) object;
            // Both beans are looked up on every call, so the Spring context must be reachable
            // through ApplicationContextUtils whenever an event fires.
            UserService userService = ApplicationContextUtils.getBeanOfType(UserService.class);
            Long operatorId = userService.getCurrentUserId();// 获得当前登录用户id（操作者id）

            String oldContent = null;
            String newContent = null;

            if (operationType == AutoLogDao.AutoLog.OperationType.UPDATE
                    || operationType == AutoLogDao.AutoLog.OperationType.NEW) {
                // The after-state is rendered only for NEW and UPDATE; a DELETE, whose changeAfter
                // is null, keeps newContent null.
                newContent = loggable.toLogContent(propertyNames, types, changeAfter);
            }

            // UPDATE and DELETE render the before-state; NEW leaves oldContent null, and so does
            // an update of a reattached detached entity, whose before-state is unknown.
            if ((operationType == AutoLogDao.AutoLog.OperationType.UPDATE
                    || operationType == AutoLogDao.AutoLog.OperationType.DELETE) && changeBefore != null) {
                oldContent = loggable.toLogContent(propertyNames, types, changeBefore);
            }

            AutoLogDao.AutoLog log = new AutoLogDao.AutoLog();
            // The operator is whoever getCurrentUserId reports at the moment of the event, not a
            // value taken from the entity.
            log.setOperatorId(operatorId);
            log.setNewContent(newContent);
            log.setOldContent(oldContent);
            log.setOperationType(operationType);
            // The id is kept in its toString form, so a Long key 42 is logged as the string 42.
            log.setObjectId(id.toString());
            log.setObjectName(object.getClass().getName());// 获得实体类的名字

            AutoLogManager autoLogManager = ApplicationContextUtils.getBeanOfType(AutoLogManager.class);
            autoLogManager.saveAutoLogs(log);
        }
    }
}
