/*
 * Converts a message body between a typed object and the raw bytes that follow the NSHead header.
 */
package com.baidu.nmp.base.utils.nshead;

public interface BodySerializer<T> {

    byte[] serialize(T obj);
    
    T deserialize(byte[] bytes);    
}
