/*
 * Contract for any object that exposes an identifying string through key().
 */
package com.baidu.nmp.base.utils.property;

public interface Key {

	String key();
}
