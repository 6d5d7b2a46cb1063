/*
 * Struts result for iframe-based file uploads. It writes a small HTML page whose script calls a
 * JavaScript callback with the action's JSON outcome as its argument. The callback is the
 * request's "callback" parameter if present, and it must match one of three allowed shapes.
 * Otherwise a default global callback is used.
 */
package com.baidu.nmp.base.thirdparty.struts.resultbean;

import com.baidu.nmp.base.action.AbstractAction;
import com.opensymphony.xwork2.ActionInvocation;

import java.io.PrintWriter;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.struts2.ServletActionContext;
import org.apache.struts2.dispatcher.StrutsResultSupport;

/**
 * 自定义返回
 * 返回结构为 html ( 一般异步文件上传 )
 * 
 */
public class MyUploadResult extends StrutsResultSupport {
    
    /**
     * The whole parameter must fit parent.ui.util.get('id').processResponse, where the id uses
     * letters, digits, "-" or "_" inside single or double quotes.
     */
    public static final Pattern ER_FRAMEWORK_UPLOAD_CALLBACK_PATTERN = Pattern.compile("^parent\\.ui\\.util\\.get\\(['\"][a-zA-Z0-9-_]+['\"]\\)\\.processResponse$");
    
    /**
     * Matches names like parent.lego_sdk_callback_ followed by lowercase letters or digits.
     */
    public static final Pattern LEGO_UPLOAD_CALLBACK_PATTERN = Pattern.compile("^parent\\.lego_sdk_callback_[0-9a-z]+$");
    
    /**
     * This pattern has no leading ^, but isValidateCallback calls matches(), which already
     * requires the whole string to match.
     */
    public static final Pattern TEMPLATE_TOOLS_UPLOAD_CALLBACK_PATTERN = Pattern.compile("parent\\.ui\\.pref\\.util\\.getItem\\(['\"][a-zA-Z0-9-_]+['\"]\\)\\.processResponse$");
    
    private static final long serialVersionUID = 1172511668731909284L;

    @Override
    protected void doExecute(String finalLocation, ActionInvocation invocation) throws Exception {
        ServletActionContext.getServletContext();
        HttpServletRequest request = ServletActionContext.getRequest();
        HttpServletResponse response = ServletActionContext.getResponse();
        response.setCharacterEncoding(request.getCharacterEncoding());
        response.setContentType("text/html");
        PrintWriter output = response.getWriter();
        AbstractAction action = (AbstractAction) invocation.getAction();
        output.println("<!doctype html>");
        output.println("<html>\n<meta charset=\"utf-8\" />\n<script type=\"text/javascript\">");
        // Used when the parameter is missing or blank.
        String callback = "parent.UploadItem.GLOBAL_CALLBACK";
        if (!StringUtils.isBlank(request.getParameter("callback"))) {
            callback = request.getParameter("callback");
            // The doctype and opening script tag have already been written at this point. An
            // invalid callback throws after that partial output.
            if (isValidateCallback(callback)) {
                // pass
            } else {
                throw new IllegalArgumentException("callback parameter format error");
            }
        }
        // This produces callback(, then the JSON line, then ); in that order. The JSON is
        // therefore passed directly as the call's argument.
        output.println(callback + "(");
        ActionToResponseConvertor.writeUploadResponse(action, output);
        output.println(");\n</script>\n</html>");
    }
    
    private boolean isValidateCallback(String callback) {
        return ER_FRAMEWORK_UPLOAD_CALLBACK_PATTERN.matcher(callback).matches() || 
                LEGO_UPLOAD_CALLBACK_PATTERN.matcher(callback).matches() || 
                TEMPLATE_TOOLS_UPLOAD_CALLBACK_PATTERN.matcher(callback).matches();
    }

}
