/*
 * Lists message keys for the reader held by BaseMessage; each constant stores its dotted property
 * name and key() returns it unchanged.
 */
package com.baidu.nmp.base.utils;

import com.baidu.nmp.base.utils.property.Key;

public enum BaseMessageKey implements Key {

    EXCEED_PERMITTED_SIZE("base.web.exceed.permitted.size"),

    OUT_OF_DATE_OBJECT("base.web.out.of.date.object"),

    SYSTEM_BUSY("base.web.system.busy");

    /**
     * Assigned only in the constructor.
     */
    private String key;

    /**
     * constructor.
     * @param k String
     */
    private BaseMessageKey(String k) {
        this.key = k;
    }

    /** (non-Javadoc)
     * @see com.baidu.nmp.base.utils.property.Key#key()
     */
    @Override
    public String key() {
        return this.key;
    }
}
