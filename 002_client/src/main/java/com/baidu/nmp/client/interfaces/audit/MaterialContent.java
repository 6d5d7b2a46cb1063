/*
 * Plain data holder for one material's content, audit status, reason, auditor ucid and timestamps.
 */
package com.baidu.nmp.client.interfaces.audit;

import java.util.Date;

public class MaterialContent {
    public MaterialContentProvider.AuditStatus auditStatus;
    public String auditReason;
    public Long auditerUcid;
    public Date auditTime;
    public Date createTime;
    public Date updateTime;
    public String content;
}
