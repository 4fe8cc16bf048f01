package cn.alletia.nga.shell;

/**
 * 插件入口接口,插件的 PluginEntry 实现它
 */
public interface Invoker {

    Object invoke(String action, Object[] params);
}
