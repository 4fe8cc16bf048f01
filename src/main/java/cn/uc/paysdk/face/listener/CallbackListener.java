/*
 * Generic callback that takes a type code and data and returns a value of type R.
 */
package cn.uc.paysdk.face.listener;

public interface CallbackListener<R, T> {

    R callback(int type, T data);
}
