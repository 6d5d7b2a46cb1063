/*
 * Builds NSHead headers from a configurable id, version, magic number, reserved value and
 * provider, plus the body length and a fresh log id on each call. One factory can be shared by
 * several callers, because the only state that changes is the atomic log id.
 */
package com.baidu.nmp.base.utils.nshead;

import com.baidu.nmp.base.utils.DateUtils;

import java.util.concurrent.atomic.AtomicInteger;

import struct.CString;

/**
 * 用于创建NSHead报头
 */
public class NSHeadFactory {

    /**
     * Seeded with the current time modulo Integer.MAX_VALUE, so the starting value is
     * non-negative. Each header takes the incremented value, so the first header gets seed + 1.
     * After Integer.MAX_VALUE the value wraps to negative.
     */
    private AtomicInteger logId = new AtomicInteger( (int)(DateUtils.now().getTime() % Integer.MAX_VALUE));
    
    // constants

    private static final short DEFUALT_VERSION = 0x100;// 注意是unsigned

    private static final int DEFAULT_MAGIC_NUMBER = 0xfb709394;// 注意是unsigned

    /**
     * Fixed width of the provider field, passed to CString together with the provider text.
     */
    private static final int PROVIDER_LENGTH = 16;

    // attributes

    private short id = 1;

    private short version = DEFUALT_VERSION;

    private int magicNumber = DEFAULT_MAGIC_NUMBER;

    private int reserved = 0;

    private String provider;

    public short getId() {
        return id;
    }

    public void setId(short id) {
        this.id = id;
    }

    public short getVersion() {
        return version;
    }

    public void setVersion(short version) {
        this.version = version;
    }

    public int getMagicNumber() {
        return magicNumber;
    }

    public void setMagicNumber(int magicNumber) {
        this.magicNumber = magicNumber;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public int getReserved() {
        return reserved;
    }

    public void setReserved(int reserved) {
        this.reserved = reserved;
    }

    public NSHead createNSHead(int bodyLength) {
        return new NSHead(id, version, logId.addAndGet(1), new CString(provider, PROVIDER_LENGTH),
                magicNumber, reserved, bodyLength);
    }
}
