/*
 * Sends an object as a JSON text message to the destinations registered for its type, choosing the
 * topic or queue JmsTemplate from the MessageInfo's queue type. The public sendMessage looks up
 * the mapping and rejects payloads over messageLength bytes, mailing the type's contacts first
 * when a MailUtils is set. It then retries the private send with a sleep between attempts. The
 * templates and mapping, and optionally the mail helper, must be injected through the setters
 * before sending. Ordered queues get a JMS group id equal to the type, so the broker keeps
 * same-type messages on one consumer.
 */
package com.baidu.nmp.base.utils.mq.impl;

import com.baidu.nmp.base.utils.StringUtils;
import com.baidu.nmp.base.utils.json.JsonUtils;
import com.baidu.nmp.base.utils.mail.MailUtils;
import com.baidu.nmp.base.utils.mq.MessageInfo;
import com.baidu.nmp.base.utils.mq.Producer;
import com.baidu.nmp.base.utils.mq.utils.MQConstants;

import java.util.List;
import java.util.Map;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;
import javax.mail.MessagingException;

import org.apache.log4j.Logger;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.jms.core.MessageCreator;
import org.springframework.util.Assert;

/**
 * 发送消息
 */
public class ProducerImpl implements Producer {

    private static final Logger LOG = Logger.getLogger(ProducerImpl.class);

    private static final String SEPARATOR = ",";

	private static final int DEFAULT_RETRY_TIMES = 3;
	private static final long DEFAULT_RETRY_DELAY = 5 * 1000L;

	// 单消息默认最大长度为512kb
	private static final int DEFAULT_MESSAGE_LENGTH = 512 * 1024;

	// 要发送消息的最大长度
	private int messageLength = DEFAULT_MESSAGE_LENGTH;

	private MailUtils mailUtils;

    // 分为queue和topic两种template
    private JmsTemplate jmsQueueTemplate;
    private JmsTemplate jmsTopicTemplate;

    private Map<String, MessageInfo> mapping; // 消息映射

    public void setJmsQueueTemplate(JmsTemplate jmsQueueTemplate) {
        this.jmsQueueTemplate = jmsQueueTemplate;
	}

    public void setJmsTopicTemplate(JmsTemplate jmsTopicTemplate) {
        this.jmsTopicTemplate = jmsTopicTemplate;
    }

    public void setMapping(Map<String, MessageInfo> mapping) {
        this.mapping = mapping;
    }

	public void setMailUtils(MailUtils mailUtils) {
		this.mailUtils = mailUtils;
	}

	public void setMessageLength(int messageLength) {
		this.messageLength = messageLength;
	}

	/**
	 * 发送消息
	 * 
     * @see com.baidu.nmp.base.utils.mq.Producer#sendMessage(java.lang.String, java.lang.Object, java.lang.Integer,
     *      java.lang.Long)
	 */
	@Override
	@SuppressWarnings("PMD.AvoidPrintStackTrace")
	public void sendMessage(final String type, Object message, Integer retryTimes,
			Long retryDelay) throws JMSException {
		// Blank types and types missing from mapping both fail with Spring's
		// IllegalArgumentException before any conversion or send attempt.
		Assert.hasText(type, "message type is null.");

		// 获取消息端
		MessageInfo messageInfo = mapping.get(type);
		Assert.notNull(messageInfo, "cannot found messageInfo by type. type:"
				+ type);

		// Conversion and the size check happen once, outside the retry loop, so an oversized
		// message fails at once with no retries.
		final String jsonMessage = JsonUtils.toJson(message);
		// 检查消息大小
		checkMessageLength(jsonMessage, messageInfo);

		// 重试次数和重试间隔的有效性
		if (retryTimes == null || retryTimes <= 0) {
			// Null, zero or negative arguments fall back to 3 retries and a 5-second delay.
			retryTimes = DEFAULT_RETRY_TIMES;
		}
		if (retryDelay == null || retryDelay <= 0) {
			retryDelay = DEFAULT_RETRY_DELAY;
		}

		// 重试机制
		for (int i = -1; i < retryTimes; i++) {
			// Starting the counter at -1 makes retryTimes the number of retries after the first
			// attempt. With 3, attempts run at i = -1, 0, 1, 2, giving up to four sends and three
			// sleeps.
			try {
				sendMessage(type, jsonMessage, messageInfo);
				break;
			} catch (Exception e) {
				LOG.error("send message failed. type: " + type + " message: "
						+ message, e);
				// The last failed attempt's exception goes to the caller.
				if (i == retryTimes - 1) {
					throw e;
				}
				try {
					// Blocks the calling thread for the whole delay, so with the defaults a send
					// that keeps failing holds the caller for about 15 seconds plus the send time.
					Thread.sleep(retryDelay.longValue());
				} catch (InterruptedException exception) {

				}
			}
		}
	}

