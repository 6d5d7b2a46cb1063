// Stand-in for the maker's naming service client (com.baidu.noah.naming), which no registry serves.
package com.baidu.noah.naming;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the naming service client: a service name resolves to the comma-separated
 * addresses of the system property "bns.service.&lt;name&gt;", read on every call.
 */
public class BNSClient {

    public static final String PROPERTY_PREFIX = "bns.service.";

    /**
     * @throws BNSException when the name is not a known service
     */
    public List<BNSInstance> getInstanceByService(String serviceName) throws BNSException {
        String addresses = System.getProperty(PROPERTY_PREFIX + serviceName);
        if (addresses == null) {
            throw new BNSException("unknown service " + serviceName);
        }
        List<BNSInstance> instances = new ArrayList<BNSInstance>();
        for (String address : addresses.split(",")) {
            if (!address.trim().isEmpty()) {
                instances.add(new BNSInstance(address.trim()));
            }
        }
        return instances;
    }
}
