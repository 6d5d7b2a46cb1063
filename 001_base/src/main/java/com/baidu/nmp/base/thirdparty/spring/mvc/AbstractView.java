/*
 * Shared groundwork for views that wrap a JSON model in a JavaScript call. Subclasses drop
 * BindingResult entries with filterBindingResult, check the request's callback with
 * makeSureCallbackIsValid, serialize with convertModelToJson, and send the text through
 * writeResponseStr. callbackPatterns is set through the subclasses' setters and is read only by
 * the callback check.
 */
package com.baidu.nmp.base.thirdparty.spring.mvc;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.validation.BindingResult;
import org.springframework.web.servlet.View;

public abstract class AbstractView implements View {

    /**
     * Built without serializeNulls, so null fields are left out of the JSON.
     */
    protected static final Gson GSON = new GsonBuilder().create();

    private static final Logger LOG = LoggerFactory.getLogger(AbstractView.class);

    // accepted callbacks when no patterns are configured: plain or dotted identifiers
    private static final String DEFAULT_CALLBACK_PATTERN = "[A-Za-z_$][\\w$.]*";
    
    /**
     * Regular expressions a callback must fully match; when this is null or empty,
     * DEFAULT_CALLBACK_PATTERN applies instead.
     */
    protected List<String> callbackPatterns;
    
    /**
     * Throws IllegalStateException on null, empty or unmatched input and returns normally
     * otherwise. String.matches needs the whole callback to match, so under the default pattern
     * "jQuery_1.cb" passes while "cb(1)" fails on its parentheses.
     */
    protected void makeSureCallbackIsValid(String callback){
        if(StringUtils.isEmpty(callback)){
            LOG.warn("illegal callback: {}", callback);
            throw new IllegalStateException("illegal callback: " + callback);
        }
        boolean isValidCallback = false;
        if(callbackPatterns == null || callbackPatterns.isEmpty()){
            if(!callback.matches(DEFAULT_CALLBACK_PATTERN)){
                LOG.warn("illegal callback: {}", callback);
                throw new IllegalStateException("illegal callback: " + callback);
            }
            return;
        }
        // The first configured pattern that matches accepts the callback; the default pattern is
        // not consulted on this path.
        for(String callbackPattern : callbackPatterns){
            if(callback.matches(callbackPattern)){
                //if the callback is valid, do not throw exception
                isValidCallback = true;
                break;
            }
        }
        if(!isValidCallback){
            LOG.warn("illegal callback: {}", callback);
            throw new IllegalStateException("illegal callback: " + callback);
        }
    }
    
    /**
     * if the model has exactly one entry, only its value is serialized
     */
    protected String convertModelToJson(Map<String, ?> model){
        // A model of {responseModel: m} gives the JSON of m alone. Two or more entries keep their
        // keys, and an empty map gives {}.
        return GSON.toJson(model.size() == 1 ? model.values().iterator().next() : model);
    }

    protected void writeResponseStr(HttpServletResponse response, String responseStr){
        // Set before getWriter, so the type and any charset in it apply to the writer.
        response.setContentType(this.getContentType());
        try {
            response.getWriter().write(responseStr);
            // Commits the response. Checked I/O errors from the writer are rethrown as
            // RuntimeException.
            response.flushBuffer();
        } catch (Exception e) {
            throw new RuntimeException("failed to write response", e);
        }
    }
    
    /**
     * Returns a new map and leaves the input unchanged. This way a model holding one object plus
     * its BindingResult shrinks to one entry and gets unwrapped.
     */
    protected Map<String, Object> filterBindingResult(Map<String, ?> model){
        Map<String, Object> ret = new HashMap<String, Object>();
        for(Map.Entry<String, ?> entry : model.entrySet()){
            if(!(entry.getValue() instanceof BindingResult)){
                ret.put(entry.getKey(), entry.getValue());
            }
        }
        return ret;
    }

}
