// Stand-in for the maker's naming service client (com.baidu.noah.naming), which no registry serves.
package com.baidu.noah.naming;

/**
 * Stand-in for one instance of a naming-service service: its IP address.
 */
public class BNSInstance {

    private final String dottedIP;

    public BNSInstance(String dottedIP) {
        this.dottedIP = dottedIP;
    }

    public String getDottedIP() {
        return dottedIP;
    }
}
