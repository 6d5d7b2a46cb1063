/*
 * Unchecked exception for PV prediction failures, with factories for status codes 1 and 2 whose
 * messages name the status.
 */
package com.baidu.nmp.base.utils.pvpredict;

public class PvPredictException extends RuntimeException{

	private static final long serialVersionUID = 1547419880629106124L;

	private static final String REQUEST_FORMAT_ERROR = "[status=1],request format error";
    private static final String INNER_ERROR = "[status=2],internal error";
    
	public PvPredictException(String msg) {
		super(msg);
	}
	
	/**
	 * Used to wrap failures raised while sending the request.
	 */
	public PvPredictException(Throwable t) {
		super(t);
	}
	
	public static final PvPredictException requestFormatException(){
		return new PvPredictException(REQUEST_FORMAT_ERROR);
	}
	
	public static final PvPredictException innerErrorException(){
		return new PvPredictException(INNER_ERROR);
	}
	
}
