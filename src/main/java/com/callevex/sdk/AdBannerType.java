/*
 * Where a banner sits: centred at the bottom or at the top.
 */
package com.callevex.sdk;

/**
 * 横幅位置
 */
public enum AdBannerType {
    CENTER_BOTTOM, CENTER_TOP
}
