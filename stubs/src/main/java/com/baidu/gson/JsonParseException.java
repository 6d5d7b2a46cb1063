// Stand-in for the maker's gson library (com.baidu.gson), which no registry serves.
package com.baidu.gson;

/**
 * A JSON tree that does not fit the requested class.
 */
public class JsonParseException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public JsonParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
