package com.baidu.nmp.base.entity;

import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

/**
 * Base of the entities whose long primary key is assigned by the caller.
 * 
 */
@MappedSuperclass
public abstract class AssignedLongIdEntity implements IdAware<Long> {
    private static final long serialVersionUID = 1L;

    // ******************************** Fields ********************************

    private Long id;


    // ******************************** Properties. ********************************

    /**
     * No generator: the caller sets the id before saving. @Id sits on the getter, so Hibernate
     * uses property access for this class and its subclasses.
     */
    @Id
    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        // Must be set to an unused id before the entity is saved, because Hibernate generates none
        // for this class.
        this.id = id;
    }

}
