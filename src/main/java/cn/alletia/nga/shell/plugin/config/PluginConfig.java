package cn.alletia.nga.shell.plugin.config;

/**
 * 插件目录配置
 */
public class PluginConfig {

    /**
     * assets 中的插件目录,也是应用数据目录下的插件目录
     */
    public static final String PLUGIN_DIR = "adpsdk/plugin";

    /**
     * assets 中 version.ini 所在目录
     */
    public static final String ASSETS_VERSION_FILE = PLUGIN_DIR;

    /**
     * 软链接目录: [0] active (stable), [1] backup (updates)
     */
    public static final String[] LINK_DIRS = {"stable", "updates"};

    public static final String[] DIR_NAMES = LINK_DIRS;

    /**
     * 软链接指向的真实目录
     */
    public static final String[] SLOT_DIRS = {"p0", "p1", "p2"};
}
