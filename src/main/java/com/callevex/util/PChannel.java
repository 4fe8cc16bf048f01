/*
 * Tag strings; SdkManager matches spot entries against TAG_UC.
 */
package com.callevex.util;

/**
 * 广告平台标签
 */
public class PChannel {
    public static final String TAG_GOOGLE = "google";
    public static final String TAG_UC = "uc";
}
