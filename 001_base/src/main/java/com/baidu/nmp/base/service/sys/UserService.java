package com.baidu.nmp.base.service.sys;

/**
 * 系统用户操作
 * 
 */
public interface UserService {

    /**
     * 设置当前用户Id
     * 
     * @param currentUserId
     */
    void setCurrentUserId(Long currentUserId);


    /**
     * 获取当前用户ID
     * 
     * @return
     */
    Long getCurrentUserId();

    
    /**
     * 设置当前广告主ID
     * @param aderId
     * 
     */
    void setAderId(Long aderId);
    
    
    /**
     * 获取当前广告主ID
     * @return
     */
    Long getAderId();
}
