/*
 * Runs background tasks on one shared fixed-size thread pool, mails an error report when a task
 * fails, and mails a rate-limited warning when the queue backs up. The constructor sizes the pool
 * and the warning threshold from optional beans in the application context and falls back to
 * BaseConfig defaults. submit wraps each task so that a counter of unfinished tasks rises on
 * submit and falls in a finally block when the task ends. shutdown(true) waits on that counter's
 * monitor until it reaches zero. After each accepted submission the queue length is compared with
 * the threshold, and at most one thread sends a warning per interval.
 */
package com.baidu.nmp.base.utils.concurrent;

import com.baidu.nmp.base.utils.BaseConfig;
import com.baidu.nmp.base.utils.BaseConfigKey;
import com.baidu.nmp.base.utils.mail.MailUtils;
import com.baidu.nmp.base.utils.spring.ApplicationContextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 简单封装线程池，将邮件报警功能也一并封装。该类线程安全
 * 
 */
public class GlobalExecutor {

    private static final Logger LOG = LoggerFactory.getLogger(GlobalExecutor.class); //日志 
    /**
     * 全局GlobalExecutor的单例
     */
    public static final GlobalExecutor INSTANCE = new GlobalExecutor();  //单例

    /**
     * milliseconds in one second
     */
    private static final int MS_IN_SECONDS = 1000;
    /**
     * bean name of the configured pool size
     */
    private static final String POOL_SIZE_BEAN_NAME = "globalExecutorPoolSize";

    /**
     * bean name of the configured warning queue size
     */
    private static final String WARNING_QUEUE_SIZE_BEAN_NAME = "globalExecutorWarningQueueSize";

    /**
     * 30秒间隔
     */
    private static final int WARNING_INTERVAL_SECONDS = 30;

    /**
     * 线程池大小 poolSize
     */
    private final int poolSize;

    /**
     * Replaced by init() on reset(), which is why it is not final.
     */
    private ThreadPoolExecutor pool;

    private final int warningQueueSize;

    /**
     * Time of the last warning in epoch milliseconds; compare-and-set on it lets only one thread
     * claim each warning slot.
     */
    private AtomicLong lastWarningTimeStamp;//上次警告时间

    /**
     * Counts tasks accepted but not yet finished, and doubles as the monitor that shutdown waits
     * on and WrappedRunnable notifies.
     */
    private AtomicInteger activeTaskCount = new AtomicInteger();

    private GlobalExecutor() {
        //pool-size
        int defaultPoolSize =
                BaseConfig.getInstance().getInt(BaseConfigKey.GLOBAL_EXECUTOR_DEFAULT_POOL_SIZE);
        Integer configurationPoolSize = null;
        if (ApplicationContextUtils.getContext().containsBean(POOL_SIZE_BEAN_NAME)) {
            configurationPoolSize
            = ApplicationContextUtils.getBean(POOL_SIZE_BEAN_NAME);
        }
        // A bean value takes precedence over the BaseConfig default; either way it must be at
        // least 1, or construction fails.
        poolSize = (configurationPoolSize == null) ? defaultPoolSize : configurationPoolSize;
        if (poolSize < 1) {
            throw new IllegalArgumentException("invalid poolSize " + poolSize);
        }

        //warning-queue-size
        int defaultWarningQueueSize =
                BaseConfig.getInstance().getInt(BaseConfigKey.GLOBAL_EXECUTOR_DEFAULT_WARNING_QUEUE_SIZE);
        Integer configurationWarningQueueSize = null;
        if (ApplicationContextUtils.getContext().containsBean(WARNING_QUEUE_SIZE_BEAN_NAME)) {
            configurationWarningQueueSize =
            ApplicationContextUtils.getBean(WARNING_QUEUE_SIZE_BEAN_NAME);
        }
        // Same precedence as the pool size. A queue length at or above this value triggers a
        // warning check.
        warningQueueSize = (configurationWarningQueueSize == null) ? defaultWarningQueueSize
                : configurationWarningQueueSize;
        if (warningQueueSize < 1) {
            throw new IllegalArgumentException("invalid warningQueueSize " + warningQueueSize);
        }

        init(poolSize);
    }

    private void init(int poolSize) {
        // Zero lets the first over-threshold check warn at once. Calling reset() shuts down the old
        // pool, whose queued tasks still run, and leaves activeTaskCount as it is.
        lastWarningTimeStamp = new AtomicLong(0);
        pool = (ThreadPoolExecutor) Executors.newFixedThreadPool(poolSize);
    }

    /**
     * 添加任务
     * 
     * @param task
     *            可运行的任务
     * @return the future to task completion
     */
    public Future<?> submit(Runnable task) {
        if (task == null) {
            throw new NullPointerException("task can not be null");
        }
        WrappedRunnable wrappedTask = new WrappedRunnable(task);
        // Counted before the task reaches the pool, so a task that finishes at once cannot
        // decrement first and let a waiting shutdown see zero too early.
        activeTaskCount.incrementAndGet();
        Future<?> result;
        try {
            result = pool.submit(wrappedTask);
        } catch (RejectedExecutionException e) {
            // a rejected task never runs, so its count is taken back here
            activeTaskCount.decrementAndGet();
            throw e;
        }
        LOG.info("submit task: {}", wrappedTask);
        // Checked only after an accepted submission, so warnings depend on submit traffic rather
        // than on a timer.
        sendWarnNotificationIfUsageHigh();
        return result;
    }

