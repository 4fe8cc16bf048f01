/*
 * Creates the game SDK implementation from a plugin package bundled in assets. createSdk calls
 * readProductName with the sdk_info asset, extracts productName plus ".apk" from the ucgamesdk
 * assets folder into the app's files directory, then loads SdkImpl from it through a
 * DexClassLoader. A failed extraction or load is logged and yields null. The class is also its own
 * log recorder and writes to logcat.
 */
package cn.uc.gamesdk;

import android.app.Application;
import android.util.Log;

import cn.tornevia.sdk.shell.ILogRecorder;
import cn.tornevia.sdk.shell.ISdk;
import cn.tornevia.sdk.shell.base.SdkLoader;

import dalvik.system.DexClassLoader;

import java.io.File;

/**
 * 从 assets/ucgamesdk 释放游戏 SDK 插件(按 list 中的 md5 校验)并创建其实现
 */
class GameSdkLoader extends SdkLoader implements ILogRecorder {

    private static final String ASSETS_DIR = "ucgamesdk";
    private static final String SDK_INFO = ASSETS_DIR + "/sdk_info";
    private static final String SDK_IMPL = "cn.uc.gamesdk.impl.SdkImpl";

    @Override
    public ISdk createSdk(Application application) {
        readProductName(application, SDK_INFO, this);
        // The plugin goes under ucgamesdk inside the app's internal files directory.
        String pluginDir = application.getFilesDir() + File.separator + ASSETS_DIR;
        String pluginName = productName + ".apk";
        if (!releasePlugin(application.getAssets(), ASSETS_DIR, pluginDir, pluginName, false)) {
            d("GameSdkLoader", "createSdk", "release failed: " + pluginName);
            // Returns null so the caller can report the failure instead of getting an exception.
            return null;
        }
        try {
            // The same directory doubles as the optimized dex output directory. Null means no
            // native library path.
            DexClassLoader loader = new DexClassLoader(pluginDir + File.separator + pluginName, pluginDir, null,
                    GameSdkLoader.class.getClassLoader());
            // Needs a public no-argument constructor. Failures in loading, instantiating or
            // casting are all caught below.
            return (ISdk) loader.loadClass(SDK_IMPL).newInstance();
        } catch (Exception e) {
            e("GameSdkLoader", "createSdk", "create failed", e, 2);
            return null;
        }
    }

    @Override
    public void d(String tag, String method, String msg) {
        // The method name prefixes the message, e.g. "createSdk: release failed: x.apk".
        Log.d(tag, method + ": " + msg);
    }

    @Override
    public void e(String tag, String method, String msg, Throwable e, int level) {
        // level is not used; every error goes to Log.e with its throwable.
        Log.e(tag, method + ": " + msg, e);
    }
}
