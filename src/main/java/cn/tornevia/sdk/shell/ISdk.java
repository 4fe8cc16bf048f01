/*
 * Game SDK operations (init, login, pay and exit), each given the current activity and a parameter
 * object.
 */
package cn.tornevia.sdk.shell;

import android.app.Activity;

import cn.tornevia.sdk.shell.param.SDKParams;

/**
 * 游戏 SDK 的实现,由 SdkLoader 从插件中创建
 */
public interface ISdk {

    void initSdk(Activity activity, SDKParams params);

    void login(Activity activity, SDKParams params);

    void pay(Activity activity, SDKParams params);

    void exit(Activity activity, SDKParams params);
}
