/*
 * Holds the Spring application context in a static field once Spring injects it, so code outside
 * the container can look beans up by name or by type. Every lookup goes through getContext, so
 * setApplicationContext must have run first or the call fails on a null context.
 */
package com.baidu.nmp.base.utils.spring;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * spring context工具类，提供一些便利方法
 * 
 */
public class ApplicationContextUtils implements ApplicationContextAware {
    private static final Logger LOG = LoggerFactory.getLogger(ApplicationContextUtils.class);
    /**
     * Static and shared by all instances; the context injected last replaces any earlier one.
     */
    private static ApplicationContext context;

    /**
     * 获取applicationContext对象
     */
    public static ApplicationContext getContext() {
        return context;
    }

    /**
     * 获取spring bean
     */
    public static <T> T getBean(String name) {
        return (T) getContext().getBean(name);
    }

    /**
     * 获取某一类型的bean，若不存在或存在多个bean则抛出异常
     */
    public static <T> T getBeanOfType(Class<T> type) {

        Map<String, T> beans = getContext().getBeansOfType(type);
        // Exactly one bean is required; zero beans and several beans both throw, with the found
        // map in the message.
        if (beans == null || beans.isEmpty() || beans.size() > 1) {
            throw new IllegalStateException("Should find only one bean of" + " given type " + type
                    + ", but find " + beans + " actually");
        }
        return beans.values().iterator().next();
    }

    /**
     * 获取某一类型的bean，不存在时返回null，若存在多个bean则抛出异常
     */
    public static <T> T getBeanOfTypeAllowNull(Class<T> type) {

        Map<String, T> beans = getContext().getBeansOfType(type);
        // An empty result returns null before the next test, so only two or more beans reach the
        // throw.
        if (beans.isEmpty()) {
            return null;
        } else if (beans.isEmpty() || beans.size() > 1) {
            throw new IllegalStateException("Should find zero or only one bean of " + "given type "
                    + type + ", but find " + beans + " actually");
        }
        return beans.values().iterator().next();
    }

    /**
     * 设置applicationContext对象
     */
    public void setApplicationContext(ApplicationContext context) throws BeansException {
        LOG.info("init ApplicationContextUtility");
        // Stored in a static field, so one bean of this class has to be declared in the context
        // for the static lookups to work.
        ApplicationContextUtils.context = context;
    }

}
