/*
 * Stand-in for the UC pay SDK's native API (the JNI side of its .so, which is not part of this program):
 * there is no native library version to report.
 */
package cn.uc.paysdk.common.utils;

public class NativeApi {

    public static String getVersion() {
        return "";
    }
}
