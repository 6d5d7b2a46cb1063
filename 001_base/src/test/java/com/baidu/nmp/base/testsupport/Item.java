/*
 * Item is a JPA entity mapped to test_item. It has a name, a Color that a custom Hibernate user
 * type persists through each constant's index, and a note in a TEXT column, and it takes its id,
 * trace and version fields from its superclass. Its audit text is built from name and color only,
 * so the note never reaches the log.
 */
package com.baidu.nmp.base.testsupport;

import com.baidu.nmp.base.entity.AutoIncLongIdTracableVersionAwareEntity;
import com.baidu.nmp.base.entity.AutoLoggable;
import com.baidu.nmp.base.entity.CustomizedIndexAvailable;
import com.baidu.nmp.base.utils.LogContentHelper;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.Parameter;
import org.hibernate.annotations.Type;

/**
 * A caller's entity: auto-increment id, trace fields, version, audit log, an enum stored by its
 * index and a TEXT column.
 */
@Entity
@Table(name = "test_item")
public class Item extends AutoIncLongIdTracableVersionAwareEntity implements AutoLoggable {
    private static final long serialVersionUID = 1L;

    /**
     * The indices 10 and 20 are what getIndex returns, and they differ from the ordinals 0 and 1.
     */
    public enum Color implements CustomizedIndexAvailable {
        RED(10), BLUE(20);

        private final int index;

        Color(int index) {
            this.index = index;
        }

        @Override
        public int getIndex() {
            return index;
        }
    }

    private String name;
    /**
     * A new item starts as RED, which is why the audit log tests expect color=[RED] without ever
     * setting a color.
     */
    private Color color = Color.RED;
    private String note;

    public Item() {
    }

    public Item(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The enumClass value uses the binary name with "$" because Color is nested inside Item.
     */
    @Type(type = "com.baidu.nmp.base.thirdparty.hibernate.CustomizedIntEnumUserType",
            parameters = @Parameter(name = "enumClass", value = "com.baidu.nmp.base.testsupport.Item$Color"))
    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    @Column(columnDefinition = "TEXT")
    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Only name and color are appended, in that order, giving text such as name=[a],color=[RED];
     * changing this list changes every expected log line in AutoLogPostListenerTest.
     */
    @Override
    public String toLogContent(String[] propertyNames, org.hibernate.type.Type[] types, Object[] values) {
        return new LogContentHelper(this, propertyNames, types, values).append("name").append("color")
                .toLogContent();
    }
}