    /**
     * 发送消息
     * 
     * @param type 消息类型
     * @param jsonMessage 转json后的消息
     * @param messageInfo 消息信息
     * @throws JMSException JMS异常
     */
    private void sendMessage(final String type, final String jsonMessage,
            final MessageInfo messageInfo) throws JMSException {
        // 目标设置

        List<String> destinations = messageInfo.getQueueList();
        // Several destinations are joined with commas into one name, which ActiveMQ treats as a
        // composite destination delivering to each. A join that yields no text fails the
        // assertion.
        String dest = StringUtils.join(destinations, SEPARATOR);
        Assert.hasText(dest, "message destination is null.");
        final List<String> emails = messageInfo.getEmails();

        // 设置email、消息类型以及消息内容
        final String queueType = messageInfo.getQueueType();
        // Topic messages carry only the type property; the group id and error emails are set on
        // queue messages only.
        if (MQConstants.TOPIC.equals(queueType)) {
            // 消息发送
            jmsTopicTemplate.send(dest, new MessageCreator() {
                @Override
                public Message createMessage(Session session) throws JMSException {
                    Message message = session.createTextMessage(jsonMessage);
                    message.setStringProperty(MQConstants.TYPE_KEY, type);
                    return message;
                }
            });
        }
        else {
            // 消息发送
            jmsQueueTemplate.send(dest, new MessageCreator() {
                @Override
                public Message createMessage(Session session) throws JMSException {
                    Message message = session.createTextMessage(jsonMessage);
                    message.setStringProperty(MQConstants.TYPE_KEY, type);
                    if (MQConstants.ORDERED_QUEUE.equals(queueType)
                            || StringUtils.isEmpty(queueType)) {
                        // Grouping by type makes ActiveMQ route all messages of one type to a
                        // single consumer, keeping their order. An unset queue type counts as
                        // ordered, matching the listener container's handling of a null type.
                        message.setStringProperty(MQConstants.JMS_GROUP_ID_KEY, type);
                    }
                    if (emails != null) {
                        // Consumers can read the recipient list back from the ERROR_EMAILS
                        // property.
                        message.setObjectProperty(MQConstants.ERROR_EMAILS, emails);
                    }
                    return message;
                }
            });
        }
    }

	/**
	 * 检查消息长度是否大于最大限制
	 *
	 * @param jsonMessage
	 * @param messageInfo
	 * @throws JMSException
	 */
	private void checkMessageLength(String jsonMessage, MessageInfo messageInfo)
			throws JMSException {
		// getBytes uses the platform default charset, so the limit is on encoded bytes. Under
		// UTF-8, 200,000 three-byte characters measure 600,000 bytes and exceed the 524,288-byte
		// default.
		byte[] b = jsonMessage.getBytes();
		int length = b.length;
		if (length > messageLength) {
			String errorMessage = "message is too big for send. message : " + jsonMessage;
			// 发邮件给负责人,目前设计是收件人有多个，各个邮件地址用逗号分隔
			List<String> mailList = messageInfo.getEmails();
			// Recipients are sent as one comma-joined string with a trailing comma. Mail is
			// skipped without a MailUtils or recipients, but the JMSException below is thrown
			// either way.
			if (mailUtils != null && mailList != null && mailList.size() > 0) {
				StringBuilder mails = new StringBuilder();
				for (String mail : mailList) {
					mails.append(mail).append(SEPARATOR);
				}
				try {
					mailUtils.sendMail("no-reply@mail.example", mails.toString(),
							"Message too big error", errorMessage);
				} catch (MessagingException e) {
					// 发送邮件失败，不抛异常
				}
			}
			throw new JMSException(errorMessage);
		}
	}
}
