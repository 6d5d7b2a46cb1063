/*
 * Checks the static lookups of ApplicationContextUtils inside the Spring context that
 * PersistenceTestSupport starts. Each result is compared with the injected context and the
 * userService bean.
 */
package com.baidu.nmp.base.utils.spring;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.baidu.nmp.base.testsupport.PersistenceTestSupport;
import com.baidu.nmp.base.thirdparty.hibernate.PostListener;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;

/**
 * Static lookups in the context that declared ApplicationContextUtils as a bean.
 */
public class ApplicationContextUtilsTest extends PersistenceTestSupport {

    @Autowired
    private ApplicationContext context;

    @Test
    public void looksUpBeansByNameAndByType() {
        assertSame(context, ApplicationContextUtils.getContext());
        assertSame(userService, ApplicationContextUtils.getBean("userService"));
        assertSame(userService, ApplicationContextUtils.getBeanOfType(userService.getClass()));
        assertSame(userService, ApplicationContextUtils.getBeanOfTypeAllowNull(userService.getClass()));
        // No bean implements Runnable, so the null-allowing lookup returns null.
        assertNull(ApplicationContextUtils.getBeanOfTypeAllowNull(Runnable.class));
    }

    @Test
    public void refusesMissingOrAmbiguousTypes() {
        // Runnable has no bean and PostListener has more than one; getBeanOfType refuses both with
        // IllegalStateException.
        for (Class<?> type : new Class<?>[] {Runnable.class, PostListener.class}) {
            try {
                ApplicationContextUtils.getBeanOfType(type);
                fail(type.getName());
            } catch (IllegalStateException expected) {
            }
        }
        try {
            // The null-allowing lookup still refuses a type with several beans; only absence
            // yields null.
            ApplicationContextUtils.getBeanOfTypeAllowNull(PostListener.class);
            fail();
        } catch (IllegalStateException expected) {
        }
    }
}
