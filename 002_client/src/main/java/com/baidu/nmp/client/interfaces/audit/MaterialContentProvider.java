package com.baidu.nmp.client.interfaces.audit;

import java.util.Map;
import java.util.Set;

/**
 * <code>MaterialContentProvider</code> is used to fetch material content.
 */
public interface MaterialContentProvider {
    /**
     * Provide material content in a map.
     * @param userId create/update the materials.
     * @param aderId create/update the materials in.
     * @param ideaIds material ids.
     * @return the map of (material id, material content).
     */
    Map<Long, MaterialContent> provideMaterialContent(Long userId, Long aderId, Set<Long> ideaIds);

    /**
     * Each status carries a numeric code: PASS is 2, DENIED is 4, PENDING is 6.
     */
    static enum AuditStatus {
        PASS(2), DENIED(4), PENDING(6);
        private int auditStatus;
        private AuditStatus(int auditStatus) {
            this.auditStatus = auditStatus;
        }
        public int getAuditStatus() {
            return auditStatus;
        }
    }
}
