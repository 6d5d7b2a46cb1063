/*
 * Packs NSHead headers into little-endian bytes and unpacks them with JavaStruct, and joins or
 * splits a full message made of a fixed-length header followed by the body. Outgoing content is
 * built by serializing the body first, because the header that NSHeadFactory creates must carry
 * the body's length. Incoming results are split at NSHead.NSHEAD_LENGTH. The header's bodyLength
 * is checked against the remaining bytes before the body serializer runs. All methods are static
 * and keep no state.
 */
package com.baidu.nmp.base.utils.nshead;

import java.nio.ByteOrder;

import org.apache.commons.lang.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import struct.JavaStruct;
import struct.StructException;

public abstract class NSHeadConvertor {
    
    private static final Logger LOG = LoggerFactory.getLogger(NSHeadConvertor.class);
    
    public static byte[] head2Bytes(NSHead nsHead) {

        Validate.notNull(nsHead, "nsHead can not be null");
        try {
            return JavaStruct.pack(nsHead, ByteOrder.LITTLE_ENDIAN);
        } catch (StructException e) {
            throw new NSException(e);
        }
    }

    public static NSHead bytes2Head(byte[] bytes) {

        Validate.notNull(bytes);
        // Only an array of exactly header size is accepted; a longer result must go through
        // parseHeadFromResult, which copies the leading bytes.
        Validate.isTrue(bytes.length == NSHead.NSHEAD_LENGTH, "bytes length: expected "
                + NSHead.NSHEAD_LENGTH + ", " + bytes.length + " actually");

        NSHead head = new NSHead();
        try {
            JavaStruct.unpack(head, bytes, ByteOrder.LITTLE_ENDIAN);
            return head;
        } catch (StructException e) {
            throw new NSException(e);
        }
    }

    public static NSHead parseHeadFromResult(byte[] result) {
        Validate.notNull(result);
        Validate.isTrue(result.length >= NSHead.NSHEAD_LENGTH);
        byte[] headBytes = new byte[NSHead.NSHEAD_LENGTH];
        System.arraycopy(result, 0, headBytes, 0, NSHead.NSHEAD_LENGTH);
        return bytes2Head(headBytes);
    }

    public static <T> T parseBodyFromResult(byte[] result, BodySerializer<T> serializer) {
        Validate.notNull(result);
        // The check is strictly greater, so a reply that holds only a header and an empty body is
        // rejected here.
        Validate.isTrue(result.length > NSHead.NSHEAD_LENGTH, "result.length:" + result.length + "<="
                + "NSHead.NSHEAD_LENGTH:" + NSHead.NSHEAD_LENGTH);

        NSHead head = parseHeadFromResult(result);

        int bodyLength = result.length - NSHead.NSHEAD_LENGTH;

        // For example, a result of NSHEAD_LENGTH + 20 bytes passes only if the header declares
        // bodyLength 20; a truncated or padded reply throws.
        if (head.bodyLength != bodyLength) {
            throw new NSException("unmatched body length: " + head.bodyLength + " expected, "
                    + bodyLength + " actually");
        }

        byte[] bodyBytes = new byte[bodyLength];
        System.arraycopy(result, NSHead.NSHEAD_LENGTH, bodyBytes, 0, bodyLength);

        return serializer.deserialize(bodyBytes);
    }

    /**
     * 根据输入POJO和报头生成整个报文内容
     * @param headFactory 调用 {@link NSHeadFactory#createNSHead(int)} 生成报头
     */
    public static <T> byte[] constructContentFromInput(T input, NSHeadFactory headFactory,
            BodySerializer<T> serializer) {

        // body

        byte[] bodyBytes = serializer.serialize(input);

        // head

        int bodyLength = bodyBytes.length;
        // Each call takes a new log id from the factory.
        NSHead head = headFactory.createNSHead(bodyLength);
        LOG.debug("construct head：{}", head);
        byte[] headBytes = head2Bytes(head);

        // all
        byte[] content = new byte[headBytes.length + bodyBytes.length];
        // The header bytes go first, then the body at offset headBytes.length.
        System.arraycopy(headBytes, 0, content, 0, headBytes.length);
        System.arraycopy(bodyBytes, 0, content, headBytes.length, bodyBytes.length);

        return content;
    }

}
