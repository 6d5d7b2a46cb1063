/*
 * Struts result whose doExecute does nothing, so selecting it makes this class write no response
 * body.
 */
package com.baidu.nmp.base.thirdparty.struts.resultbean;

import com.opensymphony.xwork2.ActionInvocation;

import org.apache.struts2.dispatcher.StrutsResultSupport;

/**
 * 自定义返回
 * 目前不输出任何内容
 * 
 */
public class MyStreamResult extends StrutsResultSupport {
    private static final long serialVersionUID = -2159244344255814010L;

    @Override
    protected void doExecute(String finalLocation, ActionInvocation invocation) throws Exception {
        // 暂不实现
    }
}
