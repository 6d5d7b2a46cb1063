/*
 * Covers GlobalExecutor, the shared pool in GlobalExecutor.INSTANCE. One test checks that
 * destroying the Spring web context through EnhancedContextLoaderListener shuts the pool down. The
 * other runs PoolTask through TaskScheduler.main, which leaves the pool terminated. It also checks
 * that the pool mails a backlog warning and the task's error to a local GreenMail SMTP server; the
 * server's port is passed in the test.smtp.port system property.
 */
package com.baidu.nmp.base.utils.concurrent;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baidu.nmp.base.task.ScheduledTask;
import com.baidu.nmp.base.task.TaskScheduler;
import com.baidu.nmp.base.testsupport.TestServers;
import com.baidu.nmp.base.thirdparty.spring.EnhancedContextLoaderListener;
import com.baidu.nmp.base.utils.spring.ApplicationContextUtils;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;

import javax.mail.internet.MimeMessage;
import javax.servlet.ServletContextEvent;

import org.junit.Test;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class GlobalExecutorTest {

    /**
     * Fills the shared pool past its warning size, then fails one task that names the parameters.
     */
    public static class PoolTask implements ScheduledTask {
        @Override
        public void execute(final String[] params) {
            GlobalExecutor executor = GlobalExecutor.INSTANCE;
            // another test may have shut the shared pool down
            executor.reset();
            final CountDownLatch release = new CountDownLatch(1);
            List<Runnable> tasks = new ArrayList<Runnable>();
            // Blocks one task for each core thread and one for each place up to the warning size,
            // so the final task pushes the queue past that size. With, say, 4 core threads and a
            // warning size of 10, 14 blocking tasks keep 4 threads busy and 10 tasks queued, and
            // the failing task makes 11.
            for (int i = executor.getPool().getCorePoolSize() + executor.getWarningQueueSize(); i > 0; i--) {
                tasks.add(() -> {
                    try {
                        // Each task holds its thread until release opens, so the tasks submitted
                        // after it have to wait in the queue.
                        release.await();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                });
            }
            // Joins the parameters into the error, so the mail can be matched to "a,b".
            tasks.add(() -> {
                throw new IllegalStateException("task failed: " + String.join(",", params));
            });
            List<Future<?>> futures = executor.submit(tasks);
            // The latch opens only after every task is submitted, so the queue is full at the
            // moment of submission.
            release.countDown();
            try {
                // get waits for every task. The failing task's ExecutionException ends the loop
                // and is rethrown unchecked, because execute declares no checked exceptions.
                for (Future<?> future : futures) {
                    future.get();
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Test
    public void contextShutdownStopsTheGlobalExecutor() {
        MockServletContext servletContext = new MockServletContext();
        // Configures the context as an annotation context that uses ApplicationContextUtils as its
        // configuration class.
        servletContext.addInitParameter("contextClass", AnnotationConfigWebApplicationContext.class.getName());
        servletContext.addInitParameter("contextConfigLocation", ApplicationContextUtils.class.getName());
        ServletContextEvent event = new ServletContextEvent(servletContext);
        EnhancedContextLoaderListener listener = new EnhancedContextLoaderListener();
        listener.contextInitialized(event);
        // After destruction the servlet context no longer holds the Spring context, and the shared
        // pool has been shut down.
        listener.contextDestroyed(event);
        assertNull(WebApplicationContextUtils.getWebApplicationContext(servletContext));
        assertTrue(GlobalExecutor.INSTANCE.getPool().isShutdown());
    }

    @Test
    public void taskRunsOnTheSharedPoolWhichMailsErrorsAndBacklog() throws Exception {
        // GreenMail listens on a free local port; the system property passes that port on to the
        // code that sends the mails.
        int port = TestServers.freePort();
        GreenMail smtp = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        smtp.start();
        System.setProperty("test.smtp.port", String.valueOf(port));
        try {
            TaskScheduler.main(new String[] {PoolTask.class.getName(), "a", "b"});

            // Once main returns, the pool has finished every task.
            assertTrue(GlobalExecutor.INSTANCE.getPool().isTerminated());
            // Waits up to 5000 ms for both mails, then joins their subjects and bodies into one
            // string for the checks.
            assertTrue(smtp.waitForIncomingEmail(5000, 2));
            String mails = "";
            for (MimeMessage mail : smtp.getReceivedMessages()) {
                mails += mail.getSubject() + ": " + GreenMailUtil.getBody(mail) + "\n";
            }
            assertTrue(mails, mails.contains("[nmp alarm][GLOBAL EXECUTOR SPAM WARING]: "));
            assertTrue(mails, mails.contains("[nmp alarm][GLOBAL EXECUTOR EXECUTE ERROR]: "));
            assertTrue(mails, mails.contains("task failed: a,b"));
        } finally {
            smtp.stop();
        }
    }
}
