/*
 * The manager-level entry point for persisting one auto log record.
 */
package com.baidu.nmp.base.manager.sys;

import com.baidu.nmp.base.dao.sys.AutoLogDao;

/**
 * 写日志Manager
 * 
 */
public interface AutoLogManager {

    void saveAutoLogs(AutoLogDao.AutoLog autoLog);
}
