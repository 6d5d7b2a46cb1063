/*
 * Velocity result whose content type is fixed to a configurable value, "text/html" by default,
 * whatever the template location is.
 */
package com.baidu.nmp.base.thirdparty.struts.resultbean;

import org.apache.struts2.dispatcher.VelocityResult;

public class MyHtmlVelocityResult extends VelocityResult {
    
    private static final long serialVersionUID = -4386133071467768668L;
    
    /**
     * Can be set through the setter, for example from a result parameter. Every template rendered
     * by this result uses this value.
     */
    private String contentType = "text/html";
    
    @Override
    protected String getContentType(String templateLocation) {
        return contentType;
    }
    
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }
}
