/*
 * Holds the queue type names and message property names that the producer and listener container
 * both rely on, plus result codes.
 */
package com.baidu.nmp.base.utils.mq.utils;

public interface MQConstants {
    int RESULT_CODE_SUCCESS = 0;
    int RESULT_CODE_FAILED_NORETRY = -1; // 消息不应该重试
    int RESULT_CODE_FAILED_RETRY = -2; // 消息因为其它原因需要重试

    String TYPE_KEY = "type";
    String ERROR_EMAILS = "emails";
    String HAS_SEND_EMAIL = "hasSendEmail";
    String JMS_GROUP_ID_KEY = "JMSXGroupID";

    String ORDERED_QUEUE = "ORDERED_QUEUE";
    String PARALLEL_QUEUE = "PARALLEL_QUEUE";

    String TOPIC = "TOPIC";
}
