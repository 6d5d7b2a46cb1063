/*
 * Consumes ActiveMQ text messages inside a Spring transaction. The type property picks a handler
 * from mapping, the JSON text is parsed into that handler's message class, and the handler's
 * result code decides how the message ends. Any code other than the failed-retry one acknowledges
 * the message. That code, or any exception, waits the connection's default redelivery delay and
 * then recovers the session. Exceptions are rethrown after that, so the transaction, set to roll
 * back on any Throwable, is rolled back.
 */
package com.baidu.nmp.base.utils.mq;

import com.baidu.nmp.base.utils.json.JsonUtils;
import com.baidu.nmp.base.utils.mq.utils.MQConstants;

import java.util.Map;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;

import org.apache.activemq.ActiveMQSession;
import org.apache.activemq.RedeliveryPolicy;
import org.apache.activemq.command.ActiveMQTextMessage;
import org.apache.log4j.Logger;
import org.springframework.jms.listener.SessionAwareMessageListener;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class AsyncMessageListener implements SessionAwareMessageListener<ActiveMQTextMessage> {
    private static final Logger LOG = Logger.getLogger(AsyncMessageListener.class);
    // 消息类型与对应的MessageHandler映射语句
    private Map<String, MessageHandler<Object>> mapping;

    public Map<String, MessageHandler<Object>> getMapping() {
        return mapping;
    }

    public void setMapping(Map<String, MessageHandler<Object>> mapping) {
        this.mapping = mapping;
    }

    @Override
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Throwable.class)
    public void onMessage(ActiveMQTextMessage message, Session session) throws JMSException {
        if (message == null) {
            return;
        }
        // -2 marks a failed message
        int resultCode = MQConstants.RESULT_CODE_FAILED_RETRY;
        try {
            String type = getMessageType(message);
            // A type missing from mapping yields a null handler, which throws on the next line and
            // ends in the generic catch, so the message is recovered for redelivery.
            MessageHandler<Object> handler = mapping.get(type);
            Object messageToUse = parseMessage(message, handler.getMessageClass());
            resultCode = handler.handleMessage(messageToUse);
        } catch (JMSException e) {
            resultCode = handleException(e, message);
            throw e;
        } catch (Exception e) {
            resultCode = handleException(e, message);
            throw new RuntimeException(e);
        } finally {
            // Runs on success and failure alike, so every message is either acknowledged or
            // recovered before the method returns or rethrows.
            afterWork(resultCode, message, session);
        }

    }

    private String getMessageType(ActiveMQTextMessage message) throws JMSException {
        return message.getStringProperty(MQConstants.TYPE_KEY);
    }

    private Object parseMessage(ActiveMQTextMessage message, Class<?> clazz) throws JMSException {
        String json = message.getText();
        Object messageToUse = JsonUtils.fromJson(json, clazz);
        return messageToUse;
    }

    /**
     * Acknowledges a handled message; otherwise waits the redelivery delay and recovers the session.
     */
    private void afterWork(int resultCode, Message message, Session session) throws JMSException {
        if (resultCode != MQConstants.RESULT_CODE_FAILED_RETRY) {
            message.acknowledge();
        } else {
            try {
                ActiveMQSession mqSession = (ActiveMQSession) session;
                // The sleep blocks the listener thread. A failed cast or lookup, or an
                // interruption, is only logged, and recover still runs.
                RedeliveryPolicy rp = mqSession.getConnection().getRedeliveryPolicyMap().getDefaultEntry();
                long redeliveryDelay = rp.getRedeliveryDelay();
                if (redeliveryDelay > 0) {
                    Thread.sleep(redeliveryDelay);
                }
            } catch (Exception e) {
                LOG.error("consume message redelivery delay failed.", e);
            }
            session.recover();
        }
    }

    private int handleException(Exception e, ActiveMQTextMessage message) {
        LOG.error("handle message error. message : " + message, e);
        return MQConstants.RESULT_CODE_FAILED_RETRY;
    }
}
