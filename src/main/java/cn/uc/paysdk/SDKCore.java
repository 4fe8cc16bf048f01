/*
 * Static entry points that a game calls to initialize the SDK, start a payment, start a payment
 * from JavaScript and shut the SDK down. Initialization and JS payment check their arguments, load
 * native libraries and shared variables from the intent extras, then, on a background thread, run
 * the upgrade controller and look up a CheckAndDownload dispatcher. Its UpgradeCallback, or the
 * path taken without that dispatcher, ends in initCoreModule, which invokes the InitSdk or JsPay
 * command and starts SDKService on success. Payment and exit fetch their own dispatchers from the
 * DispatcherManager singleton, so they rely on an earlier initialization having loaded the core
 * module. The upgrade controller sits in a static field shared by all these paths, and results
 * reach the game through the caller's SDKCallbackListener.
 */
package cn.uc.paysdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.SharePreferenceCustom;
import cn.uc.paysdk.dispatch.DispatcherManager;
import cn.uc.paysdk.face.Commands;
import cn.uc.paysdk.face.IDispatcher;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;
import cn.uc.paysdk.log.Logger;
import cn.uc.paysdk.service.SDKService;
import cn.uc.paysdk.upgrade.UpgradeController;
import cn.uc.paysdk.util.Logger2;
import cn.uc.paysdk.util.NativeLibLoader;
import cn.uc.paysdk.util.SdkSetup;

public class SDKCore {

    private static final String TAG = "SDKCore_ugpsdk";

    /**
     * Every member is static, and the private constructor keeps the class from being instantiated.
     */
    private SDKCore() {
    }

    // 升级控制器
    private static UpgradeController sUpgradeCtrl;

    /**
     * 当前为空实现
     * @param application
     */
    public static void registerEnvironment(Application application) {
    }

