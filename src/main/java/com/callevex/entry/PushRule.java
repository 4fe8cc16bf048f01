/*
 * Push timing in minutes: the first push after 60, then every 1440 (one day).
 */
package com.callevex.entry;

/**
 * 推送规则(分钟)
 */
public class PushRule {
    public int firstDelay = 60;
    public long interval = 24 * 60;
}
