/*
 * Configures a Spring JMS listener container for an ActiveMQ destination chosen by queueType.
 * TOPIC subscribes to a topic with auto-acknowledge and one consumer. Any other value, including
 * null, consumes a queue with individual acknowledgement, a prefetch limit and a redelivery
 * policy. The setters must run before afterPropertiesSet, which turns them into destination,
 * caching, acknowledge mode and concurrency on the parent container. createConnection later reads
 * the same fields to attach the redelivery policy to each connection the parent opens.
 */
package com.baidu.nmp.base.utils.mq.impl;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnection;
import org.apache.activemq.ActiveMQSession;
import org.apache.activemq.RedeliveryPolicy;
import org.apache.activemq.broker.region.policy.RedeliveryPolicyMap;
import org.apache.activemq.command.ActiveMQQueue;
import org.apache.activemq.command.ActiveMQTopic;
import org.springframework.jms.listener.DefaultMessageListenerContainer;

import com.baidu.nmp.base.utils.mq.utils.MQConstants;

/**
 * <pre>
 * 消息队列设置.
 * </pre>
 */
public class NmpMessageListenerContainer extends DefaultMessageListenerContainer {
    public static final String DEFAULT_QUEUE_TYPE = MQConstants.ORDERED_QUEUE;
    public static final int DEFAULT_CACHE_LEVEL = DefaultMessageListenerContainer.CACHE_SESSION;

    private static final int DEFAULT_PREFETCH_SIZE = 10;
    private static final int DEFAULT_THREAD_POOL_SIZE = 1;
    /**
     * Used only for parallel queues whose retryTimes is left at 0.
     */
    private static final int DEFAULT_RETRY_TIMES = 6;
    /**
     * One second; it is also the fixed delay for ordered queues.
     */
    private static final long DEFAULT_REDELIVERY_DELAY = 1 * 1000L;

    private String queueName;
    private String queueType; // 队列类型 TOPIC ORDERED_QUEUE PARALLEL_QUEUE
    private int prefetchSize;
    private int threadPoolSize;
    private int retryTimes;
    private long redeliveryDelay;

    @Override
    public void afterPropertiesSet() {
        // topic模式
        if (MQConstants.TOPIC.equals(queueType)) {
            setDestination(new ActiveMQTopic(queueName));
            setCacheLevel(DefaultMessageListenerContainer.CACHE_AUTO);
            setSessionAcknowledgeMode(Session.AUTO_ACKNOWLEDGE);
            setPubSubDomain(true);

            setMaxConcurrentConsumers(1);
            setThreadPoolSize(1);
        }
        // queue模式
        else {

            if (prefetchSize == 0) {
                prefetchSize = DEFAULT_PREFETCH_SIZE;
            }
            // The prefetch limit travels as an ActiveMQ destination option in the name: queue
            // orders with no configured prefetch becomes orders?consumer.prefetchSize=10. A
            // configured 0 is treated as unset.
            setDestination(new ActiveMQQueue(queueName + "?consumer.prefetchSize=" + prefetchSize));
            setCacheLevel(DefaultMessageListenerContainer.CACHE_SESSION);
            setSessionAcknowledgeMode(ActiveMQSession.INDIVIDUAL_ACKNOWLEDGE);

            // 多线程队列使用配置的线程数, 其余队列(有序队列)只使用单线程消费
            if (MQConstants.PARALLEL_QUEUE.equals(queueType)) {
                if (threadPoolSize == 0) {
                    threadPoolSize = DEFAULT_THREAD_POOL_SIZE;
                }
            }
            else {
                // Any queue that is not parallel, including one with a null queueType, gets a
                // single consumer so its messages are processed in order.
                threadPoolSize = 1;
            }
            setMaxConcurrentConsumers(threadPoolSize);
        }
        super.afterPropertiesSet();
    }

    @Override
    protected Connection createConnection() throws JMSException {
        // 设置redeliverypolicy, topic模式不设置
        ActiveMQConnection con = (ActiveMQConnection)super.createConnection();
        // Topics keep the connection's default redelivery settings.
        if (MQConstants.TOPIC.equals(queueType)) {
            return con;
        }
        
        RedeliveryPolicyMap map = con.getRedeliveryPolicyMap();
        RedeliveryPolicy queuePolicy = new RedeliveryPolicy();
        // 多线程队列
        if (MQConstants.PARALLEL_QUEUE.equals(queueType)) {
            // Zero means unset, so these defaults give a parallel queue 6 redeliveries one second
            // apart. The fields are overwritten in place and keep these values for later
            // connections.
            if (retryTimes == 0) {
                retryTimes = DEFAULT_RETRY_TIMES;
            }
            if (redeliveryDelay == 0) {
                redeliveryDelay = DEFAULT_REDELIVERY_DELAY;
            }
        }
        // 有序队列 重试间隔1s 无限重试
        else {
            // Ordered queues ignore the configured values, so a failing message is redelivered
            // without limit at one-second intervals.
            retryTimes = Integer.MAX_VALUE;
            redeliveryDelay = DEFAULT_REDELIVERY_DELAY;
        }
        queuePolicy.setRedeliveryDelay(redeliveryDelay);
        // 规则同时应用到该destination和全局
        queuePolicy.setMaximumRedeliveries(retryTimes);
        map.put(new ActiveMQQueue(queueName), queuePolicy);
        // The default entry makes the same policy apply to every other destination on this
        // connection as well.
        map.setDefaultEntry(queuePolicy);
        
        return con;
    }

    public void setRedeliveryDelay(long redeliveryDelay) {
        this.redeliveryDelay = redeliveryDelay;
    }

    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    public void setQueueType(String queueType) {
        this.queueType = queueType;
    }

    public void setThreadPoolSize(int threadPoolSize) {
        this.threadPoolSize = threadPoolSize;
    }

    public void setPrefetchSize(int prefetchSize) {
        this.prefetchSize = prefetchSize;
    }

    public void setQueueName(String queueName) {
        this.queueName = queueName;
    }

}
