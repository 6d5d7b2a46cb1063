/*
 * Renders the model as a JSONP reply. render drops BindingResult entries, reads the callback
 * request parameter, validates it through makeSureCallbackIsValid, and writes callback(json) as
 * text/html. Unlike UploadView there is no default callback, so a request without one fails with
 * IllegalStateException before anything is written.
 */
package com.baidu.nmp.base.thirdparty.spring.mvc;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JsonpView extends AbstractView {

    private static final Logger LOG = LoggerFactory.getLogger(JsonpView.class);
    
    static final String CALLBACK_PARAM_NAME = "callback";

    public List<String> getCallbackPatterns() {
        return callbackPatterns;
    }

    /**
     * Patterns checked by makeSureCallbackIsValid; leaving them unset falls back to the default
     * identifier pattern.
     */
    public void setCallbackPatterns(List<String> callbackPatterns) {
        this.callbackPatterns = callbackPatterns;
    }

    @Override
    public String getContentType() {
        return "text/html";
    }

    private static String getCallback(HttpServletRequest request){
        return request.getParameter(CALLBACK_PARAM_NAME);
    }
    
    @Override
    public void render(Map<String, ?> model, HttpServletRequest request, HttpServletResponse response)
    throws Exception {
        Map<String, Object> filteredModel = filterBindingResult(model);
        renderJsonp(request, response, filteredModel);
    }

    private void renderJsonp(HttpServletRequest request,
            HttpServletResponse response, Map<String, ?> model) {
        String callback = getCallback(request);
        LOG.debug("callback is {}", callback);
        makeSureCallbackIsValid(callback);
        String responseStr = buildJsonpResponse(model, callback);
        writeResponseStr(response, responseStr);
    }

    

    /**
     * ?callback=cb with a model holding one response object gives cb({...}), with no trailing
     * semicolon.
     */
    private String buildJsonpResponse(Map<String, ?> model, String callback) {
        StringBuilder sb = new StringBuilder();
        sb.append(callback);
        sb.append("(");
        sb.append(convertModelToJson(model));
        sb.append(")");
        return sb.toString();
    }

}
