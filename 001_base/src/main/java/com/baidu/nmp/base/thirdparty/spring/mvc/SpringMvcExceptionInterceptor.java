/*
 * Turns an exception from a controller into a reply chosen by the controller's base class.
 * resolveException picks a view and a fixed model for each handler type and logs the error with
 * the request URL. afterCompletion runs the same choice and renders the result itself when an
 * exception reaches it there. JSONP handlers, and handlers outside the four known bases, get an
 * UndeterminatedErrorView that only sets a status; otherwise the interceptor methods let every
 * request through unchanged.
 */
package com.baidu.nmp.base.thirdparty.spring.mvc;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.servlet.HandlerExceptionResolver;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.View;
import org.springframework.web.servlet.support.RequestContextUtils;

/**
 * SpringMVC异常解决的拦截器，统一返回值.<br/>
 */
public class SpringMvcExceptionInterceptor implements HandlerInterceptor, HandlerExceptionResolver {

    private static final Logger LOG = LoggerFactory.getLogger(SpringMvcExceptionInterceptor.class);
    /**
     * Fixed text placed in every message field of the exception replies, whatever the exception
     * was.
     */
    private static final String SYSTEM_BUSY = "系统繁忙";

    public SpringMvcExceptionInterceptor() {
        LOG.debug("init Exception Interceptor:{}", SpringMvcExceptionInterceptor.class.getName());
    }

    @Override
    public ModelAndView resolveException(HttpServletRequest request,
            HttpServletResponse response, Object handler, Exception ex) {
        // The handler's class decides the reply, so it carries the same keys as that controller's
        // normal replies.
        ModelAndView resultModelAndView = null;
        if (handler instanceof SpringJsonViewController) {
            // 如果异常是整个工程预定义就支持的请求,返回对应的异常
            resultModelAndView = new ModelAndView(SpringJsonViewController.VIEW_JSON);
            Map<String, Object> model = new HashMap<String, Object>();
            // -1 sits outside both fail's positive codes and success's 0.
            model.put("code", -1);
            model.put("message", SYSTEM_BUSY);
            resultModelAndView.addObject(model);
        } else if (handler instanceof SpringJsonViewControllerOldVersion) {
            resultModelAndView = new ModelAndView(SpringJsonViewControllerOldVersion.VIEW_JSON);
            Map<String, Object> model = new HashMap<String, Object>();
            model.put("success", "false");
            model.put("message", SYSTEM_BUSY);
            resultModelAndView.addObject(model);
        } else if (handler instanceof SpringUploadViewControllerOldVersion) {
            resultModelAndView = new ModelAndView(SpringUploadViewControllerOldVersion.VIEW_UPLOAD);
            Map<String, Object> model = new HashMap<String, Object>();
            // With this map as the only model entry, UploadView writes the map itself inside the
            // callback call, so the page sees success and message at top level.
            model.put("success", "false");
            model.put("message", SYSTEM_BUSY);
            resultModelAndView.addObject(model);
        } else if (handler instanceof SpringJsonpViewController) {
            // JSONP handlers get status 406 with no body instead of a callback call.
            resultModelAndView = new ModelAndView(new UndeterminatedErrorView("text/html", 406));
            // UndeterminatedErrorView never reads the model, so this object is never written.
            Object dummyModel = new Object();
            resultModelAndView.addObject(dummyModel);
        }  else {
            // 如果不是，只简单返回
            LOG.error("unexpected handler {}, please check your configuration of spring mvc", handler);
            // Unknown handler types get status 400 with no body.
            resultModelAndView = new ModelAndView(new UndeterminatedErrorView("text/html", 400));
            Object dummyModel = new Object();
            resultModelAndView.addObject(dummyModel);
        }
        // Logged for every branch, with the exception as the last argument so its stack trace is
        // included.
        LOG.error("controller exception, url:{}", request.getRequestURL(), ex);
        return resultModelAndView;
    }


    /**
     * A View that answers with a bare status: render sets the stored status and commits, writing
     * no body and ignoring the model.
     */
    static class UndeterminatedErrorView implements View {

        private String contentType;
        private int status;

        /**
         * contentType is only reported through getContentType; render never sets it on the
         * response.
         */
        public UndeterminatedErrorView(String contentType, int status) {
            this.contentType = contentType;
            this.status = status;
        }

        @Override
        public String getContentType() {
            return this.contentType;
        }

        @Override
        public void render(Map<String, ?> model, HttpServletRequest request,
                HttpServletResponse response) throws Exception {
            // flushBuffer commits the status with an empty body.
            response.setStatus(this.status);
            response.flushBuffer();
        }

    }


    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response,
            Object handler) throws Exception {
        // Returning true lets every request reach its handler.
        return true;
    }

    @Override
    public void postHandle(HttpServletRequest request, HttpServletResponse response,
            Object handler, ModelAndView modelAndView) throws Exception {
        // nothing to do
    }

    @Override
    public void afterCompletion(HttpServletRequest request, HttpServletResponse response,
            Object handler, Exception ex) throws Exception {
        // An exception arrives here when rendering the view failed, or when this bean is not the
        // context's exception resolver. Renders directly, because afterCompletion runs after view
        // resolution. If rendering itself fails, it falls back to a bare 400 with a description
        // header.
        if (ex != null) {
            try {
                // Builds the same per-handler reply as the resolver path, and resolveException
                // logs the exception again.
                ModelAndView exceptionModelAndView = resolveException(request, response, handler, ex);
                // A name-based fallback ("jsonView", "uploadView") is looked up as a view bean.
                View view = exceptionModelAndView.isReference()
                        ? RequestContextUtils.findWebApplicationContext(request)
                                .getBean(exceptionModelAndView.getViewName(), View.class)
                        : exceptionModelAndView.getView();
                // Any exception from looking up the view bean or from rendering lands in the catch
                // below.
                view.render(exceptionModelAndView.getModel(), request, response);
            } catch (Exception e1) {
                LOG.error("error in rending exception view, return 400 directly", e1);
                // If an earlier write already committed the response, this status no longer takes
                // effect.
                response.setStatus(400);
                response.setHeader("description", "inner exception");
                response.flushBuffer();
            }
        }
    }

}
