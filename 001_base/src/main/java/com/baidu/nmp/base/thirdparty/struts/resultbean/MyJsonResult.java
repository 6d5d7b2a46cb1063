/*
 * Struts result that writes the action's outcome through ActionToResponseConvertor.writeResponse
 * as a single JSON line. The content type is text/javascript and the encoding matches the request.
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
public class MyJsonResult extends StrutsResultSupport {

    private static final long serialVersionUID = -1831763608284774645L;

    @Override
    protected void doExecute(String finalLocation, ActionInvocation invocation) throws Exception {
        HttpServletRequest request = ServletActionContext.getRequest();
        HttpServletResponse response = ServletActionContext.getResponse();
        // The encoding must be set before getWriter, because the writer's encoding is fixed once
        // it is obtained.
        response.setCharacterEncoding(request.getCharacterEncoding());
        response.setContentType("text/javascript");
        PrintWriter output = response.getWriter();
        AbstractAction action = (AbstractAction) invocation.getAction();
        ActionToResponseConvertor.writeResponse(action, output);
    }

}
