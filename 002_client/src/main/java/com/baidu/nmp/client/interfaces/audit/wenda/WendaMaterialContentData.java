/*
 * Holds the text and URL fields of one material's content as public fields, with a short-prefix
 * toString for logging.
 */
package com.baidu.nmp.client.interfaces.audit.wenda;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class WendaMaterialContentData {

	public String visitUrl;
	public String title;
	public String replier;
	public String answer;
	public String detailUrl;

	/**
	 * Appends all five fields in declaration order, and a null field prints as a null marker.
	 */
	@Override
	public String toString() {
		return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).append("visitUrl", this.visitUrl)
				.append("title", this.title).append("replier", this.replier).append("answer", this.answer)
				.append("detailUrl", this.detailUrl).toString();
	}

}
