/*
 * Unchecked exception for Aka review service failures, built from a message, a cause, or both.
 */
package com.baidu.nmp.client.interfaces.audit;

public class AkaReviewServiceException extends RuntimeException {

    private static final long serialVersionUID = -4582965945737251066L;

    public AkaReviewServiceException(String msg) {
        super(msg);
    }

    public AkaReviewServiceException(Throwable t) {
        super(t);
    }
    
    public AkaReviewServiceException(String msg, Throwable t) {
        super(msg, t);
    }
}
