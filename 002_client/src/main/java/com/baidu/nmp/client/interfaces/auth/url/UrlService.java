package com.baidu.nmp.client.interfaces.auth.url;

public interface UrlService {
	/**
	 * 判断URL是否需要进行认证
	 * 
	 * @param url
	 *            需要判断的URL
	 * @return 如果URL需要认证则返回true，否则返回false
	 */
	boolean needAuthentication(String url);

	/**
	 * 判断用户是否有权限访问URL
	 * 
	 * @param userUcid
	 *            用户UCID
	 * @param advertiserUcid
	 *            广告主UCID
	 * @param url
	 *            URL地址
	 * @param refuseReasonBuffer
	 *            拒绝原因
	 * @return 有权限则返回true，否则返回false
	 */
	public boolean canUserAccessTheUrl(Long userUcid, Long advertiserUcid,
			String url, StringBuffer refuseReasonBuffer);

	/**
	 * 通过URL获得URL的相关信息
	 * 
	 * @param url
	 *            URL地址
	 * @return URL相关信息
	 */
	UrlInfo getUrlInfoByUrl(String url);
}
