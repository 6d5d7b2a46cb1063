/*
 * Struts result for flash uploads. It writes the FlashUploadResultBean JSON as text/plain in the
 * request's character encoding.
 */
package com.baidu.nmp.base.thirdparty.struts.resultbean;

import com.baidu.nmp.base.action.AbstractAction;
import com.opensymphony.xwork2.ActionInvocation;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.ServletActionContext;
import org.apache.struts2.dispatcher.StrutsResultSupport;

/**
 * 自定义返回
 * 根据type 返回json串
 * 
 */
public class MyFlashUploadJsonResult extends StrutsResultSupport {

    private static final long serialVersionUID = -3207041177780941517L;

    @Override
    protected void doExecute(String finalLocation, ActionInvocation invocation) throws Exception {
        ServletActionContext.getServletContext();
        HttpServletRequest request = ServletActionContext.getRequest();
        HttpServletResponse response = ServletActionContext.getResponse();
        // The response uses the request's character encoding, so the reply is encoded the same way
        // the request was decoded.
        response.setCharacterEncoding(request.getCharacterEncoding());
        response.setContentType("text/plain");
        PrintWriter output = response.getWriter();
        AbstractAction action = (AbstractAction) invocation.getAction();
        ActionToResponseConvertor.writeFlashUploadResponse(action, output);
    }

}
