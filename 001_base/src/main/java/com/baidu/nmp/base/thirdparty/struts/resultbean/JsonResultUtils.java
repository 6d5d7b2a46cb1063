/*
 * Builds the JSON strings for every reply shape: ResultBean replies for success, failure,
 * no-session and redirect, and FlashUploadResultBean replies for flash uploads. Four Gson
 * instances are created once and shared. A lazily read configuration flag chooses between compact
 * and pretty-printed output. The flash-upload builders keep null fields in the output, and the
 * other builders omit them.
 */
package com.baidu.nmp.base.thirdparty.struts.resultbean;

import com.baidu.nmp.base.action.AbstractAction;
import com.baidu.nmp.base.utils.BaseConfig;
import com.baidu.nmp.base.utils.BaseConfigKey;
import com.baidu.nmp.base.utils.page.Page;
import com.google.common.collect.Maps;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.opensymphony.xwork2.ActionSupport;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class JsonResultUtils {

    /**
     * The plain instances drop null fields, and the "nulls" instances keep them. The "pretty"
     * instances indent their output.
     */
    private static Gson gson;
    
    private static Gson prettyGson;
    
    private static Gson nullsGson;
    
    private static Gson prettyNullsGson;
    
    /**
     * This is null until the first shouldCompress call, which loads it from BaseConfig. After that
     * the cached value is used.
     */
    private static Boolean shouldCompressResponse;
    
    static {
        gson = new GsonBuilder().create();
        prettyGson = new GsonBuilder().setPrettyPrinting().create();
        nullsGson = new GsonBuilder().serializeNulls().create();
        prettyNullsGson = new GsonBuilder().serializeNulls().setPrettyPrinting().create();
    }

    /** 简单的成功返回 */
    public static String simpleSuccessResultJson() {
        ResultBean bean = new ResultBean();
        bean.setSuccess(true);
        bean.setMessage(new ResultBean.Message());
        // An empty map serializes as "result":{}, so the client still receives a result key.
        bean.setResult(Maps.newHashMap());
        return returnJson(bean);
    }
    
    /** 成功返回 */
    public static String successResultJson(Object result) {
        ResultBean bean = new ResultBean();
        bean.setSuccess(true);
        bean.setMessage(new ResultBean.Message());
        bean.setResult(result);
        return returnJson(bean);
    }
    
    /** 成功返回 */
    public static String successPageJson(Page<?> page) {
        ResultBean bean = new ResultBean();
        bean.setSuccess(true);
        bean.setMessage(new ResultBean.Message());
        bean.setPage(page);
        return returnJson(bean);
    }
    
    /** 简单的失败返回 */
    public static String simpleErrorJson(String globalError) {
        ResultBean bean = new ResultBean();
        bean.setSuccess(false);
        ResultBean.Message message = new ResultBean.Message();
        message.global = globalError;
        bean.setMessage(message);
        return returnJson(bean);
    }

    /** 失败返回 */
    public static String errorResultJson(ActionSupport action) {
        ResultBean bean = new ResultBean();
        bean.setSuccess(false);
        
        if (!action.getActionErrors().isEmpty()) {
            ResultBean.Message message = new ResultBean.Message();
            // Only the first action error is kept, and it goes under the field named ERROR.
            message.ERROR = action.getActionErrors().toArray(new String[0])[0];
            bean.setMessage(message);
            // This builds a fresh compact Gson and returns early, bypassing shouldCompress. With
            // no action errors, the method falls through and the message stays null, so the field
            // is omitted.
            return new Gson().toJson(bean); // 不使用美化之后的格式
        }
        return returnJson(bean);
    }

    /** 失败返回, 有字段错误时只返回字段错误, 否则返回全局错误 */
    public static String failResultJson(ActionSupport action) {
        ResultBean bean = new ResultBean();
        bean.setSuccess(false);
        ResultBean.Message message = new ResultBean.Message();
        
        Map<String, String> fields = getFields(action);
        String global = getGlobal(action);
        // Field errors take precedence. For example, with field error name→["required"] and action
        // error "busy", the output has field {"name":"required"} and no global.
        if (!fields.isEmpty()) {
            message.field = fields;
        } else {
            message.global = global;
        }
        bean.setMessage(message);

        return returnJson(bean);
    }
    
    /**
     * Joins all action errors with ";" and no trailing separator. For example, ["a","b"] gives
     * "a;b", and no errors gives "".
     */
    private static String getGlobal(ActionSupport action) {
        StringBuilder globalError = new StringBuilder();
        for (Iterator<String> it = action.getActionErrors().iterator(); it.hasNext(); ) {
            globalError.append(it.next());
            if (it.hasNext()) {
                globalError.append(";");
            }
        }
        return globalError.toString();
    }

    private static Map<String, String> getFields(ActionSupport action) {
        Map<String, String> fields = Maps.newHashMap();
        for (String key : action.getFieldErrors().keySet()) {
            List<String> msg = action.getFieldErrors().get(key);
            // Only the first message per field is kept. A field whose list is empty is left out of
            // the map.
            if (msg.size() > 0) {
                fields.put(key, msg.get(0));
            } 
        }
        return fields;
    }
    
    /** 成功返回 */
    public static String successFlashUploadResultJson(List<?> result) {
        FlashUploadResultBean bean = new FlashUploadResultBean();
        FlashUploadResultBean.ImageInfo imageInfo = new FlashUploadResultBean.ImageInfo();
        imageInfo.errorType = 0;
        imageInfo.success = 1;
        imageInfo.msg = "";
        // The list comes from the caller as given. A null list stays null and still appears in the
        // JSON because this uses returnNullsJson.
        imageInfo.list = result;
        FlashUploadResultBean.Data data = new FlashUploadResultBean.Data();
        data.imageInfo = imageInfo;
        bean.data = data;
        return returnNullsJson(bean);
    }

    /** 上传失败返回 */
    public static String failFlashUploadResultJson(AbstractAction action) {
        FlashUploadResultBean bean = new FlashUploadResultBean();
        FlashUploadResultBean.ImageInfo imageInfo = new FlashUploadResultBean.ImageInfo();
        imageInfo.errorType = 1;
        imageInfo.success = 0;
        
        if (!action.getActionErrors().isEmpty()) {
            imageInfo.msg = action.getActionErrors().toArray(new String[0])[0];
        }
        // The action result is cast to String for the title, so a non-String result throws
        // ClassCastException.
        imageInfo.title = (String) action.getResult();
        
        FlashUploadResultBean.Data data = new FlashUploadResultBean.Data();
        data.imageInfo = imageInfo;
        bean.data = data;

        return returnNullsJson(bean);
    }

    /** 未登录返回 */
    public static String noSessionResultJson(String noSession) {
        ResultBean bean = new ResultBean();
        bean.setSuccess(false);
        ResultBean.Message message = new ResultBean.Message();
        message.noSession = noSession;
        bean.setMessage(message);
        
        return returnJson(bean);
    }
    
    /** 重定向 */
    public static String redirectResultJson(String url) {
        ResultBean bean = new ResultBean();
        bean.setSuccess(false);
        ResultBean.Message message = new ResultBean.Message();
        message.redirect = url;
        bean.setMessage(message);
        
        return returnJson(bean);
    }

    private static String returnJson(Object bean) {
        return shouldCompress() ? gson.toJson(bean) : prettyGson.toJson(bean);
    }

    private static String returnNullsJson(Object bean) {
        return shouldCompress() ? nullsGson.toJson(bean) : prettyNullsGson.toJson(bean);
    }

    private static boolean shouldCompress() {
        // The first call reads the config key and caches it. If setShouldCompress has already been
        // called, the configuration is never read.
        if (JsonResultUtils.shouldCompressResponse == null) {
            setShouldCompress(BaseConfig.getInstance().getBoolean(BaseConfigKey.SHOULD_COMPRESS_RESPONSE));
        }
        return JsonResultUtils.shouldCompressResponse;
    }
    
    /**
     * Package-private override of the cached flag, which takes effect on the next serialization.
     */
    static void setShouldCompress(boolean value) {
        shouldCompressResponse = value;
    }
    
}
