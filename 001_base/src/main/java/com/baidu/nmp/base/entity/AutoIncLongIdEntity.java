package com.baidu.nmp.base.entity;

import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

/**
 * Base of the entities whose long primary key is auto-incremented by the database.
 * 
 */
@MappedSuperclass
public abstract class AutoIncLongIdEntity implements IdAware<Long> {
    private static final long serialVersionUID = 1L;

    // ******************************** Fields ********************************

    private Long id;


    // ******************************** Properties. ********************************

    /**
     * The database assigns the id on insert. @Id sits on the getter, so Hibernate uses property
     * access for this class and its subclasses.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        // New entities leave this null so the database assigns the id. With property access,
        // Hibernate writes the generated id back through this setter after the insert.
        this.id = id;
    }

}
