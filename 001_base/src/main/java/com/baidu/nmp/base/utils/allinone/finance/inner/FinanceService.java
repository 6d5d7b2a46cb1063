package com.baidu.nmp.base.utils.allinone.finance.inner;

import com.baidu.nmp.base.utils.allinone.finance.inner.bean.GetUserAccountInfoResult;

/**
 * The remote finance service, called over dresb mcpack-rpc; a status other than 0 is a failure.
 */
public interface FinanceService {
    /**
     * 获取账户信息
     * @param uid 用户id
     * @param accountIds 账户id, 每个账户一条信息
     * @param p3 passed as 0
     * @param p4 passed as false
     * @return 账户信息
     */
    GetUserAccountInfoResult getUserAccountInfo(long uid, int[] accountIds, long p3, boolean p4);
}
