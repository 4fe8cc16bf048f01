package cn.tornevia.sdk.shell.network;

/**
 * 静默关闭流
 */
public class IoUtils extends cn.alletia.nga.shell.util.IoUtils {
}
