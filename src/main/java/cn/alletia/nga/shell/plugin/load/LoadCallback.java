/*
 * Completion callback that delivers a loaded result of type T.
 */
package cn.alletia.nga.shell.plugin.load;

public interface LoadCallback<T> {

    void onComplete(T data);
}
