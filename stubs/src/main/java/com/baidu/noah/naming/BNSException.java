// Stand-in for the maker's naming service client (com.baidu.noah.naming), which no registry serves.
package com.baidu.noah.naming;

/**
 * Stand-in for the naming service's failure: the name could not be resolved.
 */
public class BNSException extends Exception {

    private static final long serialVersionUID = 1L;

    public BNSException(String message) {
        super(message);
    }
}
