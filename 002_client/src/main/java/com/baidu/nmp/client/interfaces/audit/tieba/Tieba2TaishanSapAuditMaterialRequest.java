/*
 * Audit request that carries a list of forum materials on top of the inherited aderUcid and adId.
 * Each nested ForumMaterial groups one material's text, its update time and its picture URLs.
 */
package com.baidu.nmp.client.interfaces.audit.tieba;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class Tieba2TaishanSapAuditMaterialRequest extends Tieba2TaishanSapAuditRequest {

	public static class ForumMaterial {
		public String forumName;
		public Long mid;
		public String description;
		public Date updateTime;

		public String headPicUrl;
		public String headRefUrl;
		public String logoPicUrl;
		public String skinPicUrl;

		/**
		 * Renders every field in short-prefix style, and ToStringBuilder prints a null field as a
		 * null marker rather than failing, so this is usable for logging partly filled materials.
		 */
		@Override
		public String toString() {
			return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).append("forumName", this.forumName)
					.append("mid", this.mid).append("description", this.description)
					.append("updateTime", this.updateTime).append("headPicUrl", this.headPicUrl)
					.append("headRefUrl", this.headRefUrl).append("logoPicUrl", this.logoPicUrl)
					.append("skinPicUrl", this.skinPicUrl).toString();
		}

	}

	public List<ForumMaterial> forumMaterials;

	/**
	 * Lists forumMaterials through each element's own toString, so nested materials print in full.
	 */
	@Override
	public String toString() {
		return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).append("aderUcid", this.aderUcid)
				.append("adId", this.adId).append("forumMaterials", this.forumMaterials).toString();
	}

}
