/*
 * Keeps the current user ID and the advertiser ID per thread in two ThreadLocals, so threads
 * handling separate requests each see their own values.
 */
package com.baidu.nmp.base.service.sys.impl;

import com.baidu.nmp.base.service.sys.UserService;

import org.springframework.stereotype.Service;

/**
 * 系统用户操作实现类
 * 
 */
@Service
public class UserServiceImpl implements UserService {
    // ******************************** Fields ********************************

    private ThreadLocal<Long> currentUserId = new ThreadLocal<Long>();

    /**
     * This field backs setAderId and getAderId.
     */
    private ThreadLocal<Long> adOwnerId = new ThreadLocal<Long>();


    // ******************************** Methods ********************************

    @Override
    public void setCurrentUserId(Long currentUserId) {
        this.currentUserId.set(currentUserId);
    }


    @Override
    public Long getCurrentUserId() {
        // Returns null until setCurrentUserId has been called on this thread; a value once set
        // stays with that thread until it is set again.
        return currentUserId.get();
    }


    @Override
    public void setAderId(Long aderId) {
        adOwnerId.set(aderId);
    }


    @Override
    public Long getAderId() {
        return adOwnerId.get();
    }
}