    private class WrappedRunnable implements Runnable {

        private Runnable target;

        public WrappedRunnable(Runnable target) {
            this.target = target;
        }

        @Override
        public void run() {
            // Catching Throwable here means the Future returned by submit completes normally even
            // when the task fails; the failure is reported only through the log and mail.
            try {
                target.run();
            } catch (Throwable e) {
                String message = "[GLOBAL EXECUTOR EXECUTE ERROR] meet error in execute: " + target;
                LOG.error(message, e);
                try {
                    ApplicationContextUtils.getBeanOfType(MailUtils.class)
                        .sendErrorMail(message + e.getMessage(), "[GLOBAL EXECUTOR EXECUTE ERROR]");
                } catch (Exception e1) {
                    // A mail failure is only logged, so reporting problems never escape into the
                    // pool thread.
                    LOG.warn("can not send warning mail", e1);
                }
            } finally {
                // Also runs for failed tasks. notifyAll must hold the monitor, hence the
                // synchronized block, and it wakes every waiting shutdown call.
                activeTaskCount.decrementAndGet();
                synchronized (activeTaskCount) {
                    activeTaskCount.notifyAll();
                }
            }
        }
    }

    /**
     * 添加任务
     * 
     * @param tasks
     *            任务集
     * @return the futures to task completion
     */
    public List<Future<?>> submit(List<? extends Runnable> tasks) {
        if (tasks == null) {
            throw new NullPointerException("tasks can not be null");
        }

        List<Future<?>> result = new ArrayList<Future<?>>(tasks.size());
        for (Runnable task : tasks) {
            // Each task goes through the single-task submit. A null element or a rejection stops
            // the loop, and the tasks before it stay submitted.
            result.add(submit(task));
        }
        return result;

    }

    private void sendWarnNotificationIfUsageHigh() {
        // 如果队列中的数量大于等于warningQueueSize，则开始考虑启动报警功能
        int currentBlockingSize = pool.getQueue().size(); //当前queue大小
        if (currentBlockingSize >= warningQueueSize) {
            //判断是否需要发送warning信息
            long current = System.currentTimeMillis();//系统当前时间
            long last = lastWarningTimeStamp.get();//上次警告时间

            // 检查是否已经超过警告间隔
            if (current - last > WARNING_INTERVAL_SECONDS * MS_IN_SECONDS) {//30s 
                // If two threads read the same last value, only the one whose compare-and-set
                // succeeds sends mail.
                if (lastWarningTimeStamp.compareAndSet(last, current)) {
                    String msg =
                            "[GLOBAL EXECUTOR SPAM WARING] block tasks:" + currentBlockingSize
                                    + ",  warning threadhold:" + warningQueueSize;
                    LOG.warn(msg);
                    try {
                        ApplicationContextUtils.getBeanOfType(MailUtils.class).sendErrorMail(msg,
                            "[GLOBAL EXECUTOR SPAM WARING]");
                    } catch (Exception e) {
                        LOG.warn("can not send warning mail", e);
                    }
                }
            }
        }

    }

    /**
     * 关闭GlobalExecutor，方法为阻塞调用
     * 
     * @param waitForSubmittedTasks
     *            是否等待已提交的任务执行完了才shutdown
     */
    public void shutdown(boolean waitForSubmittedTasks) {
        LOG.info("shutting down GlobalExecutor,"//
                + "there are {} tasks in the pool", pool.getPoolSize());
        if (waitForSubmittedTasks) {
            // Waits in a loop because wakeups may be spurious or from unrelated tasks. The count
            // is read under the lock that the finishing task's notify takes, so no last notify is
            // missed. Interrupts are ignored, and the wait continues.
            synchronized (activeTaskCount) {
                while (activeTaskCount.get() > 0) {
                    try {
                        activeTaskCount.wait();//阻塞
                    } catch (InterruptedException e1) {// NOPMD

                    }
                }
            }
        }
        // Stops new submissions. With waitForSubmittedTasks false, queued tasks still run and the
        // awaitTermination below waits for them.
        pool.shutdown();
        long current = System.currentTimeMillis();
        try {
            // 等待时间设置为无限长
            long timeout = Long.MAX_VALUE;
            TimeUnit unit = TimeUnit.SECONDS;

            LOG.info("awaiting termination... " //
                    + "for {} {}", timeout, unit);
            // Long.MAX_VALUE seconds, so this returns only when all pool work has ended or the
            // thread is interrupted.
            pool.awaitTermination(timeout, unit);
        } catch (InterruptedException e) {
            LOG.error("Exception in awaitTermination", e);
        }
        LOG.info("close pool in  {} ms", System.currentTimeMillis() - current);
    }

    /**
     * 关闭GlobalExecutor，等待已提交的任务执行完毕。
     * 
     * 方法为阻塞调用
     */
    public void shutdown() {
        shutdown(true);
    }

    // for test
    ThreadPoolExecutor getPool() {
        return pool;
    }

    // for test
    int getWarningQueueSize() {
        return warningQueueSize;
    }

    // for test
    long getLastWarningTimeStamp() {
        return lastWarningTimeStamp.get();
    }

    public void reset() {
        // Not awaited: reset returns without waiting for the old pool's tasks, and the same
        // poolSize is reused for the new pool.
        pool.shutdown();
        init(poolSize);
    }

}
