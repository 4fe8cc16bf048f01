/*
 * Bounded in-memory trail of recent operation names. Logger adds each record's class name here.
 */
package cn.uc.paysdk.common.utils;

import java.util.LinkedList;

import org.json.JSONArray;

/**
 * 最近的 SDK 操作轨迹
 */
public class OpInfo {

    private static final int MAX_OPS = 20;
    private static final LinkedList<String> ops = new LinkedList<>();

    public static synchronized void record(String op) {
        ops.add(op);
        // Adding the 21st entry drops the oldest, so at most 20 remain, in insertion order.
        if (ops.size() > MAX_OPS) {
            ops.removeFirst();
        }
    }

    public static synchronized JSONArray dumpTrace() {
        return new JSONArray(ops);
    }
}
