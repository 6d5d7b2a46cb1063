/*
 * A Spring service that passes single or batched log records straight to the injected AutoLogDao,
 * adding no logic of its own.
 */
package com.baidu.nmp.base.service.sys.impl;

import com.baidu.nmp.base.dao.sys.AutoLogDao;
import com.baidu.nmp.base.service.sys.AutoLogService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 实现记录日志的服务
 * 
 */
@Service
public class AutoLogServiceImpl implements AutoLogService {
    // ******************************** Fields ********************************

    @Autowired
    private AutoLogDao autoLogDao;


    // ******************************** Methods ********************************

    /** {@inheritDoc} */
    @Override
    public void saveAutoLog(AutoLogDao.AutoLog autoLog) {
        // The DAO wraps the single record in a one-element array, so both overloads end in the
        // same batch insert.
        autoLogDao.writeAutoLog(autoLog);
    }

    /**
     * 写入日志
     * 
     * @param autoLogs 要写入的日志
     */
    @Override
    public void saveAutoLog(AutoLogDao.AutoLog[] autoLogs) {
        // The DAO's validation rejects an array that is null or empty.
        autoLogDao.writeAutoLog(autoLogs);
    }
}
