package cn.uc.paysdk.common.security;

import cn.alletia.nga.shell.util.IoUtils;

/**
 * 静默关闭流
 */
public class StreamUtil extends IoUtils {
}
