package com.baidu.nmp.base.utils.mq;

import java.util.List;

/**
 * Where the producer sends one message type: its queues or topics, their type and the people
 * to mail when a message can not be sent.
 */
public class MessageInfo {

    private List<String> queueList;

    // 出错时通知的邮件地址
    private List<String> emails;

    // 队列类型 TOPIC ORDERED_QUEUE PARALLEL_QUEUE, 为空时按有序队列处理
    private String queueType;

    public List<String> getQueueList() {
        return queueList;
    }

    public void setQueueList(List<String> queueList) {
        this.queueList = queueList;
    }

    public List<String> getEmails() {
        return emails;
    }

    public void setEmails(List<String> emails) {
        this.emails = emails;
    }

    /**
     * Returned as stored, null or empty included. Treating empty as an ordered queue is up to the
     * caller.
     */
    public String getQueueType() {
        return queueType;
    }

    public void setQueueType(String queueType) {
        this.queueType = queueType;
    }
}
