/*
 * An abstract mapped superclass that adds a JPA @Version optimistic-lock counter to the
 * auto-increment entity base. Hibernate reads and writes the counter through the annotated getter
 * and the package-private setter. checkVersion compares a version supplied by the caller with the
 * loaded one.
 */
package com.baidu.nmp.base.entity;

import javax.persistence.MappedSuperclass;
import javax.persistence.Version;

import org.hibernate.StaleObjectStateException;

/**
 * 主键自增的long类型并且带乐观锁的实体基类
 * 
 */
@MappedSuperclass
public abstract class AutoIncLongIdVersionAwareEntity extends AutoIncLongIdEntity implements VersionAware {
    private static final long serialVersionUID = -4547244639330999968L;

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
        // Any mismatch throws StaleObjectStateException naming the concrete subclass and this id;
        // for example, a loaded version of 3 against a submitted version of 2 fails.
        if (version != this.version) throw new StaleObjectStateException(getClass().getName(), getId());
    }

}
