// Stand-in for the maker's mcpack library (com.baidu.mcpack), which no registry serves.
package com.baidu.mcpack;

/**
 * Bytes that are not one pack, or a charset that is not known.
 */
public class McpackException extends Exception {

    private static final long serialVersionUID = 1L;

    public McpackException(String message) {
        super(message);
    }

    public McpackException(String message, Throwable cause) {
        super(message, cause);
    }
}
