package com.baidu.nmp.base.utils.allinone.finance;

import com.baidu.nmp.base.utils.allinone.finance.inner.bean.DefreezeResult;
import com.baidu.nmp.base.utils.allinone.finance.inner.bean.FreezeFundInfo;

/**
 * Freezes and releases funds tied to an order; implementations signal failure with
 * FinanceException.
 */
public interface CptFacade {
    /**
     * 冻结
     * @param uuid uuid
     * @param uid 用户的id
     * @param fund 冻结资金
     * @param orderId 订单号
     */
    void freeze(String uuid, Long uid, FreezeFundInfo fund, String orderId);

    /**
     * 解冻
     * @param uuid uuid
     * @param uid 用户的id
     * @param orderId 订单号
     * @return 解冻详情
     */
    DefreezeResult.DefreezeData defreeze(String uuid, Long uid, String orderId);

    /**
     * 解冻某些金额
     * @param uuid uuid
     * @param uid 用户id
     * @param orderId 订单id
     * @param fund 解冻多少
     * @return 解冻的详情
     */
    DefreezeResult.DefreezeData defreeze(String uuid, Long uid, String orderId, double fund);

    /**
     * 获取冻结
     * @param uid 用户id
     * @param orderId 订单id
     * @return 解冻的详情
     */
    DefreezeResult.DefreezeData getFreezeBalance(long uid, String orderId);
}
