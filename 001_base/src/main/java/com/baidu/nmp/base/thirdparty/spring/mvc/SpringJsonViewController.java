/*
 * Base for controllers whose replies go to the jsonView view with a code, message, result and page
 * shape. success uses code 0 and an empty message, while fail takes a positive business code.
 * SpringMvcExceptionInterceptor answers exceptions from these handlers with code -1, so the three
 * cases never share a code.
 */
package com.baidu.nmp.base.thirdparty.spring.mvc;

import com.baidu.nmp.base.utils.page.Page;

import org.apache.commons.lang.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.servlet.ModelAndView;

/**
 * 对应jsonView的Controller基类
 */
public abstract class SpringJsonViewController {

    /**
     * View bean name; SpringMvcExceptionInterceptor also uses it for exception replies to these
     * handlers.
     */
    public static final String VIEW_JSON = "jsonView";

    private static final Logger LOG = LoggerFactory.getLogger(SpringJsonViewController.class);

    
    protected static class ResponseModel {

        public static final int SUCCESS_CODE = 0;

        @SuppressWarnings("unused")
        public int code;
        @SuppressWarnings("unused")
        public String message;
        @SuppressWarnings("unused")
        public Object result;
        @SuppressWarnings("unused")
        public PageBeanParser.PageBean page;
    }


    protected ModelAndView success(Object result) {

        ModelAndView resultModelAndView = new ModelAndView(VIEW_JSON);
        ResponseModel model = new ResponseModel();
        model.code = ResponseModel.SUCCESS_CODE;
        model.message = "";
        // A Page fills page and leaves result null; any other object, null included, goes into
        // result.
        if (result instanceof Page<?>) {
            // 如果传入的对象是Page,返回page对象
            model.page = PageBeanParser.parsePageResult((Page<?>) result);
        } else {
            model.result = result;
        }
        resultModelAndView.addObject(model);
        LOG.debug("return {}", resultModelAndView);
        return resultModelAndView;
    }

    /**
     * @param code
     *            业务上的错误代码，一定要大于0，否则会抛出异常
     * @param msg
     *            错误消息
     */
    protected ModelAndView fail(int code, String msg) {
        // Rejects 0 and negative codes with IllegalArgumentException, which keeps 0 for success
        // and -1 for the exception reply.
        Validate.isTrue(code > 0, "code should be greater than 0");
        ModelAndView resultModelAndView = new ModelAndView(VIEW_JSON);
        ResponseModel model = new ResponseModel();
        model.code = code;
        model.message = msg;
        resultModelAndView.addObject(model);
        LOG.debug("return {}", resultModelAndView);
        return resultModelAndView;
    }
}
