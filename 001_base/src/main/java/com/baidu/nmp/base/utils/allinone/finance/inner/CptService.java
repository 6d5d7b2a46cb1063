package com.baidu.nmp.base.utils.allinone.finance.inner;

import com.baidu.nmp.base.utils.allinone.finance.inner.bean.DefreezeResult;
import com.baidu.nmp.base.utils.allinone.finance.inner.bean.FreezeFundInfo;
import com.baidu.nmp.base.utils.allinone.finance.inner.bean.FreezeResult;

/**
 * The remote cpt service, called over dresb mcpack-rpc; a status other than 0 is a failure.
 */
public interface CptService {
    /**
     * 冻结
     * @param uuid uuid
     * @param uid 用户的id
     * @param fund 冻结资金
     * @param appId 应用id
     * @param orderId 订单号
     * @param accountId 账户id
     * @return 冻结结果
     */
    FreezeResult freeze(String uuid, Long uid, FreezeFundInfo fund, int appId, String orderId, int accountId);

    /**
     * 解冻订单冻结的全部资金
     * @param uuid uuid
     * @param uid 用户的id
     * @param appId 应用id
     * @param orderId 订单号
     * @return 解冻结果
     */
    DefreezeResult defreeze(String uuid, Long uid, int appId, String orderId);

    /**
     * 解冻订单冻结的部分资金
     * @param uuid uuid
     * @param uid 用户的id
     * @param appId 应用id
     * @param orderId 订单号
     * @param fund 解冻多少
     * @return 解冻结果
     */
    DefreezeResult defreeze(String uuid, Long uid, int appId, String orderId, double fund);

    /**
     * 获取订单的冻结资金
     * @param uid 用户的id
     * @param appId 应用id
     * @param orderId 订单号
     * @return 冻结详情
     */
    DefreezeResult getFreezeBalance(long uid, int appId, String orderId);
}
