/*
 * Hooks called for each request: body parsing, download progress, then success or failure.
 */
package com.ly.http;

/**
 * 请求回调: parse 在后台线程把应答转成结果,其余方法在主线程回调
 */
public interface Callback<T> {

    T parse(byte[] body) throws Exception;

    void onLoding(long total, long current);

    void onSuccess(T result);

    void onFail(String err);
}
