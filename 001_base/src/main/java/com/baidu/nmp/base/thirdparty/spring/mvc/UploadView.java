/*
 * Renders the model as a small HTML page whose script calls a JavaScript function with the JSON,
 * as the reply to upload requests. render drops BindingResult entries, then takes the callback
 * request parameter if present and validates it, or otherwise uses DEFAULT_UPLOAD_CALLBACK. It
 * then writes the page as text/html.
 */
package com.baidu.nmp.base.thirdparty.spring.mvc;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 文件上传专用的View，这个view在不传递callback的情况下将会执行默认的callback
 */
public class UploadView extends AbstractView {

    private static final Logger LOG = LoggerFactory.getLogger(UploadView.class);
    private static final String CALLBACK_PARAM_NAME = "callback";
    
    /**
     * Used without validation when no callback is sent; it would also pass
     * DEFAULT_CALLBACK_PATTERN, since dots are allowed there.
     */
    static final String DEFAULT_UPLOAD_CALLBACK = "parent.UploadItem.GLOBAL_CALLBACK";

    public List<String> getCallbackPatterns() {
        return callbackPatterns;
    }

    public void setCallbackPatterns(List<String> callbackPatterns) {
        this.callbackPatterns = callbackPatterns;
    }
    
    @Override
    public String getContentType() {
        return "text/html";
    }

    @Override
    public void render(Map<String, ?> model, HttpServletRequest request, HttpServletResponse response)
    throws Exception {
        Map<String, Object> filteredModel = filterBindingResult(model);
        rendUploadResponse(request, response, filteredModel);
        
    }

    private void rendUploadResponse(HttpServletRequest request,
            HttpServletResponse response, Map<String, ?> model) {
        String callback = getCallback(request);
        LOG.debug("callback is {}", callback);
        String finalCallback = DEFAULT_UPLOAD_CALLBACK;
        // Null and empty both mean no callback, and only a supplied value is validated. An invalid
        // one throws IllegalStateException rather than falling back to the default.
        if(!StringUtils.isEmpty(callback)){
            makeSureCallbackIsValid(callback);
            finalCallback = callback;
        }
        LOG.debug("finalCallback is {}", finalCallback);
        String responseStr = buildUploadResponse(model, finalCallback);
        writeResponseStr(response, responseStr);
    }

    /**
     * With no callback parameter and a single response object, the script line reads
     * parent.UploadItem.GLOBAL_CALLBACK({...}); with the model JSON inserted as Gson produced it.
     */
    private String buildUploadResponse(Map<String, ?> model, String callback) {
        StringBuilder sb = new StringBuilder();
        sb.append("<!doctype html>\n");
        sb.append("<html>\n");
        sb.append("<meta charset=\"utf-8\" />\n");
        sb.append("<script type=\"text/javascript\">\n");
        sb.append(callback);
        sb.append("(");
        sb.append(convertModelToJson(model));
        sb.append(");\n");
        sb.append("</script>\n");
        sb.append("</html>");
        return sb.toString();
    }

    /**
     * Reads the same callback parameter name as JsonpView, through this class's own constant.
     */
    private static String getCallback(HttpServletRequest request){
        return request.getParameter(CALLBACK_PARAM_NAME);
    }
}
