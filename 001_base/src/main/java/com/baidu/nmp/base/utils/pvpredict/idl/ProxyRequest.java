/*
 * Wire form of a prediction request; SerializedName annotations give the JSON names start_time,
 * query, gran, forward_num, channel and areas. convert2ProxyRequest in PvPredictClient sets all
 * six fields from a PvPredictRequest, so the field defaults apply only to instances built some
 * other way.
 */
package com.baidu.nmp.base.utils.pvpredict.idl;

import com.baidu.gson.annotations.SerializedName;
import com.baidu.nmp.base.utils.pvpredict.PvPredictRequest;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class ProxyRequest {

	/**
	 * Used only when forwardNum is never set. Range caps its own value at 12, so requests built
	 * from a PvPredictRequest carry 1 to 12 instead.
	 */
	private static final int DEFAULT_FORWARD_NUM = 13;

	/**
	 * 开始预测的时间点
	 */
	@SerializedName("start_time")
	private Time startTime;

	/**
	 * 查询的词
	 */
	@SerializedName("query")
	private String[] query;

	/**
	 * 预测的粒度
	 */
	@SerializedName("gran")
	private int gran = PvPredictRequest.Granularity.WEEK.value();

	/**
	 * 预测的时间跨度
	 */
	@SerializedName("forward_num")
	private int forwardNum = DEFAULT_FORWARD_NUM;

	/**
	 * 预测的平台
	 */
	@SerializedName("channel")
	private int channel = 0;

	/**
	 * 指定搜索的地域
	 */
	@SerializedName("areas")
	private Area areas;

	public String[] getQuery() {
		return query;
	}

	public void setQuery(String[] query) {
		this.query = query;
	}

	public int getGran() {
		return gran;
	}

	public void setGran(int gran) {
		this.gran = gran;
	}

	public Time getStartTime() {
		return startTime;
	}

	public void setStartTime(Time startTime) {
		this.startTime = startTime;
	}

	public int getForwardNum() {
		return forwardNum;
	}

	public void setForwardNum(int forwardNum) {
		this.forwardNum = forwardNum;
	}

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public Area getAreas() {
		return areas;
	}

	public void setAreas(Area areas) {
		this.areas = areas;
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).append("query", query)
				.append("startTime", startTime).append("gran", gran).append("forwardNum", forwardNum)
				.append("channel", channel).append("areas", areas).toString();
	}

}
