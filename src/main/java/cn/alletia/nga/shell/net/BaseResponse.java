/*
 * Abstract base for network responses; it declares nothing beyond Result.
 */
package cn.alletia.nga.shell.net;

public abstract class BaseResponse implements Result {
}
