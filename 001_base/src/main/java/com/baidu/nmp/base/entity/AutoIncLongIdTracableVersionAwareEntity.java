/*
 * An abstract mapped superclass that adds a JPA @Version optimistic-lock counter to the
 * auto-increment traceable entity base. Hibernate reads and writes the counter through the
 * annotated getter and the package-private setter. checkVersion compares a version supplied by the
 * caller with the loaded one.
 */
package com.baidu.nmp.base.entity;

import javax.persistence.MappedSuperclass;
import javax.persistence.Version;

import org.hibernate.StaleObjectStateException;

/**
 * 自增长long类型主键，带跟踪信息和乐观锁版本号的实体的基类，所有派生类都带乐观锁版本号和跟踪信息
 * 
 */
@MappedSuperclass
public abstract class AutoIncLongIdTracableVersionAwareEntity extends AutoIncLongIdTraceableEntity implements
        VersionAware {
    private static final long serialVersionUID = -6998011512310634786L;

    // ******************************** Fields ********************************

    private int version;


    // ******************************** Properties. ********************************

    @Version
    @Override
    public int getVersion() {
        return version;
    }


    void setVersion(int version) {
        this.version = version;
    }


    // ******************************** Methods ********************************

    /** {@inheritDoc} */
    @Override
    public void checkVersion(int version) {
        // Any mismatch, older or newer, throws StaleObjectStateException naming the concrete
        // subclass and this id; for example, a loaded version of 3 against a submitted version of
        // 2 fails.
        if (version != this.version) throw new StaleObjectStateException(getClass().getName(), getId());
    }

}
