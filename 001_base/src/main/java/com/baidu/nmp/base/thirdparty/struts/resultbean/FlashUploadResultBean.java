/*
 * Fields of the JSON reply for flash uploads, which Gson serializes with nulls included. status
 * and statusInfo keep their defaults of 0 and an empty map because the builders never set them.
 */
package com.baidu.nmp.base.thirdparty.struts.resultbean;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

public class FlashUploadResultBean {
    
    public Data data;
    
    public Integer status = 0;
    
    public Map<String, Object> statusInfo = Maps.newHashMap();
    
    public static class Data {
        public ImageInfo imageInfo;
    }
    
    public static class ImageInfo {
        // 0表示上传成功, 1表示上传失败
        public Integer errorType;
        public Integer success;
        /**
         * The success builder replaces this list with the action result, and the failure builder
         * leaves it empty.
         */
        public List<?> list = Lists.newArrayList();
        public String msg;
        
        public String title = null;
        public Integer iconId = 0;
        public String iconUrl = null;
        public Integer type = 2;
    }

}
