package com.baidu.nmp.base.utils.mq;

/**
 * Handles one message type; the listener parses the JSON text into getMessageClass before calling
 * it.
 */
public interface MessageHandler<T> {

    /**
     * @param message
     * @return result code; -2 means the message failed
     */
    public int handleMessage(T message);
    
    public Class<T> getMessageClass();
}
