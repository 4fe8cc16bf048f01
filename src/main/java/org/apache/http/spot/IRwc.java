package org.apache.http.spot;

/**
 * 任务式广告的回调
 */
public interface IRwc {
}
