/*
 * Plain holder that pairs a sample time with captured stack text.
 */
package cn.uc.paysdk.log.block;

/**
 * 主线程堆栈采样
 */
public class BlockSample {
    public long time;
    public String stack;
}
