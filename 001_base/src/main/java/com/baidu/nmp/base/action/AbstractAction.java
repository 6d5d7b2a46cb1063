package com.baidu.nmp.base.action;

import com.opensymphony.xwork2.ActionSupport;

/**
 * Struts 2 category is an abstract class, the specific class inherited from this class.
 */
public abstract class AbstractAction extends ActionSupport {
	
    public enum ReturnType {
        /**
         * 简单的成功响应
         */
        RET_SIMPLE_SUCCESS,

        /**
         * 带结果数据的成功响应
         */
        RET_SUCCESS
    }

    /**
	 * 全局错误信息
	 */
	private String globalError;

	/**
	 * 设置全局错误提示信息
	 */
	public void setGlobalError(String global) {
		this.globalError = global;
	}

	/**
	 * 获取全局错误提示信息
	 */
	public String getGlobalError() {
		return globalError;
	}

    /**
     * Delegates unchanged to ActionSupport, so subclasses get the standard action error list.
     */
    @Override
    public void addActionError(String anErrorMessage) {
        super.addActionError(anErrorMessage);
    }

    /**
     * Struts 2 transfers result data
     */
    private Object result;

    /**
     * Starts out null, so a result type can only be read after setResult or setRetType has been
     * called.
     */
    public ReturnType retType;

    /**
     * Implementation Struts 2 execute() method
     */
    public abstract String execute() throws Exception;

    public void setResult(Object result) {
        // Supplying a result marks the response as a data-bearing success, overriding any earlier
        // RET_SIMPLE_SUCCESS.
        this.retType = ReturnType.RET_SUCCESS;
        this.result = result;
    }

    public Object getResult() {
        return result;
    }

    public ReturnType getRetType() {
        return retType;
    }

    public void setRetType(ReturnType retType) {
        this.retType = retType;
    }

}
