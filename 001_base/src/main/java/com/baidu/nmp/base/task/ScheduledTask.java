package com.baidu.nmp.base.task;

/**
 * 定时任务接口
 * 
 */
public interface ScheduledTask {
    /**
     * 执行定时任务
     * 
     * @param params 用户在命令行指定的参数
     */
    void execute(String[] params);

}
