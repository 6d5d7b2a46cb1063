/*
 * Keeps the current user name per thread; the value stays until it is overwritten, which the
 * authentication filter does with null after each request.
 */
package com.baidu.nmp.base.web.uuap;

public class UuapUserServiceImpl implements UuapUserService {
    private ThreadLocal<String> currentLoginUserName = new ThreadLocal<String>();

    public String getCurrentLoginUserName() {
        return currentLoginUserName.get();
    }

    public void setCurrentUuapUserName(String currentLoginUserName) {
        this.currentLoginUserName.set(currentLoginUserName);
    }

}
