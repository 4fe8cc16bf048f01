/*
 * Wraps a Request that can be cancelled or run through sync, block or enqueue with a Callback.
 */
package com.ly.http;

public interface Call<T> {

    Request getRequest();

    void cancel();

    void sync(Callback<T> callback);
    void block(Callback<T> callback);

    void enqueue(Callback<T> callback);
}
