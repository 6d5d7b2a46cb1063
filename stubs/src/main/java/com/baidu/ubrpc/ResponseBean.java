// Stand-in for the maker's ubrpc library (com.baidu.ubrpc), which no registry serves.
package com.baidu.ubrpc;

/**
 * The return type of a service method: {@link RPCClient} makes it through its no-arg constructor
 * and sets the reply's "result_params" on it, read as {@link #getResultParamsType()}.
 */
public abstract class ResponseBean {

    public abstract Object getResultParams();

    public abstract void setResultParams(Object resultParams);

    public abstract Class<?> getResultParamsType();
}