    /**********************************************  游戏方法 ************************************************/
    /**
     * SDK初始化方法
     *
     * @param activity 游戏调用sdk的上下文
     * @param intent   游戏调用 intent
     * @param listener 回调接口
     * @throw SDKError SDK错误
     */
    @SuppressWarnings("all")
    public static void initSDK(final Activity activity, final Intent intent, final SDKCallbackListener listener) throws SDKError {
        Log.d(TAG, "ugpsdk init");

        // errorCode and errorMsg record a failure so the finally block can report it through
        // InitLog.fail. Zero means no failure. The codes are 1 for a null listener, 2 for a null
        // activity, 5 for a native load failure and 9 for any other exception.
        int errorCode = 0;
        String errorMsg = "";
        try {
            // 组装准备参数
            if (activity == null) {
                errorCode = 2;
                errorMsg = "context is null";
                // The catch below rethrows this SDKError to the caller, after finally has logged
                // code 2.
                throw new SDKError("context为空!");
            }
            //注册上下文到SdkSetup中
            SdkSetup.registerContext(activity.getApplicationContext());

            // This check comes after context registration, so a null listener still leaves the
            // context registered.
            if (listener == null) {
                errorCode = 1;
                errorMsg = "listen is null";
                throw new SDKError("初始化回调监听为空!");
            }
            // If the intent has no extras, native loading and CommonVars.initVars are skipped, and
            // the background thread gets a null bundle.
            final Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // A non-zero loader result only records error 5. CommonVars are still filled and
                // the upgrade thread still starts, so finally logs a failure even if the listener
                // later receives success.
                if (NativeLibLoader.load(activity.getApplicationContext(), bundle) != 0) {
                    errorCode = 5;
                    errorMsg = "Native So 加载失败";
                }
                CommonVars.initVars(activity, bundle);
            }
            Logger.init("shell_logs");
            // The upgrade check and core init run off the caller's thread, so initSDK returns
            // before the listener is called. Passing false selects the InitSdk command later in
            // initCoreModule.
            new Thread(new Runnable() {
                public void run() {
                    // 执行升级方法
                    checkUpgrade(activity, bundle, false, listener);
                }
            }).start();

        } catch (SDKError e) {
            throw e;
        } catch (Exception e) {
            // Any other exception becomes an SDKError with code -258 that goes to the listener
            // instead of being thrown. The message prefix is kept even when the exception has no
            // message.
            errorCode = 9;
            if (!TextUtils.isEmpty(e.getMessage())) {
                errorMsg = "初始化准备参数过程出错:" + e.getMessage();
            } else {
                errorMsg = "初始化准备参数过程出错:";
            }
            listener.onErrorResponse(new SDKError(errorMsg, -258));
        } finally {
            // This block runs on every path, including a rethrown SDKError. GAME_ID comes from the
            // game_id extra, and later Logger.markFail and markSuccess calls tag their records
            // with it.
            if (intent != null) {
                CommonVars.GAME_ID = intent.getStringExtra("game_id");
            }
            // InitLog.start runs after the work, with the user data stored under the SDK version
            // key. A failure is added only when both a code and a message were recorded. For
            // example, a native load failure gives code 5 and its message, so InitLog.fail(..., 5,
            // ...) follows start.
            InitLog.start(SharePreferenceCustom.getUserdata(activity, CommonVars.SDK_VERSION));
            if (errorCode > 0 && !TextUtils.isEmpty(errorMsg))
                InitLog.fail(SharePreferenceCustom.getUserdata(activity, CommonVars.SDK_VERSION), errorCode, errorMsg);
        }
    }

    /**
     * Runs on the background thread and creates the shared UpgradeController on first use. There
     * are three outcomes. With no core module, the listener gets an error and InitLog records code
     * 6. With a core module but no CheckAndDownload dispatcher, the upgrade is skipped and
     * initCoreModule runs directly. Otherwise the dispatcher runs the check, and UpgradeCallback
     * continues.
     */
    static void checkUpgrade(final Activity activity, final Bundle bundle, final boolean needInitSilent, final SDKCallbackListener listener) {
        // 升级服务
        if (sUpgradeCtrl == null) {
            sUpgradeCtrl = new UpgradeController(activity);
        }
        // 进行单独模块升级
        sUpgradeCtrl.checkUpgrade();
        // 启动校验并升级分发器
        if (DispatcherManager.getInstance().getCoreModule() != null) {
            IDispatcher d = DispatcherManager.getInstance().getDispatcher(Commands.CheckAndDownload);
            if (d == null) {
                Logger2.warn(TAG, 5007, "获取检查升级模块失败");
                Logger.markFail("upgrade", "upgrade.load_module_error", CommonVars.GAME_ID);
                initCoreModule(activity, bundle, needInitSilent, listener);
            } else {
                Logger2.debug(TAG, "开始调用检查升级接口：" + Commands.CheckAndDownload.name());
                d.invoke(Commands.CheckAndDownload, bundle, activity, new UpgradeCallback(activity, bundle, needInitSilent, listener));
            }
        } else {
            Logger2.warn(TAG, 5008, "加载模块失败!");
            notifyError(listener, new SDKError("加载模块失败!"));
            InitLog.fail(SharePreferenceCustom.getUserdata(activity, CommonVars.SDK_VERSION), 6, "核心插件加载失败");
        }
    }

    /**
     * 是否是调试模式
     *
     * @param mode true:调试模式,输出日志
     *             false:非调试模式,不输出日志
     */
    public static void setDebugMode(boolean mode) {
        // The flag is stored in CommonVars, where other SDK code reads it.
        CommonVars.debugMode = mode;
    }


    /**
     * JS调用SDK支付接口<br/>
     *
     * @param activity        主调用SDK Activity
     * @param origianlPayInfo 从js传入的payInfo数据
     * @param intent          主调用SDK传入的数据
     * @param listener        请求回调后的监听
     * @throws Exception
     */
    public static void jsPay(final Activity activity, final String origianlPayInfo, final Intent intent, final SDKCallbackListener listener) throws Exception {
        // 先注册上下文
        SdkSetup.registerContext(activity);

        //1、如果listener为空，SDK需要抛出异常
        if (listener == null) {
            // A missing listener is thrown rather than reported, because there is no callback to
            // report it through. The checks below report through the listener and return.
            throw new SDKError("初始化回调监听为空!");
        }
        //2、如果Activity为空，SDK需要调用listener.onError接口传出错误
        if (activity == null) {
            listener.onErrorResponse(new SDKError("初始化上下文对象为空!"));
            return;
        }
        //3、如果intent为空，SDK需要调用listener.onError接口传出错误
        if (intent == null) {
            // Bad input uses code 4096, while the null-activity error above is built without a
            // code.
            listener.onErrorResponse(new SDKError("初始化Intent对象为空!", 4096));
            return;
        }
        //4、如果origianlPayInfo为空，SDK需要调用listener.onError接口传出错误
        if (TextUtils.isEmpty(origianlPayInfo)) {
            listener.onErrorResponse(new SDKError("PayInfo数据为空!", 4096));
            return;
        }
        //5、传入PayInfo数据
        SdkSetup.applyPayInfo(origianlPayInfo, intent);

        final Bundle bundle = intent.getExtras();
        // The raw payInfo string is added to the extras bundle before the bundle is handed to
        // NativeLibLoader, CommonVars and the dispatchers.
        bundle.putString("pay_info", origianlPayInfo);
        // 加载本地 so 库
        int errorCode = NativeLibLoader.load(activity, bundle);

        // Unlike initSDK, a native load failure here stops the flow with code 4114, and CommonVars
        // are not initialized.
        if (errorCode != 0) {
            listener.onErrorResponse(new SDKError("so 初始化失败! code=" + errorCode, 4114));
            return;
        } else {
            CommonVars.initVars(activity, bundle);
        }
        Logger.init("shell_logs");
        // 6、进入耗时异步处理
        new Thread(new Runnable() {
            public void run() {
                // 执行升级方法
                // 升级服务
                if (sUpgradeCtrl == null) {
                    sUpgradeCtrl = new UpgradeController(activity);
                }
                // 进行单独模块升级
                sUpgradeCtrl.checkUpgrade();
                // 启动校验并升级分发器
                if (DispatcherManager.getInstance().getCoreModule() != null) {
                    IDispatcher d = DispatcherManager.getInstance().getDispatcher(Commands.CheckAndDownload);
                    if (d == null) {
                        Logger2.warn(TAG, 5007, "获取检查升级模块失败");
                        Logger.markFail("upgrade", "upgrade.load_module_error", CommonVars.GAME_ID);
                        initCoreModule(activity, bundle, true, listener);
                    } else {
                        Logger2.debug(TAG, "开始调用检查升级接口：" + Commands.CheckAndDownload.name());
                        d.invoke(Commands.CheckAndDownload, bundle, activity, new UpgradeCallback(activity, bundle, true, listener));
                    }
                } else {
                    Logger.markFail("init", "init.load_module_error", CommonVars.GAME_ID);
                    Logger2.warn(TAG, 5008, "加载模块失败!");

                    InitLog.fail(SharePreferenceCustom.getUserdata(activity, CommonVars.SDK_VERSION), 6, "jspay 加载核心模块失败1!");
                    notifyError(listener, new SDKError("加载模块失败!"));
                }
            }
        }).start();
    }


    /**
     * SDK支付方法
     *
     * @param activity 游戏调用sdk的上下文
     * @param intent   游戏调用 intent
     * @param listener 回调接口
     * @throws Exception
     */
    public static void pay(final Activity activity, final Intent intent, final SDKCallbackListener listener) throws Exception {
        try {
            // Each early exit logs PayLog.openFail with its own step number (1 to 4, then 6) and
            // reports a distinct error code from 4100 to 4103, or 4097. Only the null-listener
            // case throws.
            if (listener == null) {
                PayLog.openFail(1, "callBack is null");
                throw new SDKError("callBack is null", 4100);
            }
            if (activity == null) {
                PayLog.openFail(2, "context is null");
                safeNotifyError(new SDKError("context is null", 4101), listener);
                return;
            }
            if (intent == null) {
                PayLog.openFail(3, "intent is null");
                safeNotifyError(new SDKError("intent is null", 4102), listener);
                return;
            }
            if (intent.getExtras() == null) {
                PayLog.openFail(4, "params is null");
                safeNotifyError(new SDKError("params is null", 4103), listener);
                return;
            }
            // exitSDK does nothing while CommonVars.context is null, and pay sets that field here.
            CommonVars.context = activity.getApplicationContext();
            CommonVars.activity = activity;

            // 加载分发器
            final Bundle bundle = intent.getExtras();
            // A null Pay dispatcher means no earlier initialization loaded the core module, which
            // is reported to the game as 4097.
            IDispatcher d = DispatcherManager.getInstance().getDispatcher(Commands.Pay);
            if (d == null) {
                PayLog.openFail(6, "plugin load error");
                Logger2.error(TAG, 5011, "SDK未初始化成功，请重新初始化!");
                safeNotifyError(new SDKError("SDK未初始化成功，请重新初始化!", 4097), listener);
                return;
            }
            // 调用分发器
            d.invoke(Commands.Pay, bundle, activity, new SDKCallbackListener() {
                public void onSuccessful(int requestType, Response response) {
                    // requestType 4111 is recorded as an open success and is not passed to the
                    // game. Any other type is logged as a payment success and forwarded.
                    if (requestType == 4111) {
                        PayLog.openSuc();
                    } else {
                        PayLog.paySuc(response);
                        listener.onSuccessful(requestType, response);
                    }
                }

                @Override
                public void onErrorResponse(SDKError error) {
                    // Error code 4112 is logged as an open failure and not forwarded. Every other
                    // error, including a null one, goes to PayLog.payFail and then to the game
                    // listener.
                    if (error != null && error.getCode() == 4112) {
                        PayLog.openFail(error.getCode(), error.getMessage());
                    } else {
                        PayLog.payFail(error);
                        listener.onErrorResponse(error);
                    }
                }
            });
        } finally {
            // PayLog.start runs in finally, after the checks and the dispatch, on every path
            // including the thrown 4100.
            PayLog.start();
        }
    }


    /**
     * SDK结束方法
     *
     * @param activity 游戏调用sdk的上下文
     */
    public static void exitSDK(final Activity activity) {
        if (CommonVars.context == null) {
            return;
        }
        // The ExitSdk dispatcher is invoked with all arguments null. Exceptions inside the try are
        // printed and not rethrown, and stopService still runs when no dispatcher exists.
        IDispatcher d = DispatcherManager.getInstance().getDispatcher(Commands.ExitSdk);

        try {
            if (d != null) {
                d.invoke(Commands.ExitSdk, null, null, null);
            }
            //停止SDKService
            Intent srv = new Intent(CommonVars.context, SDKService.class);
            CommonVars.context.stopService(srv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    ///////////////////////////////  以下内部函数处理  //////////////////////////////////


    private static void initCoreModule(final Activity activity, final Bundle bundle, final boolean needInitSilent, final SDKCallbackListener listener) {
        // SdkListener is initialized with the application before any dispatch. If no dispatcher is
        // found (code 6) or an exception occurs (code 9), the failure is only logged, and the game
        // listener is not called on those paths.
        try {
            SdkListener.getSdkListener().init(activity.getApplication());
            Commands command = Commands.InitSdk;
            // needInitSilent is true on the jsPay path, which selects the JsPay command. initSDK
            // passes false and keeps InitSdk.
            if (needInitSilent) {
                command = Commands.JsPay;
            }
            IDispatcher d = DispatcherManager.getInstance().getDispatcher(command);
            if (d == null) {
                Logger2.error(TAG, 5012, "获取不到初始化函数!");

                InitLog.fail(SharePreferenceCustom.getUserdata(activity.getApplicationContext(), CommonVars.SDK_VERSION), 6, "dispatcher is null");
            } else {
                d.invoke(command, bundle, activity, new SDKCallbackListener() {
                    public void onSuccessful(int requestType, Response response) {
                        // requestType 4113 skips starting SDKService and the game callback, but
                        // still logs InitLog.suc.
                        if (requestType != 4113) {
                            Logger2.debug(TAG, "初始化成功，启动SDKService!");
                            Intent srv = new Intent(activity, SDKService.class);
                            activity.startService(srv);
                            listener.onSuccessful(requestType, response);
                        }
                        InitLog.suc(SharePreferenceCustom.getUserdata(activity, CommonVars.SDK_VERSION));
                        // After InitLog.suc has read the stored user data, it is overwritten with
                        // an empty string under the same SDK version key.
                        SharePreferenceCustom.saveUserdata(activity, CommonVars.SDK_VERSION, "");
                    }

                    public void onErrorResponse(SDKError error) {
                        Logger2.error(TAG, 5013, "初始化SDK过程失败!");
                        listener.onErrorResponse(error);

                        // The listener is told first, then InitLog records code 8 with the stored
                        // user data.
                        InitLog.fail(SharePreferenceCustom.getUserdata(activity, CommonVars.SDK_VERSION), 8, "plugin run error");
                    }
                });
            }
        } catch (Exception e) {
            Logger2.error(TAG, 5013, e.getMessage());
            InitLog.fail(SharePreferenceCustom.getUserdata(activity, CommonVars.SDK_VERSION), 9, e.getMessage());
        }
    }

    /**
     * Calls the listener directly, so a null listener or an exception thrown by the listener
     * propagates to the caller. safeNotifyError below skips a null listener and logs any Throwable
     * instead.
     */
    private static void notifyError(SDKCallbackListener listener, SDKError error) {
        listener.onErrorResponse(error);
    }

    private static void safeNotifyError(SDKError error, SDKCallbackListener listener) {
        if (listener != null) {
            try {
                listener.onErrorResponse(error);
            } catch (Throwable t) {
                Logger2.debug(TAG, t.getMessage());
            }
        }
    }

    /**
     * Carries the init arguments across the asynchronous CheckAndDownload call so that
     * initialization continues after the check. requestType 1 triggers a second upgrade check and
     * DispatcherManager.reload, and init then runs only if the reloaded manager is loaded and has
     * a core module. Otherwise InitLog records code 6 and the listener gets an error.
     */
    static class UpgradeCallback implements SDKCallbackListener {

        private final Activity activity;

        private final Bundle bundle;

        private final SDKCallbackListener listener;

        private final boolean needInitSilent;

        public UpgradeCallback(Activity activity, Bundle bundle, boolean needInitSilent, SDKCallbackListener listener) {
            this.activity = activity;
            this.bundle = bundle;
            this.listener = listener;
            this.needInitSilent = needInitSilent;
        }


        public void onSuccessful(int requestType, Response response) {
            Logger2.debug(TAG, "检查升级成功!");
            Logger.markSuccess("upgrade", CommonVars.GAME_ID);
            if (requestType == 1) {
                //重新检查一次
                sUpgradeCtrl.checkUpgrade();
                //重新加载
                DispatcherManager.reload();
                if (DispatcherManager.getInstance().isLoaded() && DispatcherManager.getInstance().getCoreModule() != null) {
                    //加载稳定模块
                    initCoreModule(activity, bundle, needInitSilent, listener);
                } else {
                    InitLog.fail(SharePreferenceCustom.getUserdata(activity, CommonVars.SDK_VERSION), 6, "升级后加载核心模块失败!");
                    notifyError(listener, new SDKError("加载核心模块失败!"));
                }
            } else {
                // Any success type other than 1 goes straight to init with the modules already
                // loaded.
                initCoreModule(activity, bundle, needInitSilent, listener);
            }
        }

        public void onErrorResponse(SDKError error) {
            // An upgrade error is not passed to the game, and initialization proceeds with the
            // current modules.
            initCoreModule(activity, bundle, needInitSilent, listener);
        }
    }

}
