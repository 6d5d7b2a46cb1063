/*
 * A contract for optimistic-locked entities: read the version, and reject one that does not match.
 */
package com.baidu.nmp.base.entity;

/**
 * 此接口用于标记所有带有乐观锁的实体类都具有version字段。
 * 
 */
public interface VersionAware {

    public final static String PROPERTY_OBJECT_VERSION = "version";

    int getVersion();


    void checkVersion(int version);
}
