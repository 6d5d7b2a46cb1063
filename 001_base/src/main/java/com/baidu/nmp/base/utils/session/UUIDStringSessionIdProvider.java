/*
 * Generates each session id as the text form of a random UUID.
 */
package com.baidu.nmp.base.utils.session;

import java.util.UUID;

public class UUIDStringSessionIdProvider implements SessionIdProvider {

    public String createSessionId() {

        return UUID.randomUUID().toString();
    }

}
