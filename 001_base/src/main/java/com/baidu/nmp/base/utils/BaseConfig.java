/*
 * Gives out one property reader keyed by BaseConfigKey, built once at class load with the name
 * "base-config"; the private constructor leaves getInstance as the only access.
 */
package com.baidu.nmp.base.utils;

import com.baidu.nmp.base.utils.property.PropertyFileReader;

public class BaseConfig {
    private static PropertyFileReader<BaseConfigKey> instance =
            new PropertyFileReader<BaseConfigKey>(
                    "base-config");

    private BaseConfig() {

    }

    public static PropertyFileReader<BaseConfigKey> getInstance() {
        return instance;
    }
}
