package com.baidu.nmp.base.utils.allinone.finance;

import com.baidu.nmp.base.utils.allinone.finance.inner.bean.GetUserAccountInfoResultData;

/**
 * Reads account information for one user under the configured account id.
 */
public interface FinanceFacade {
    /**
     * 获取账户信息
     * @param uid 用户id
     * @return 账户信息
     */
    GetUserAccountInfoResultData getAccountInfo(long uid);
}
