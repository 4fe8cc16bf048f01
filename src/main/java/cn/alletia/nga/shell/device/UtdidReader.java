/*
 * Reads a device identifier by looking up a class by name at run time and calling its methods
 * through reflection, so the code builds and runs even when that class is absent. The singleton
 * and its value method are cached in static fields, and the synchronized method keeps concurrent
 * first calls from filling them at once.
 */
package cn.alletia.nga.shell.device;

import android.content.Context;

import cn.alletia.nga.shell.log.Logger2;

import java.lang.reflect.Method;

/**
 * 唯一识别码
 */
public class UtdidReader {

    private static Object instance;
    private static Method valueMethod;

    /**
     * 通过反射读取UTDID,读取失败时返回空字符串
     */
    public static synchronized String getUtdid(Context context) {
        try {
            // Both fields are set together on the first successful lookup; after that, the context
            // passed to later calls is ignored.
            if (instance == null || valueMethod == null) {
                Class<?> utdid;
                utdid = Class.forName("com.ta.utdid2.device.UTUtdid");
                Method instanceMethod = utdid.getMethod("instance", Context.class);
                instance = instanceMethod.invoke(null, context);
                valueMethod = utdid.getMethod("getValue");
            }

            return (String) valueMethod.invoke(instance);
        } catch (ClassNotFoundException e) {
            Logger2.warn("can not found class %s", "com.ta.utdid2.device.UTUtdid");
        } catch (Throwable e) {
            Logger2.error(e);
        }

        return "";
    }
}
