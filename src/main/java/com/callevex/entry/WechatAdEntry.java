/*
 * Holds one image URL, empty by default rather than null.
 */
package com.callevex.entry;

public class WechatAdEntry {
    public String imageUrl = "";
}
