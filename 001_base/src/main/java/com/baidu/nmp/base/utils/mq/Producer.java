package com.baidu.nmp.base.utils.mq;

import javax.jms.JMSException;

/**
 * Sends a message body to the destinations mapped to its type, retrying a failed send.
 */
public interface Producer {

	/***
	 * 生产消息
	 * @param type 消息类型
	 * @param messageBody 消息内容
	 * @param retryTimes 重试次数
	 * @param retryDelay 重试间隔
	 */
	public void sendMessage(String type, 
			final Object messageBody, 
			final Integer retryTimes,
			final Long retryDelay)
			throws JMSException;
}
