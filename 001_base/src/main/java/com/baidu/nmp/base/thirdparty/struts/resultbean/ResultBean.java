/*
 * JSON reply envelope serialized by Gson. It holds a success flag stored as the string "true" or
 * "false", a Message, and either a plain result or a page map. The two typed setters keep result
 * and page mutually exclusive, so a reply carries at most one of them.
 */
package com.baidu.nmp.base.thirdparty.struts.resultbean;

import com.baidu.nmp.base.utils.page.Page;

import java.util.HashMap;
import java.util.Map;

public class ResultBean {

    static final String TRUE = "true";
    static final String FALSE = "false";
    static final String PAGE_NO = "pageNo";
    static final String PAGE_SIZE = "pageSize";
    static final String ORDER_BY = "orderBy";
    static final String ORDER = "order";
    static final String TOTAL_COUNT = "totalCount";
    static final String RESULT = "result";

    /**
     * This is kept as a String, so the JSON value is the string "true" and not a boolean. It
     * defaults to "true" until a setter runs.
     */
    private String success = TRUE;
    private Message message;
    private Object result;
    private Map<String, Object> page;
    
    /**
     * The builders fill only the field that fits the reply. Unset fields stay null and are omitted
     * by Gson unless nulls are serialized.
     */
    public static class Message {
        public String global;
        public Map<String, String> field;
        public String noSession;
        public String redirect;
        public String ERROR;
    }
    
    public void setSuccess(boolean success) {
        this.success = success ? TRUE : FALSE;
    }
    
    public void setMessage(Message message) {
        this.message = message;
    }

    /**
     * Setting a result clears any page, so only one of the two appears in the output.
     */
    public void setResult(Object result) {
        this.result = result;
        this.page = null;
    }
    
    /**
     * This flattens the Page into six keys and clears result. For example, page 2 of size 10 with
     * 35 rows gives pageNo 2, pageSize 10, totalCount 35 and that page's list under "result".
     */
    public void setPage(Page<?> page) {
        Map<String, Object> pageResult = new HashMap<String, Object>();
        pageResult.put(PAGE_NO, page.pageNo());
        pageResult.put(PAGE_SIZE, page.pageSize());
        pageResult.put(ORDER_BY, page.toOrderByPropertyString());
        pageResult.put(ORDER, page.toOrderByTypeString());
        pageResult.put(TOTAL_COUNT, page.totalCount());
        pageResult.put(RESULT, page.list());
        
        this.page = pageResult;
        this.result = null;
    }

    public String getSuccess() {
        return success;
    }

    /**
     * This stores any string without mapping it to "true" or "false", unlike the boolean overload.
     */
    public void setSuccess(String success) {
        this.success = success;
    }
    
    public Map<String, Object> getPage() {
        return page;
    }

    /**
     * Unlike the Page overload, this does not clear result.
     */
    public void setPage(Map<String, Object> page) {
        this.page = page;
    }

    public Message getMessage() {
        return message;
    }

    public Object getResult() {
        return result;
    }
}
