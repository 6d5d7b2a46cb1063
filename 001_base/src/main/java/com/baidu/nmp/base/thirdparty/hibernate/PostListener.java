/*
 * Combines Hibernate's post-insert, post-delete and post-update listener interfaces so that one
 * object can handle all three events.
 */
package com.baidu.nmp.base.thirdparty.hibernate;

import org.hibernate.event.PostDeleteEventListener;
import org.hibernate.event.PostInsertEventListener;
import org.hibernate.event.PostUpdateEventListener;

public interface PostListener extends PostInsertEventListener, PostDeleteEventListener, PostUpdateEventListener {

}
