// Stand-in for the maker's UC sign-in client library (com.baidu.uc), which no registry serves.
package com.baidu.uc.protocol;

/**
 * The result of a sign-in check: the signed-in user's ucid, 0 when nobody is signed in.
 */
public class CasCheckResponse {

    private final long ucid;

    public CasCheckResponse(long ucid) {
        this.ucid = ucid;
    }

    public long getUcid() {
        return ucid;
    }
}
