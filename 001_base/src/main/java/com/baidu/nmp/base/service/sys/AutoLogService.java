package com.baidu.nmp.base.service.sys;

import com.baidu.nmp.base.dao.sys.AutoLogDao;

/**
 * 记录实体操作日志的服务
 * 
 */
public interface AutoLogService {
    /**
     * 写入日志
     * 
     * @param autoLog 要写入的日志
     */
    public void saveAutoLog(AutoLogDao.AutoLog autoLog);


    /**
     * 写入日志
     * 
     * @param autoLogs 要写入的日志
     */
    public void saveAutoLog(AutoLogDao.AutoLog[] autoLogs);
}
