/*
 * Carries one batch of Taishan Sap audit results: the result type, whether the batch was accepted,
 * the audit time and auditor, the deny reasons, and the materials it covers. Each material is
 * identified by mid, aderId and updateTime, and MidAndUpdateTime defines value equality over those
 * three fields so entries can be compared or used as hash keys. The two string constants name the
 * message types for tieba and wenda results.
 */
package com.baidu.nmp.client.interfaces.audit;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * Taishan Sap返回的一批创意审核结果.
 */
public class TaishanSapMaterialAuditResult {

    /**
     * 贴吧的Taishan Sap返回的一条创意审核结果数据的类型.
     */
    public static final String TAISHAN_SAP_AUDIT_RESULT_OF_TIEBA_MESSAGE_TYPE =
            "nmp-service.tieba.setTaishanAuditResult";

    /**
     * 问答的Taishan Sap返回的一条创意审核结果数据的类型.
     */
    public static final String TAISHAN_SAP_AUDIT_RESULT_OF_WENDA_MESSAGE_TYPE =
            "nmp-service.wenda.setTaishanAuditResult";

    /**
     * Taishan-sap的返回审核结果类型.
     */
    public int resultType;

    /**
     * 是否通过审核.
     */
    public boolean accepted;

    /**
     * 审核时间.
     */
    public Date auditTime;

    /**
     * 创意的ID.
     */
    public MidAndUpdateTime[] materials;

    /**
     * 执行审核的用户ID.
     */
    public Long auditUserId;

    /**
     * 审核原因对应的主题列表.
     */
    public String denyReasonIds;

    /**
     * 审核原因列表.
     */
    public String denyReasons;

    /**
     * 创意的mid和updateTime.
     */
    public static class MidAndUpdateTime {
        public Long mid;
        public Date updateTime;

        public Long aderId;

        @Override
        public String toString() {
            // SIMPLE_STYLE prints only the values, in the order mid, aderId, updateTime, without
            // field names.
            return new ToStringBuilder(this, ToStringStyle.SIMPLE_STYLE).append("mid", mid).append("aderId", aderId)
                    .append("updateTime", updateTime).toString();
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (o instanceof MidAndUpdateTime) {
                MidAndUpdateTime t = (MidAndUpdateTime) o;
                // Entries are equal only when mid, aderId and updateTime all match, with null
                // matching null; the same mid with a different updateTime is a different entry.
                return new EqualsBuilder().append(mid, t.mid).append(aderId, t.aderId).append(updateTime, t.updateTime)
                        .isEquals();
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Hashes the same three fields as equals, so equal entries share a hash code and
            // behave consistently in HashSet and HashMap.
            return new HashCodeBuilder().append(mid).append(aderId).append(updateTime).toHashCode();
        }
    }

    @Override
    public String toString() {
        // resultType is left out of the printed form; the materials array prints its elements
        // through their own toString.
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).append("accepted", accepted)
                .append("auditTime", auditTime).append("materials", materials).append("auditUserId", auditUserId)
                .append("denyReasonIds", denyReasonIds).append("denyReasons", denyReasons).toString();
    }
}
