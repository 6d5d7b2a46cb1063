package com.baidu.nmp.base.thirdparty.spring.mvc;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Writes the model as plain JSON. Registered as the "jsonView" bean that the JSON controllers and
 * the exception interceptor name.
 */
public class JsonView extends AbstractView {

    @Override
    public String getContentType() {
        // The charset is declared so that clients decode the JSON body as UTF-8.
        return "application/json;charset=UTF-8";
    }

    @Override
    public void render(Map<String, ?> model, HttpServletRequest request, HttpServletResponse response)
    throws Exception {
        writeResponseStr(response, convertModelToJson(filterBindingResult(model)));
    }

}
