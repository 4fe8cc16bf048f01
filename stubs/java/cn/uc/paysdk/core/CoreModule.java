/*
 * Stand-in for the UC pay SDK's downloadable core module (billing), which DispatcherManager loads.
 * CheckAndDownload answers "nothing new", InitSdk answers success, ExitSdk does nothing, ActivityCallback
 * listens to SDKActivity and closes it on back. Pay and JsPay answer unpaid (an SDKError): no order is ever
 * paid here unless a test's own call sets it with setPaid(true).
 */
package cn.uc.paysdk.core;

import android.app.Activity;
import android.os.Bundle;

import cn.uc.paysdk.face.Commands;
import cn.uc.paysdk.face.IActivityControl;
import cn.uc.paysdk.face.IDispatcher;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;
import cn.uc.paysdk.face.listener.CallbackListener;

public class CoreModule implements IDispatcher {

    private static volatile boolean paid = false;

    /** For tests only: whether the stand-in billing answers paid. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    @Override
    public void invoke(Commands command, Bundle bundle, final Activity activity, SDKCallbackListener listener) {
        switch (command) {
            case CheckAndDownload:
                listener.onSuccessful(0, null);
                break;
            case InitSdk:
                listener.onSuccessful(0, new Response(""));
                break;
            case Pay:
                listener.onSuccessful(4111, null);
                // fall through: the cashier is open, the order is answered
            case JsPay:
                if (paid) {
                    listener.onSuccessful(0, new Response("T" + System.currentTimeMillis()));
                } else {
                    listener.onErrorResponse(new SDKError("unpaid", 4098));
                }
                break;
            case ActivityCallback:
                ((IActivityControl) activity).setListener(new CallbackListener<Boolean, Bundle>() {
                    @Override
                    public Boolean callback(int type, Bundle data) {
                        if (type == 14) {
                            activity.finish();
                        }
                        return true;
                    }
                });
                break;
            default:
                break;
        }
    }
}
