/*
 * Starts an ad load: it initializes ReportSender with the activity and app id, then has
 * PluginLoader invoke the "loadAd" action with the activity and properties.
 */
package cn.alletia.nga;

import cn.alletia.nga.properties.NGAProperties;
import cn.alletia.nga.shell.ReportSender;
import cn.alletia.nga.shell.loader.PluginLoader;

/**
 * 广告 SDK 入口: 请求经壳加载的插件执行
 */
public class NGASDK {

    NGASDK() {
    }

    public void loadAd(NGAProperties properties) {
        ReportSender.getInstance().init(properties.getActivity(), properties.getAppId());
        PluginLoader.getInstance().invoke("loadAd", properties.getActivity(), properties);
    }
}
