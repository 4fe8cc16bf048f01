/*
 * Public entry point for the game SDK: a process-wide singleton that creates the plugin
 * implementation lazily and forwards calls to it. initSdk must create the implementation first;
 * until then login, pay and exit throw AliNotInitException, and any call with a null activity
 * throws AliLackActivityException. Results reach registered receivers through postEvent, which
 * matches event numbers against @Subscribe annotations by reflection.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.util.Log;

import cn.tornevia.sdk.shell.ISdk;
import cn.tornevia.sdk.shell.even.SDKEventReceiver;
import cn.tornevia.sdk.shell.even.Subscribe;
import cn.tornevia.sdk.shell.exception.AliLackActivityException;
import cn.tornevia.sdk.shell.exception.AliNotInitException;
import cn.tornevia.sdk.shell.param.SDKParams;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 游戏 SDK 入口: 调用由插件创建的 SDK 实现,并把结果事件分发给接收者
 */
public class UCGameSdk {

    private static final String TAG = "UCGameSdk";
    private static final UCGameSdk INSTANCE = new UCGameSdk();

    /**
     * Copy-on-write, so postEvent can iterate while receivers are added from another thread
     * without a ConcurrentModificationException.
     */
    private final List<SDKEventReceiver> receivers = new CopyOnWriteArrayList<>();
    /**
     * Stays null if plugin creation fails, so a later initSdk tries again.
     */
    private ISdk sdk;

    public static UCGameSdk defaultSdk() {
        return INSTANCE;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        // A receiver already registered, by equals, is not added twice.
        if (!receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException();
        }
        if (sdk == null) {
            // The plugin is built from the Application, not the activity.
            sdk = new GameSdkLoader().createSdk(activity.getApplication());
        }
        if (sdk == null) {
            // No exception is thrown on failure. Instead, methods marked @Subscribe(event = 2)
            // receive the failure message.
            postEvent(2, "SDK 插件加载失败");
        } else {
            // Every initSdk call forwards to the implementation, not only the first.
            sdk.initSdk(activity, params);
        }
    }

    public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        loaded(activity).login(activity, params);
    }

    public void pay(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        loaded(activity).pay(activity, params);
    }

    public void exit(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        loaded(activity).exit(activity, params);
    }

    /**
     * The activity is checked before init state, so a null activity always reports
     * AliLackActivityException.
     */
    private ISdk loaded(Activity activity) throws AliLackActivityException, AliNotInitException {
        if (activity == null) {
            throw new AliLackActivityException();
        }
        if (sdk == null) {
            throw new AliNotInitException();
        }
        return sdk;
    }

    /**
     * 把事件交给各接收者以 @Subscribe(event = N) 标注的方法
     */
    public void postEvent(int event, Object... args) {
        // Runs on the caller's thread. Several receivers, or several methods on one receiver, can
        // handle the same event.
        for (SDKEventReceiver receiver : receivers) {
            // Only the receiver's own class is scanned, so inherited handlers are missed. Handlers
            // run in whatever order reflection returns them.
            for (Method method : receiver.getClass().getDeclaredMethods()) {
                Subscribe subscribe = method.getAnnotation(Subscribe.class);
                if (subscribe != null && subscribe.event() == event) {
                    try {
                        method.setAccessible(true);
                        // args must match the handler's parameters. Argument mismatches and
                        // exceptions thrown by the handler are logged and do not stop other
                        // handlers.
                        method.invoke(receiver, args);
                    } catch (Exception e) {
                        Log.e(TAG, "event " + event, e);
                    }
                }
            }
        }
    }
}
