/*
 * Carries the input for one debit as public fields that ChargeFacadeImpl copies into the wire
 * request; validate must pass first.
 */
package com.baidu.nmp.base.utils.allinone.charge;

import org.apache.commons.lang.Validate;

@SuppressWarnings("checkstyle:VisibilityModifier")
public class ChargeRequest {
    public Integer appId; // 进行计费的应用标识
    public Long userId; // 被扣费的用户user_id
    public String machineId; // 机器标识（mac地址或序列号）
    public Long serialNum; // 扣费唯一标识，递增
    public Integer chargeType; // 扣费类型（AllInOne提供的type）
    public String ci; // order_id
    public String cj; // 服务提供方标识，如kmr，hud等

    /**
     * 验证参数
     */
    public void validate() {
        // Six fields are required and cj may stay null; each failing check throws
        // IllegalArgumentException naming the field.
        Validate.notNull(appId, "appId can not be null");
        Validate.notNull(userId, "userId can not be null");
        Validate.notNull(machineId, "machineId can not be null");
        Validate.notNull(serialNum, "serialNum can not be null");
        Validate.notNull(chargeType, "chargeType can not be null");
        Validate.notNull(ci, "ci can not be null");
    }
}
