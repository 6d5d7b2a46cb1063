/*
 * Gives the same code, message, result and page replies as SpringJsonViewController, but aimed at
 * the jsonpView view. success uses code 0 and fail needs a positive code. An exception from one of
 * these handlers does not produce this shape: SpringMvcExceptionInterceptor answers it with status
 * 406 and no body.
 */
package com.baidu.nmp.base.thirdparty.spring.mvc;

import com.baidu.nmp.base.utils.page.Page;

import org.apache.commons.lang.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.servlet.ModelAndView;

public abstract class SpringJsonpViewController {

    /**
     * View bean name for normal replies only; the exception path renders its own status-only view
     * instead.
     */
    public static final String VIEW_JSONP = "jsonpView";
    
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

        ModelAndView resultModelAndView = new ModelAndView(VIEW_JSONP);
        ResponseModel model = new ResponseModel();
        model.code = ResponseModel.SUCCESS_CODE;
        model.message = "";
        // A Page goes into page with result left null; anything else goes into result.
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
        // Throws IllegalArgumentException for 0 or below, since 0 marks success.
        Validate.isTrue(code > 0, "code should be greater than 0");
        ModelAndView resultModelAndView = new ModelAndView(VIEW_JSONP);
        ResponseModel model = new ResponseModel();
        model.code = code;
        model.message = msg;
        resultModelAndView.addObject(model);
        LOG.debug("return {}", resultModelAndView);
        return resultModelAndView;
    }

}
