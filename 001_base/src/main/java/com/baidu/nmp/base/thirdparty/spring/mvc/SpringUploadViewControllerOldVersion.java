/*
 * Old-format controller base bound to the uploadView view, so success and error replies are
 * written by UploadView as a script page; exceptions from these handlers get success false from
 * SpringMvcExceptionInterceptor.
 */
package com.baidu.nmp.base.thirdparty.spring.mvc;

/**
 * 用于处理上传请求的返回数据，使用uploadView<br/>
 * 返回格式见{@linkplain AbstractSpringMvcControllerOldVersion}
 */
public class SpringUploadViewControllerOldVersion extends AbstractSpringMvcControllerOldVersion{

    public static final String VIEW_UPLOAD = "uploadView";

    @Override
    protected String getViewName() {
        return VIEW_UPLOAD;
    }
}
