package cn.uc.paysdk.common.utils;

/**
 * Plain static flag, not volatile, that starts as false.
 */
public class TraceRecord {

    /**
     * 下一条运行状态日志是否附带操作轨迹
     */
    public static boolean SEND = false;
}
