package com.baidu.nmp.base.utils.mq;

import javax.jms.JMSException;

/**
 * Sends a message body to a named destination with optional persistence and expiry.
 */
public interface Producer {

	/***
	 * 生产消息
	 * @param destination 消息目标地址
	 * @param messageBody 消息内容
	 * @param deliveryPersistent 是否持久化
	 * @param timeToLive 过期时间
	 */
	public void sendMessage(String destination, 
			final Object messageBody, 
			final Integer deliveryPersistent,
			final Long timeToLive)
			throws JMSException;
}
