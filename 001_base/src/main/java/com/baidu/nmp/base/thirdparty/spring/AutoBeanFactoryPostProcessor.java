/*
 * Runs while Spring post-processes the bean factory and links two pairs of beans named by its
 * properties. The bean named by replaceableInterceptorId receives the Interceptor named by
 * proxyInterceptorId as its proxy. The ReplaceablePostListener named by replaceablePostListenerId
 * receives the PostListener named by proxyPostListenerId. All four ids must be set through the
 * setters before postProcessBeanFactory runs.
 */
package com.baidu.nmp.base.thirdparty.spring;

import com.baidu.nmp.base.thirdparty.hibernate.PostListener;
import com.baidu.nmp.base.thirdparty.hibernate.ReplaceableInterceptor;
import com.baidu.nmp.base.thirdparty.hibernate.ReplaceablePostListener;

import org.hibernate.Interceptor;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;

public class AutoBeanFactoryPostProcessor implements BeanFactoryPostProcessor {
    /**
     * Bean name of the ReplaceableInterceptor that receives a delegate; this and the next three
     * ids are all resolved with getBean.
     */
    private String replaceableInterceptorId;
    /**
     * Bean name of the Interceptor handed to that ReplaceableInterceptor.
     */
    private String proxyInterceptorId;
    /**
     * Bean name of the ReplaceablePostListener that receives a delegate.
     */
    private String replaceablePostListenerId;
    /**
     * Bean name of the PostListener handed to that ReplaceablePostListener.
     */
    private String proxyPostListenerId;

    /**
     * Get replaceableInterceptorId
     * 
     * @return the replaceableInterceptorId
     */
    public String getReplaceableInterceptorId() {
        return this.replaceableInterceptorId;
    }

    /**
     * Set replaceableInterceptorId
     * 
     * @param replaceableInterceptorId
     *            the replaceableInterceptorId to set
     */
    public void setReplaceableInterceptorId(String replaceableInterceptorId) {
        this.replaceableInterceptorId = replaceableInterceptorId;
    }

    /**
     * Get proxyInterceptorId
     * 
     * @return the proxyInterceptorId
     */
    public String getProxyInterceptorId() {
        return this.proxyInterceptorId;
    }

    /**
     * Set proxyInterceptorId
     * 
     * @param proxyInterceptorId
     *            the proxyInterceptorId to set
     */
    public void setProxyInterceptorId(String proxyInterceptorId) {
        this.proxyInterceptorId = proxyInterceptorId;
    }

    /**
     * Get replaceablePostListenerId
     * 
     * @return the replaceablePostListenerId
     */
    public String getReplaceablePostListenerId() {
        return this.replaceablePostListenerId;
    }

    /**
     * Set replaceablePostListenerId
     * 
     * @param replaceablePostListenerId
     *            the replaceablePostListenerId to set
     */
    public void setReplaceablePostListenerId(String replaceablePostListenerId) {
        this.replaceablePostListenerId = replaceablePostListenerId;
    }

    /**
     * Get proxyPostListenerId
     * 
     * @return the proxyPostListenerId
     */
    public String getProxyPostListenerId() {
        return this.proxyPostListenerId;
    }

    /**
     * Set proxyPostListenerId
     * 
     * @param proxyPostListenerId
     *            the proxyPostListenerId to set
     */
    public void setProxyPostListenerId(String proxyPostListenerId) {
        this.proxyPostListenerId = proxyPostListenerId;
    }

    @Override
    public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) throws BeansException {
        // The interceptor is wired before the post listener, so a missing bean or a failed cast in
        // the first step throws before the second step runs.
        addTraceInterceptor(beanFactory);
        addPostListener(beanFactory);
    }

    private void addTraceInterceptor(ConfigurableListableBeanFactory beanFactory) {
        // getBean creates these beans during factory post-processing, earlier than ordinary
        // singletons. A bean of the wrong type fails the cast with ClassCastException.
        ReplaceableInterceptor replaceableInterceptor = (ReplaceableInterceptor) beanFactory
                .getBean(this.replaceableInterceptorId);
        Interceptor proxy = (Interceptor) beanFactory.getBean(this.proxyInterceptorId);
        replaceableInterceptor.setProxy(proxy);
    }

    private void addPostListener(ConfigurableListableBeanFactory beanFactory) {
        ReplaceablePostListener replaceablePostListener = (ReplaceablePostListener) beanFactory
                .getBean(this.replaceablePostListenerId);
        PostListener proxy = (PostListener) beanFactory.getBean(this.proxyPostListenerId);
        replaceablePostListener.setProxy(proxy);
    }
}
