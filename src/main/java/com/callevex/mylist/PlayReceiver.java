/*
 * Alarm receiver that hands the push_ad action to NotificationHelper.pushAd; intents with any
 * other action, or with none, are ignored.
 */
package com.callevex.mylist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.callevex.ads.NotificationHelper;

/**
 * 定时推送的闹钟
 */
public class PlayReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("push_ad".equals(intent.getAction())) {
            NotificationHelper.getInstance().pushAd(context);
        }
    }
}
