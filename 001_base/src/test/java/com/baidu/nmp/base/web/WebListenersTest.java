package com.baidu.nmp.base.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.baidu.nmp.base.thirdparty.spring.EnhancedContextLoaderListener;
import com.baidu.nmp.base.utils.concurrent.GlobalExecutor;
import com.baidu.nmp.base.utils.spring.ApplicationContextUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.RejectedExecutionException;

import javax.servlet.ServletContextEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class WebListenersTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void contextShutdownStopsTheGlobalExecutor() throws Exception {
        MockServletContext servletContext = new MockServletContext();
        servletContext.addInitParameter("contextClass", AnnotationConfigWebApplicationContext.class.getName());
        servletContext.addInitParameter("contextConfigLocation", ApplicationContextUtils.class.getName());
        ServletContextEvent event = new ServletContextEvent(servletContext);
        EnhancedContextLoaderListener listener = new EnhancedContextLoaderListener();
        listener.contextInitialized(event);
        try {
            listener.contextDestroyed(event);
            assertNull(WebApplicationContextUtils.getWebApplicationContext(servletContext));
            try {
                GlobalExecutor.INSTANCE.submit(new Runnable() {
                    public void run() {
                    }
                });
                fail("the executor still takes tasks");
            } catch (RejectedExecutionException expected) {
                // shut down
            }
        } finally {
            GlobalExecutor.INSTANCE.reset();
        }
    }

    @Test
    public void stargatePortsComeFromTheFileBesideTheRunFolder() throws Exception {
        File webInf = new File(folder.getRoot(), "webapps/ROOT/WEB-INF");
        webInf.mkdirs();
        Files.write(new File(webInf, "multi_port.conf").toPath(),
                "RPC_PORT_STARGATE_SERVICE=8101\nRPC_PORT_STARGATE_TELNET=8102\n".getBytes(StandardCharsets.UTF_8));
        String userDir = System.getProperty("user.dir");
        System.setProperty("user.dir", new File(folder.getRoot(), "run").getPath());
        try {
            new JpaasStargateConfigListener().contextInitialized(new ServletContextEvent(new MockServletContext()));
            assertEquals("8101", System.getProperty("stargate.service.port"));
            assertEquals("8102", System.getProperty("telnet.port"));
        } finally {
            System.setProperty("user.dir", userDir);
            System.clearProperty("stargate.service.port");
            System.clearProperty("telnet.port");
        }
    }
}
