/*
 * Base for controllers that answer in the older success-and-message shape. Each helper builds a
 * ResponseModel, adds it as the only model object of a ModelAndView, and names the view that the
 * subclass returns from getViewName. success fills result, or page when it is given a Page. error
 * and fieldError set success false and first pass their texts through the injected
 * ErrorMessageConvertor, so a text written as {code} comes back as the resolved message. When one
 * of these handlers throws, SpringMvcExceptionInterceptor builds a similar success-false map
 * instead.
 */
package com.baidu.nmp.base.thirdparty.spring.mvc;

import com.baidu.nmp.base.utils.page.Page;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.Validate;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.servlet.ModelAndView;

/**
 * 旧版返回格式的AbstractController，返回success和message结构的结果<br/>
 * 子类通过{@link #getViewName()}指定使用的view
 */
public abstract class AbstractSpringMvcControllerOldVersion {

    private static final Logger LOG = LoggerFactory.getLogger(AbstractSpringMvcControllerOldVersion.class);
    
    /**
     * Injected by Spring. error and fieldError dereference it, so an instance built outside the
     * container needs setErrorConvertor before those calls.
     */
    @Autowired
    private ErrorMessageConvertor errorConvertor;

    public ErrorMessageConvertor getErrorConvertor() {
        return errorConvertor;
    }

    public void setErrorConvertor(ErrorMessageConvertor errorConvertor) {
        this.errorConvertor = errorConvertor;
    }

    /**
     * Name of the view bean that the ModelAndView resolves to, jsonView or uploadView in the
     * subclasses shown; it is called each time a reply is built.
     */
    protected abstract String getViewName();
    
    protected static class Message {
        @SuppressWarnings("unused")
        public String redirect;
        @SuppressWarnings("unused")
        public Map<String, String> field;
        @SuppressWarnings("unused")
        public String global;
        /**
         * SerializedName makes Gson write this field under the key ERROR; buildMessage fills it
         * from its upload argument.
         */
        @SuppressWarnings("unused")
        @SerializedName("ERROR")
        public String error;
    }

    protected static class ResponseModel {

        public static final int SUCCESS_CODE = 0;

        @SuppressWarnings("unused")
        public boolean success;
        @SuppressWarnings("unused")
        public AbstractSpringMvcControllerOldVersion.Message message;
        @SuppressWarnings("unused")
        public Object result;
        @SuppressWarnings("unused")
        public PageBeanParser.PageBean page;
    }

    /**
     * Blank strings and empty maps leave their field null. For example, error() with no arguments
     * joins to "", so it yields a Message with all four fields null.
     */
    private Message buildMessage(String global, String upload, String redirect, Map<String, String> field) {
        Message message = new Message();
        // 不设置为空或空集合,以便在输出的时候,不输出这4个为null的字段
        if (!StringUtils.isBlank(global)) {
            message.global = global;
        }
        if (!StringUtils.isBlank(upload)) {
            message.error = upload;
        }
        if (!StringUtils.isBlank(redirect)) {
            message.redirect = redirect;
        }
        if (!MapUtils.isEmpty(field)) {
            message.field = field;
        }
        return message;
    }

    protected ModelAndView success(Object result) {

        ModelAndView resultModelAndView = new ModelAndView(this.getViewName());
        AbstractSpringMvcControllerOldVersion.ResponseModel model = new AbstractSpringMvcControllerOldVersion.ResponseModel();
        model.success = true;
        // An empty Message rather than null, so a success reply still carries a message object,
        // just with no fields set.
        model.message = new Message();
        if (result instanceof Page) {
            // 如果传入的对象是Page,返回page对象
            model.page = PageBeanParser.parsePageResult((Page<?>) result);
        } else {
            model.result = result;
        }
        // addObject without a name stores the model under a generated attribute name. When it is
        // the only entry, AbstractView.convertModelToJson writes this object alone, not wrapped in
        // a map.
        resultModelAndView.addObject(model);
        LOG.debug("return {}", resultModelAndView);
        return resultModelAndView;
    }

    /**
     * @param errors 任意个数的错误信息文本
     */
    protected ModelAndView error(String... errors) {
        // Each text is translated and the results are joined with ';'. So error("{a}", "b") puts
        // the resolved text of code a, then ";b", into message.global.
        String global = errorConvertor.translateErrorMessage(errors);
        Message message = buildMessage(global, null, null, null);
        return getErrorModelAndView(this.getViewName(), message);
    }

    protected ModelAndView fieldError(Map<String, String> fieldNameAndMessage) {
        Validate.notNull(fieldNameAndMessage);
        // Values are replaced in place, so the caller's map is changed and must be mutable. A
        // {code} value becomes its resolved text; any other value is only trimmed.
        for (Map.Entry<String, String> oneError : fieldNameAndMessage.entrySet()) {
            oneError.setValue(errorConvertor.tranlateMessage(oneError.getValue()));
        }
        return getErrorModelAndView(this.getViewName(), buildMessage(null, null, null, fieldNameAndMessage));
    }

    protected ModelAndView fieldError(String fieldName, String message) {
        Validate.notNull(fieldName, "fieldName can not be null");
        Validate.notNull(message, "message can not be null");
        // A fresh HashMap, so the in-place translation in the map overload works on a map owned
        // here.
        Map<String, String> fieldNameAndMessage = new HashMap<String, String>();
        fieldNameAndMessage.put(fieldName, message);
        return fieldError(fieldNameAndMessage);
    }

    private ModelAndView getErrorModelAndView(String viewName, Message message) {
        // result and page stay null, so a failure reply carries only the success flag and the
        // message.
        AbstractSpringMvcControllerOldVersion.ResponseModel model = new AbstractSpringMvcControllerOldVersion.ResponseModel();
        model.success = false;
        model.message = message;
        ModelAndView ret = new ModelAndView(viewName);
        ret.addObject(model);
        return ret;
    }
}
