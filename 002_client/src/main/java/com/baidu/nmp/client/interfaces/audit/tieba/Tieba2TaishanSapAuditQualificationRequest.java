/*
 * Audit request that carries forum qualification entries on top of the inherited aderUcid and
 * adId. Each nested ForumQualification holds a forum name, a material id, an update time and a
 * list of image URLs.
 */
package com.baidu.nmp.client.interfaces.audit.tieba;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class Tieba2TaishanSapAuditQualificationRequest extends Tieba2TaishanSapAuditRequest {

	public static class ForumQualification {
		// 吧名称
		public String forumName;
		// 审核素材的ID
		public Long mid;
		// 最后更新时间
		public Date updateTime;

		public List<String> imageUrls;

		@Override
		public String toString() {
			return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).append("forumName", this.forumName)
					.append("mid", this.mid).append("updateTime", this.updateTime)
					.append("imageUrls", this.imageUrls).toString();
		}

	}

	public List<ForumQualification> forumQualifications;

	/**
	 * Prints the inherited ids and the entry list, whose elements render through their own
	 * toString.
	 */
	@Override
	public String toString() {
		return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).append("aderUcid", this.aderUcid)
				.append("adId", this.adId).append("forumQualifications", this.forumQualifications).toString();
	}

}
