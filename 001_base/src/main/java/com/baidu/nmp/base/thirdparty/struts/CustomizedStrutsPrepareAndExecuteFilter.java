/*
 * Lets requests whose servlet path contains a dot, or is exactly "/" or "/api", skip Struts and
 * continue down the filter chain. Every other request goes through the standard Struts
 * prepare-and-execute handling.
 */
package com.baidu.nmp.base.thirdparty.struts;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.dispatcher.ng.filter.StrutsPrepareAndExecuteFilter;

@SuppressWarnings("deprecation")
public class CustomizedStrutsPrepareAndExecuteFilter extends StrutsPrepareAndExecuteFilter {
    
    @Override
    public void doFilter(ServletRequest servletRequest, ServletResponse servletReponse, FilterChain filterChain) throws IOException, ServletException { 
        HttpServletRequest httpServletRequest = (HttpServletRequest) servletRequest;
        String path = httpServletRequest.getServletPath();
        // Only exact matches are skipped. For example, "/img/a.png" (has a dot) and "/api" bypass
        // Struts, while "/api/list" has no dot and is not equal to "/api", so Struts handles it.
        if (shouldIgnore(path)) {
            filterChain.doFilter(servletRequest, servletReponse);
        } else {
            super.doFilter(servletRequest, servletReponse, filterChain);
        }
    }
    
    protected boolean shouldIgnore(String path) {
        return path.contains(".") || path.equals("/") || path.equals("/api");
    }

}
