/*
 * Generic result callback: success with data, or failure with a code and message.
 */
package cn.alletia.nga.shell.callback;

public interface Callback<T> {

    void onSuccess(T data);

    void onFailure(int code, String msg);
}
