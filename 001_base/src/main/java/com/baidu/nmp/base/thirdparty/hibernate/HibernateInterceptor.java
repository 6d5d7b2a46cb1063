/*
 * Fills in audit fields on entities implementing Traceable when Hibernate saves or flushes them.
 * onSave and onFlushDirty both rewrite the state array by matching property names. createTime and
 * creator are set only on save, while updateTime and updater are set on both. Two flags, both on
 * by default, turn time and user stamping off for the whole interceptor, and each entity can opt
 * out through shouldAutoTraceTime and shouldAutoTraceUser.
 */
package com.baidu.nmp.base.thirdparty.hibernate;

import com.baidu.nmp.base.entity.Traceable;
import com.baidu.nmp.base.service.sys.UserService;
import com.baidu.nmp.base.utils.spring.ApplicationContextUtils;

import java.io.Serializable;
import java.util.Date;

import org.hibernate.CallbackException;
import org.hibernate.EmptyInterceptor;
import org.hibernate.type.Type;

/**
 * 该类作用一：修改持久化对象Traceable中的creator,createTime,updater和updateTime四个字段
 * 
 */
public class HibernateInterceptor extends EmptyInterceptor {
  
  private static final long serialVersionUID = 1L;
  
  /**
   * Together with shouldModifyTime, this gates all stamping; with both false the interceptor never
   * touches state and returns false.
   */
  private boolean shouldModifyUser = true;
  
  private boolean shouldModifyTime = true;
  
  public void setShouldModifyUser(boolean shouldModifyUser) {
    this.shouldModifyUser = shouldModifyUser;
  }
  
  public boolean getShouldModifyUser() {
    return this.shouldModifyUser;
  }
  
  public void setShouldModifyTime(boolean shouldModifyTime) {
    this.shouldModifyTime = shouldModifyTime;
  }
  
  public boolean getShouldModifyTime() {
    return this.shouldModifyTime;
  }
  
  @Override
  public boolean onFlushDirty(Object entity, Serializable id, Object[] currentState, Object[] previousState,
      String[] propertyNames, Type[] types) throws CallbackException {
    // Only currentState is edited, and false is passed so that an update keeps the loaded
    // createTime and creator.
    return alterTraceableObject(entity, currentState, propertyNames, false);
  }
  
  @Override
  public boolean onSave(Object entity, Serializable id, Object[] state, String[] propertyNames, Type[] types)
      throws CallbackException {
    return alterTraceableObject(entity, state, propertyNames, true);
  }
  
  private boolean alterTraceableObject(Object object, Object[] state, String[] propertyNames,
      boolean shouldModifyCreateProperty) {
    if (object instanceof Traceable && (this.shouldModifyTime || this.shouldModifyUser)) {// 如果这个对象是Traceable类型，则修改该对象的属性（创建时间，更新时间，更新人，创建人）
      // One timestamp serves the whole loop, so on save createTime and updateTime get the same
      // Date.
      Date currentTime = new Date();
      Traceable entity = (Traceable) object;
      Long currentUser = null;
      // The user id is fetched once and only when user tracing is on; otherwise it stays null but
      // is never written, because the same conditions guard creator and updater.
      if (entity.shouldAutoTraceUser() && this.shouldModifyUser) {
        currentUser = ApplicationContextUtils.getBeanOfType(UserService.class).getCurrentUserId();
      }
      
      for (int i = 0; i < propertyNames.length; i++) {
        String propertyName = propertyNames[i];
        if (entity.shouldAutoTraceTime() && this.shouldModifyTime && "createTime".equals(propertyName) && shouldModifyCreateProperty) {
          state[i] = currentTime;
        } else if (entity.shouldAutoTraceTime() && this.shouldModifyTime && "updateTime".equals(propertyName)) {
          state[i] = currentTime;
        } else if (entity.shouldAutoTraceUser() && this.shouldModifyUser && "creator".equals(propertyName) && shouldModifyCreateProperty) {
          state[i] = currentUser;
        } else if (entity.shouldAutoTraceUser() && this.shouldModifyUser && "updater".equals(propertyName)) {
          state[i] = currentUser;
        }
      }
      // Returns true for any Traceable while a flag is on, even if the entity's own switches left
      // every field untouched.
      return true;
    }
    return false;
  }
  
}
