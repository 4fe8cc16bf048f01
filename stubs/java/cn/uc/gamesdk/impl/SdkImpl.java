/*
 * Stand-in for the UC game SDK implementation (the plugin behind cn.tornevia.sdk.shell.ISdk that
 * UCGameSdk loads). Init, pay and exit go to the project's pay SDK (cn.uc.paysdk.SDKCore) and come back
 * as events: 1/2 init, 7/8 pay, 15 exit. There is no account service here, so login answers failure (5).
 */
package cn.uc.gamesdk.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.tornevia.sdk.shell.ISdk;
import cn.tornevia.sdk.shell.open.ParamInfo;
import cn.tornevia.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;
import cn.uc.paysdk.SDKCore;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;

import java.util.Map;

public class SdkImpl implements ISdk {

    @Override
    public void initSdk(Activity activity, SDKParams params) {
        Intent intent = new Intent();
        intent.putExtra("game_id", String.valueOf(((ParamInfo) params.get("gameParams")).getGameId()));
        intent.putExtra("biz_id", "JY");
        try {
            SDKCore.initSDK(activity, intent, new SDKCallbackListener() {
                @Override
                public void onSuccessful(int requestType, Response response) {
                    UCGameSdk.defaultSdk().postEvent(1);
                }

                @Override
                public void onErrorResponse(SDKError error) {
                    UCGameSdk.defaultSdk().postEvent(2, error.getMessage());
                }
            });
        } catch (SDKError e) {
            UCGameSdk.defaultSdk().postEvent(2, e.getMessage());
        }
    }

    @Override
    public void login(Activity activity, SDKParams params) {
        UCGameSdk.defaultSdk().postEvent(5, "no account service");
    }

    @Override
    public void pay(Activity activity, SDKParams params) {
        Intent intent = new Intent();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            intent.putExtra(entry.getKey(), String.valueOf(entry.getValue()));
        }
        try {
            SDKCore.pay(activity, intent, new SDKCallbackListener() {
                @Override
                public void onSuccessful(int requestType, Response response) {
                    Bundle data = new Bundle();
                    data.putString("response", "{\"trade_id\":\"" + response.getTradeId() + "\"}");
                    UCGameSdk.defaultSdk().postEvent(7, data);
                }

                @Override
                public void onErrorResponse(SDKError error) {
                    UCGameSdk.defaultSdk().postEvent(8, error.getMessage());
                }
            });
        } catch (Exception e) {
            UCGameSdk.defaultSdk().postEvent(8, e.getMessage());
        }
    }

    @Override
    public void exit(Activity activity, SDKParams params) {
        SDKCore.exitSDK(activity);
        UCGameSdk.defaultSdk().postEvent(15, "exit");
    }
}
