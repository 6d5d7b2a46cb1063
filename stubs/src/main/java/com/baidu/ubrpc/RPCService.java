// Stand-in for the maker's ubrpc library (com.baidu.ubrpc), which no registry serves.
package com.baidu.ubrpc;

/**
 * Marks an interface whose proxy {@link RPCClient.Manager#getServiceProxy} makes.
 */
public interface RPCService {
}
