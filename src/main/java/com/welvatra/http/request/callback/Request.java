package com.welvatra.http.request.callback;

/**
 * 可发送的请求
 */
public interface Request<T> {
    /** Starts the transfer without blocking the caller. */
    void send(String url);
}
