/*
 * Implements all three post-event callbacks as no-ops; the shared INSTANCE is the do-nothing
 * default that ReplaceablePostListener uses until a real listener is set.
 */
package com.baidu.nmp.base.thirdparty.hibernate;

import org.hibernate.event.PostDeleteEvent;
import org.hibernate.event.PostInsertEvent;
import org.hibernate.event.PostUpdateEvent;

public class EmptyPostListener implements PostListener {
    private static final long serialVersionUID = 1L;

    public static final EmptyPostListener INSTANCE = new EmptyPostListener();

    @Override
    public void onPostInsert(PostInsertEvent event) {
    }

    @Override
    public void onPostDelete(PostDeleteEvent event) {
    }

    @Override
    public void onPostUpdate(PostUpdateEvent event) {
    }
}
