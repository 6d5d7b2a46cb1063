/*
 * Old-format controller base bound to the jsonView view; all reply building is inherited, and
 * SpringMvcExceptionInterceptor answers exceptions from these handlers with success false.
 */
package com.baidu.nmp.base.thirdparty.spring.mvc;

/**
 * 用于处理ajax形式的返回数据，使用jsonView<br/>
 * 返回格式见{@linkplain AbstractSpringMvcControllerOldVersion}
 */
public class SpringJsonViewControllerOldVersion extends AbstractSpringMvcControllerOldVersion{
    
    public static final String VIEW_JSON = "jsonView";


    @Override
    protected String getViewName() {
        return VIEW_JSON;
    }

}
