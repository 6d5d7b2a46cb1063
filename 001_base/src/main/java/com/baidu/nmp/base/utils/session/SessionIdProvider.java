/*
 * Defines how new session ids are generated, one string per call.
 */
package com.baidu.nmp.base.utils.session;

/**
 * 提供session id的生成方式
 * 
 * 
 */
public interface SessionIdProvider {

    String createSessionId();
}
