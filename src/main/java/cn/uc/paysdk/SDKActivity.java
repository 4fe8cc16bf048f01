package cn.uc.paysdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import cn.uc.paysdk.dispatch.DispatcherManager;
import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.util.Logger2;
import cn.uc.paysdk.face.Commands;
import cn.uc.paysdk.face.IActivityControl;
import cn.uc.paysdk.face.IDispatcher;
import cn.uc.paysdk.face.bridge.IProxyBridge;
import cn.uc.paysdk.face.listener.CallbackListener;
import cn.uc.paysdk.face.permission.IPermissionRequest;
import cn.uc.paysdk.face.permission.PermissionProxy;

/**
 * A host activity for SDK screens that owns no UI logic of its own. onCreate reads the "from"
 * value in the intent's "data" bundle, looks up the matching dispatcher and hands it the bundle
 * with this activity. Each later lifecycle event, key press and result goes to the registered
 * listener as a numeric code, with a Bundle for results. The listener is the only link back to the
 * dispatcher's code.
 */
public class SDKActivity extends Activity implements IActivityControl {
    private static final String TAG = "SdkActivity";
    private static final String EXTRA_REQUEST_MODE = "requestMode";
    private static final int REQUEST_MODE_DEFAULT = 0;
    private static final int REQUEST_MODE_BRIDGE = 1;

    private IProxyBridge bridge = null;

    private CallbackListener<Boolean, Bundle> listener = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requesting the feature has to happen before super.onCreate and before any content view
        // is set, or the window rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Follows the host game's activity, so the SDK screen is full-screen only when that
        // activity's window is.
        boolean isFullScreen = isFullScreen(CommonVars.activity);
        if (isFullScreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        getWindow().getDecorView().setDrawingCacheEnabled(true);

        Intent intent = getIntent();
        if (intent != null) {
            // Mode 1 attaches this activity to the permission request implementation, but only if
            // that implementation is also an IProxyBridge.
            int requestMode = intent.getIntExtra(EXTRA_REQUEST_MODE, REQUEST_MODE_DEFAULT);
            if (requestMode == REQUEST_MODE_BRIDGE) {
                IPermissionRequest request = PermissionProxy.getInstance().getRequestImpl();
                if (request instanceof IProxyBridge) {
                    IProxyBridge bridge = (IProxyBridge) request;
                    this.bridge = bridge;
                    bridge.attach(this);
                }
            }
        }

        // A recreated instance (saved state present) is closed rather than dispatched again, and
        // so is a launch whose "from" has no registered dispatcher.
        if (savedInstanceState == null) {
            Bundle bundle = getIntent().getBundleExtra("data");
            String from = bundle.getString("from");
            IDispatcher dispatcher = DispatcherManager.getInstance().getDispatcher(from);
            if (dispatcher != null) {
                dispatcher.invoke(Commands.ActivityCallback, bundle, this, null);
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * true表示activity主题是全屏显示，false表示不是
     *
     * @param sactivity
     * @return
     */
    public static boolean isFullScreen(Activity sactivity) {
        if (sactivity == null) {
            return false;
        }
        // True only when the FLAG_FULLSCREEN bit is set in the window's current attributes; a null
        // activity counts as not full-screen.
        return WindowManager.LayoutParams.FLAG_FULLSCREEN == (sactivity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    } // end of isFullScreen

    @Override
    public void setListener(CallbackListener<Boolean, Bundle> listener) {
        this.listener = listener;
    }

    @Override
    protected void onResume() {
        Logger2.debug(TAG, "==onResume==");
        if (listener != null) {
            // Code 9 means resume; it is sent before super.onResume runs.
            listener.callback(9, null);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        Logger2.debug(TAG, "==onPause==");
        if (listener != null) {
            // Code 10 means pause.
            listener.callback(10, null);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Logger2.debug(TAG, "==onDestroy==");
        if (listener != null) {
            // Code 2 means destroy.
            listener.callback(2, null);
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        Logger2.debug(TAG, "==finish==");
        if (listener != null) {
            // Code 6 is sent on every finish, including the early finishes in onCreate if a
            // listener was already set.
            listener.callback(6, null);
        }
        super.finish();
    }

    @Override
    public void onBackPressed() {
        Logger2.debug(TAG, "==onBackPressed==");
        if (listener != null) {
            // super is not called, so back alone never closes this activity; what happens next is
            // left to the listener, which gets code 14.
            listener.callback(14, null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger2.debug(TAG, "==onKeyDown==");
        // Back key presses also send code 14, so one press may reach the listener both here and
        // through onBackPressed.
        if (listener != null && keyCode == KeyEvent.KEYCODE_BACK) {
            listener.callback(14, null);
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (listener != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("requestCode", requestCode);
            bundle.putInt("resultCode", resultCode);
            if (data != null) {
                bundle.putBundle("data", data.getExtras());
            }
            // Code 13 carries requestCode and resultCode, plus the result intent's extras under
            // "data" when an intent was returned.
            listener.callback(13, bundle);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "==onRequestPermissionsResult==");
        if (listener != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("requestCode", requestCode);
            bundle.putStringArray("permissions", permissions);
            bundle.putIntArray("grantResults", grantResults);
            // Code 15 carries the permission request's code, the permissions and their grant
            // results unchanged.
            listener.callback(15, bundle);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
