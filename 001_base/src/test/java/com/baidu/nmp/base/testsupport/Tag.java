package com.baidu.nmp.base.testsupport;

import com.baidu.nmp.base.entity.AssignedLongIdVersionAwareEntity;

import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * A caller's entity with an assigned id and a version.
 */
@Entity
@Table(name = "test_tag")
public class Tag extends AssignedLongIdVersionAwareEntity {
    private static final long serialVersionUID = 1L;

    /**
     * The id is assigned, not generated, so a test sets it before saving a Tag.
     */
    private String label;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
