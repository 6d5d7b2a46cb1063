/*
 * Loads every BaseConfigKey and BaseMessageKey and requires a non-null string for each. It also
 * checks that the typed getters parse one int and one boolean entry.
 */
package com.baidu.nmp.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BaseConfigTest {

    @Test
    public void everyKeyHasItsTypedValue() {
        for (BaseConfigKey key : BaseConfigKey.values()) {
            // The key name is the assertion message, so a failure names the entry that is missing.
            assertNotNull(key.key(), BaseConfig.getInstance().getString(key));
        }
        assertTrue(BaseConfig.getInstance().getInt(BaseConfigKey.GLOBAL_EXECUTOR_DEFAULT_POOL_SIZE) > 0);
        assertTrue(BaseConfig.getInstance().getBoolean(BaseConfigKey.SHOULD_COMPRESS_RESPONSE));

        for (BaseMessageKey key : BaseMessageKey.values()) {
            assertNotNull(key.key(), BaseMessage.getInstance().getString(key));
        }
        // The message is compared literally, so the message source must read its Chinese text
        // without breaking the encoding.
        assertEquals("系统繁忙", BaseMessage.getInstance().getString(BaseMessageKey.SYSTEM_BUSY));
    }
}
