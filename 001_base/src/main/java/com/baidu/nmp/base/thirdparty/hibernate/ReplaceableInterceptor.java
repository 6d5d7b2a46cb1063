/*
 * Forwards each Hibernate Interceptor callback to whatever interceptor the proxy field holds when
 * the callback runs, so a session factory can be handed this one object while the real behaviour
 * is swapped later through setProxy. Each return value (whether the entity state was changed, a
 * dirty index list, an instance, the SQL to run) is passed back unchanged from the target, and so
 * is any CallbackException it throws. The proxy field is the only state. Serializing this object
 * also serializes the current target, so that fails if the target is not Serializable.
 */
package com.baidu.nmp.base.thirdparty.hibernate;

import java.io.Serializable;
import java.util.Iterator;

import org.hibernate.CallbackException;
import org.hibernate.EmptyInterceptor;
import org.hibernate.EntityMode;
import org.hibernate.Interceptor;
import org.hibernate.Transaction;
import org.hibernate.type.Type;

/**
 * A fixed interceptor that forwards every call to a target which can be swapped after the session
 * factory has taken this object.
 */
public class ReplaceableInterceptor implements Interceptor, Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Starts as the no-op interceptor, so calls before a target is set change nothing.
     */
    private Interceptor proxy = EmptyInterceptor.INSTANCE;

    /**
     * Get proxy
     * 
     * @return the proxy
     */
    public Interceptor getProxy() {
        return this.proxy;
    }

    /**
     * Set proxy
     * 
     * @param proxy
     *            the proxy to set
     */
    public void setProxy(Interceptor proxy) {
        // Takes effect on the next callback; a null target makes every later callback throw
        // NullPointerException.
        this.proxy = proxy;
    }

    @Override
    public boolean onLoad(Object entity, Serializable id, Object[] state, String[] propertyNames, Type[] types)
            throws CallbackException {
        // True here means the target changed the state array, and Hibernate then uses the changed
        // values.
        return this.proxy.onLoad(entity, id, state, propertyNames, types);
    }

    @Override
    public boolean onFlushDirty(Object entity, Serializable id, Object[] currentState, Object[] previousState,
            String[] propertyNames, Type[] types) throws CallbackException {
        // True tells Hibernate that currentState was changed by the target.
        return this.proxy.onFlushDirty(entity, id, currentState, previousState, propertyNames, types);
    }

    @Override
    public boolean onSave(Object entity, Serializable id, Object[] state, String[] propertyNames, Type[] types)
            throws CallbackException {
        // Same contract as onLoad: true means the state array was changed before the insert.
        return this.proxy.onSave(entity, id, state, propertyNames, types);
    }

    @Override
    public void onDelete(Object entity, Serializable id, Object[] state, String[] propertyNames, Type[] types)
            throws CallbackException {
        // No return value, so the target can only observe or throw to stop the delete.
        this.proxy.onDelete(entity, id, state, propertyNames, types);
    }

    @Override
    public void onCollectionRecreate(Object collection, Serializable key) throws CallbackException {
        this.proxy.onCollectionRecreate(collection, key);
    }

    @Override
    public void onCollectionRemove(Object collection, Serializable key) throws CallbackException {
        this.proxy.onCollectionRemove(collection, key);
    }

    @Override
    public void onCollectionUpdate(Object collection, Serializable key) throws CallbackException {
        this.proxy.onCollectionUpdate(collection, key);
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void preFlush(Iterator entities) throws CallbackException {
        // Hibernate calls this before a flush, with the entities in the session.
        this.proxy.preFlush(entities);
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void postFlush(Iterator entities) throws CallbackException {
        this.proxy.postFlush(entities);
    }

    @Override
    public Boolean isTransient(Object entity) {
        // Null leaves the transient-or-detached decision to Hibernate.
        return this.proxy.isTransient(entity);
    }

    @Override
    public int[] findDirty(Object entity, Serializable id, Object[] currentState, Object[] previousState,
            String[] propertyNames, Type[] types) {
        // Null makes Hibernate use its own dirty check; an array names the dirty property indexes.
        return this.proxy.findDirty(entity, id, currentState, previousState, propertyNames, types);
    }

    @Override
    public Object instantiate(String entityName, EntityMode entityMode, Serializable id) throws CallbackException {
        // Null lets Hibernate create the instance itself.
        return this.proxy.instantiate(entityName, entityMode, id);
    }

    @Override
    public String getEntityName(Object object) throws CallbackException {
        // Null lets Hibernate work out the entity name itself.
        return this.proxy.getEntityName(object);
    }

    @Override
    public Object getEntity(String entityName, Serializable id) throws CallbackException {
        return this.proxy.getEntity(entityName, id);
    }

    @Override
    public void afterTransactionBegin(Transaction tx) {
        this.proxy.afterTransactionBegin(tx);
    }

    @Override
    public void beforeTransactionCompletion(Transaction tx) {
        this.proxy.beforeTransactionCompletion(tx);
    }

    @Override
    public void afterTransactionCompletion(Transaction tx) {
        this.proxy.afterTransactionCompletion(tx);
    }

    @Override
    public String onPrepareStatement(String sql) {
        // Whatever string the target returns is the SQL Hibernate prepares, so the target can
        // rewrite statements here.
        return this.proxy.onPrepareStatement(sql);
    }
}
