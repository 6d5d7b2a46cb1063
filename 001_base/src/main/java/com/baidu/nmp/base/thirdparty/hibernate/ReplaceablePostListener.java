/*
 * Forwards every post-insert, post-delete and post-update event to a swappable delegate. This lets
 * one listener object stay in place while the real handler is set later, as
 * AutoBeanFactoryPostProcessor does.
 */
package com.baidu.nmp.base.thirdparty.hibernate;

import org.hibernate.event.PostDeleteEvent;
import org.hibernate.event.PostInsertEvent;
import org.hibernate.event.PostUpdateEvent;

public class ReplaceablePostListener implements PostListener {
    private static final long serialVersionUID = 1L;

    /**
     * Starts as the no-op EmptyPostListener, so events that arrive before setProxy are dropped.
     * Each callback dereferences proxy, so it must not be set to null.
     */
    private PostListener proxy = EmptyPostListener.INSTANCE;

    /**
     * Get proxy
     * 
     * @return the proxy
     */
    public PostListener getProxy() {
        return this.proxy;
    }

    /**
     * Set proxy
     * 
     * @param proxy
     *            the proxy to set
     */
    public void setProxy(PostListener proxy) {
        this.proxy = proxy;
    }

    /*
     * @see
     * org.hibernate.event.PostInsertEventListener#onPostInsert(org.hibernate.
     * event.PostInsertEvent)
     */
    public void onPostInsert(PostInsertEvent event) {
        this.proxy.onPostInsert(event);
    }

    /*
     * @see
     * org.hibernate.event.PostDeleteEventListener#onPostDelete(org.hibernate.
     * event.PostDeleteEvent)
     */
    public void onPostDelete(PostDeleteEvent event) {
        this.proxy.onPostDelete(event);
    }

    /*
     * @see
     * org.hibernate.event.PostUpdateEventListener#onPostUpdate(org.hibernate.
     * event.PostUpdateEvent)
     */
    public void onPostUpdate(PostUpdateEvent event) {
        this.proxy.onPostUpdate(event);
    }

}
