/*
 * When the web application shuts down, shuts down GlobalExecutor.INSTANCE first and only then lets
 * ContextLoaderListener close the Spring context.
 */
package com.baidu.nmp.base.thirdparty.spring;

import com.baidu.nmp.base.utils.concurrent.GlobalExecutor;

import javax.servlet.ServletContextEvent;

import org.springframework.web.context.ContextLoaderListener;

public class EnhancedContextLoaderListener extends ContextLoaderListener {
	@Override
	public void contextDestroyed(ServletContextEvent event) {
		GlobalExecutor.INSTANCE.shutdown();
		super.contextDestroyed(event);
	}
}
