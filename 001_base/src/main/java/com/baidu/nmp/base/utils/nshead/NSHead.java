package com.baidu.nmp.base.utils.nshead;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

import struct.CString;
import struct.StructField;

/**
 * The NSHead head: NSHEAD_LENGTH bytes, packed by {@link NSHeadConvertor} in field order: u16 id,
 * u16 version, u32 logId, char[16] provider, u32 magicNumber, u32 reserved, u32 bodyLength.
 */
public class NSHead {

    /**
     * 36 is the field widths in order: 2 + 2 + 4 + 16 + 4 + 4 + 4.
     */
    public static final int NSHEAD_LENGTH = 36;

    private static final int PROVIDER_LENGTH = 16;

    /**
     * Java's short and int are signed, so u16 values above 32767 and u32 values above 2147483647
     * read back negative.
     */
    @StructField(order = 0)
    short id;

    @StructField(order = 1)
    short version;

    @StructField(order = 2)
    int logId;

    @StructField(order = 3)
    CString provider;

    @StructField(order = 4)
    int magicNumber;

    @StructField(order = 5)
    int reserved;

    /**
     * Length of the body that follows the head.
     */
    @StructField(order = 6)
    int bodyLength;

    /**
     * An empty head to unpack into; the provider's width tells unpack how many bytes it takes.
     */
    public NSHead() {
        provider = new CString("", PROVIDER_LENGTH);
    }

    /**
     * The packed head is NSHEAD_LENGTH bytes only if provider is PROVIDER_LENGTH wide.
     */
    public NSHead(short id, short version, int logId, CString provider, int magicNumber, int reserved,
            int bodyLength) {
        this.id = id;
        this.version = version;
        this.logId = logId;
        this.provider = provider;
        this.magicNumber = magicNumber;
        this.reserved = reserved;
        this.bodyLength = bodyLength;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).append("id", id)
                .append("version", version).append("logId", logId).append("provider", provider)
                .append("magicNumber", magicNumber).append("reserved", reserved)
                .append("bodyLength", bodyLength).toString();
    }
}
