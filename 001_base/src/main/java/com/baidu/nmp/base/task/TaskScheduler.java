/*
 * The command-line entry point that runs one scheduled task inside a Spring context. main takes
 * the task class name from the first argument and passes the remaining arguments to the task. It
 * then loads the Spring XML locations listed in the base config, looks up the task bean by type
 * and executes it. Afterwards the global executor is shut down and the context is closed, whether
 * or not the task threw.
 */
package com.baidu.nmp.base.task;

import com.baidu.nmp.base.utils.BaseConfig;
import com.baidu.nmp.base.utils.BaseConfigKey;
import com.baidu.nmp.base.utils.concurrent.GlobalExecutor;
import com.baidu.nmp.base.utils.spring.ApplicationContextUtils;

import org.apache.commons.lang.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * 定时任务统一的入口类
 * 
 */
public abstract class TaskScheduler {
    private static final Logger LOG = LoggerFactory.getLogger(TaskScheduler.class);

    public static void main(String[] args) {
        // The task class name is required; any further arguments are optional.
        Validate.isTrue(args.length >= 1);

        // 命令行第一个参数指定定时任务的类名
        String taskClassName = args[0].trim();
        Class<? extends ScheduledTask> taskClass = null;
        try {
            taskClass = (Class<? extends ScheduledTask>) Class.forName(taskClassName);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }

        // 除第一个参数外的参数传递给具体定时任务
        String[] params = new String[args.length - 1];
        for (int i = 0; i < params.length; i++) {
            params[i] = args[i + 1];
        }

        // 初始化spring容器
        String locationInConf =
                BaseConfig.getInstance().getString(BaseConfigKey.TASK_SCHEDULER_CLASSE_LOCATIONS);
        LOG.info("locations={}", locationInConf);
        // The config value is a comma-separated list of classpath locations, and the entries are
        // not trimmed.
        String[] locations = locationInConf.split(",");

        ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext(locations);

        ScheduledTask scheduledTask = ApplicationContextUtils.getBeanOfType(taskClass);

        try {
            scheduledTask.execute(params);
        } finally {
            // This runs even when execute throws, so the executor threads and the Spring context
            // are always released.
            GlobalExecutor.INSTANCE.shutdown();

            // 关闭spring容器
            LOG.info("closing context");
            context.close();
            LOG.info("close context successfully");
        }
    }

}
