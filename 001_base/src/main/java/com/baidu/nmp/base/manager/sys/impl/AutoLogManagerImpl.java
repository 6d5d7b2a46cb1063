/*
 * A Spring service that forwards one log record to AutoLogService, which hands it to the DAO batch
 * insert.
 */
package com.baidu.nmp.base.manager.sys.impl;

import com.baidu.nmp.base.dao.sys.AutoLogDao;
import com.baidu.nmp.base.manager.sys.AutoLogManager;
import com.baidu.nmp.base.service.sys.AutoLogService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * 日志Manager 继承AutoLogManager
 * 
 */
@Service
public class AutoLogManagerImpl implements AutoLogManager {
    // ******************************** Fields ********************************
    @Autowired
    private AutoLogService autoLogService;


    // ******************************** Methods ********************************

    @Transactional(propagation = Propagation.MANDATORY)
    @Override
    public void saveAutoLogs(AutoLogDao.AutoLog autoLog) {
        // MANDATORY propagation requires a transaction that is already active, otherwise Spring
        // refuses the call; the log row therefore commits or rolls back together with the caller's
        // work.
        autoLogService.saveAutoLog(autoLog);
    }

}
