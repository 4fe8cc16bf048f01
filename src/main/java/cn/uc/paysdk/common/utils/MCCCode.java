/*
 * Static map from mobile country code to a two-letter region, filled once at class load. get
 * returns null for codes not listed.
 */
package cn.uc.paysdk.common.utils;

import android.util.SparseArray;

/**
 * 移动国家码(MCC)对应的国家
 */
public class MCCCode {

    public static final SparseArray<String> array = new SparseArray<>();

    static {
        array.put(460, "CN");
        array.put(461, "CN");
        array.put(454, "HK");
        array.put(455, "MO");
        array.put(466, "TW");
    }
}
