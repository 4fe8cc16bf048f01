/*
 * Lazily created singleton over the private "protocol" preferences that stores whether the privacy
 * agreement was accepted. It reads false until setIsAgreeProtocl(true) is called.
 */
package com.callevex.protocol;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 是否已同意隐私协议
 */
public class SharedInfoService {

    private static SharedInfoService instance;

    private final SharedPreferences prefs;

    private SharedInfoService(Context context) {
        // The application context keeps the singleton from holding on to the activity that first
        // asked for it.
        prefs = context.getApplicationContext().getSharedPreferences("protocol", Context.MODE_PRIVATE);
    }

    public static SharedInfoService getInstance(Context context) {
        if (instance == null) {
            instance = new SharedInfoService(context);
        }
        return instance;
    }

    public boolean getIsAgreeProtocol() {
        return prefs.getBoolean("agree", false);
    }

    public void setIsAgreeProtocl(boolean agree) {
        prefs.edit().putBoolean("agree", agree).apply();
    }
}
