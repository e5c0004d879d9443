package com.bralevo.lib.http;

/** Answer of the account API: errcode 0 = ok. */
public class HttpResult<T> {
    public int errcode;
    public String errmsg;
    public T data;
}
