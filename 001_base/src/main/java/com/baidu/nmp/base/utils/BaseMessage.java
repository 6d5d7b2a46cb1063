/*
 * Same pattern as BaseConfig, for messages: one reader typed by BaseMessageKey, built once at
 * class load with the name "base-message" and reachable only through getInstance.
 */
package com.baidu.nmp.base.utils;

import com.baidu.nmp.base.utils.property.PropertyFileReader;

public class BaseMessage {
    /**
     * instance.
     */
    private static PropertyFileReader<BaseMessageKey> instance =
            new PropertyFileReader<BaseMessageKey>(
                                                           "base-message");

    /**
     * constructor.
     */
    private BaseMessage() {

    }

    /**
     * instance.
     * @return PropertyFileReader<BaseMessageKey>
     */
    public static PropertyFileReader<BaseMessageKey> getInstance() {
        return instance;
    }
}
