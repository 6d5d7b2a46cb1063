/*
 * Implements BaseDao on the session bound to the current context: save or update, delete by entity
 * or by id, get by id, load all rows or those matching an id list, and flush. The list lookups
 * build a Criteria on the entity class. The id list lookup reads the identifier property name from
 * the session factory's class metadata.
 */
package com.baidu.nmp.base.dao.impl.hibernate;

import com.baidu.nmp.base.dao.BaseDao;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang.Validate;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;
import org.hibernate.metadata.ClassMetadata;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.util.Assert;

@SuppressWarnings("unchecked")
@Repository
public class HibernateBaseDao implements BaseDao {

    private static final Logger LOG = LoggerFactory.getLogger(HibernateBaseDao.class);

    @Autowired
    protected SessionFactory sessionFactory;

    protected Session getSession() {
        return this.sessionFactory.getCurrentSession();
    }

    @Override
    public void save(Object entity) {
        Assert.notNull(entity, "entity is null");
        // saveOrUpdate inserts a transient entity and updates a detached one, so this single
        // method covers both cases.
        this.getSession().saveOrUpdate(entity);
        LOG.trace("save entity: {}", entity);
    }

    @Override
    public void delete(Object entity) {
        Assert.notNull(entity, "entity is null");
        this.getSession().delete(entity);
        LOG.trace("delete entity: {}", entity);
    }

    @Override
    public void delete(Class<?> entityClass, Serializable id) {
        Assert.notNull(entityClass, "clz is null");
        Assert.notNull(id, "id is null");
        // The entity is loaded first and then deleted. If no row has this id, get returns null and
        // the not-null check in delete fails.
        Object entity = this.get(entityClass, id);
        this.delete(entity);
        LOG.trace("delete entity: {}", entity);
    }

    @Override
    public <T> T get(Class<T> entityClass, Serializable id) {
        Assert.notNull(entityClass, "entityClass is null");
        Assert.notNull(id, "id is null");
        T result = (T) this.getSession().get(entityClass, id);
        LOG.trace("get entity: {}", result);

        return result;
    }

    @Override
    public <T> List<T> getAll(Class<T> entityClass) {
        // Runs a Criteria with no restrictions, so every row of the entity is returned.
        return this.find(entityClass);
    }

    @Override
    public <T> List<T> findByIds(Class<T> entityClass, List<? extends Serializable> ids) {
        // Builds an "id in (...)" restriction on the entity's identifier property, whose name
        // comes from the mapping metadata.
        return this.find(entityClass, Restrictions.in(this.getIdName(entityClass), ids));
    }

    private <T> List<T> find(Class<T> entityClass, Criterion... criterions) {
        return this.createCriteria(entityClass, criterions).list();
    }

    /**
     * Unlike the helper in AbstractHibernateDao, null criteria are not skipped here. Every element
     * is added.
     */
    private Criteria createCriteria(Class<?> entityClass, Criterion... criterions) {
        Validate.notNull(entityClass, "entityClass is null");
        Criteria criteria = this.getSession().createCriteria(entityClass);
        for (Criterion c : criterions) {
            criteria.add(c);
        }
        return criteria;
    }

    /**
     * 取得对象的主键名.
     * 
     * @param entityClass
     *            实体类
     * @return 对象的主键名.
     */
    private String getIdName(Class<?> entityClass) {
        Validate.notNull(entityClass, "entityClass is null");
        // The class must be a mapped entity, because the metadata is used without a null check.
        ClassMetadata meta = this.sessionFactory.getClassMetadata(entityClass);
        return meta.getIdentifierPropertyName();
    }

    /**
     * 立即更新当前的session. hibernate flush
     */
    @Override
    public void flush() {
        // Writes pending changes in this session to the database without ending the transaction.
        this.getSession().flush();
    }

}
