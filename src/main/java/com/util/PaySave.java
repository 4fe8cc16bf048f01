/*
 * Writes each payment outcome as one comma-separated line to pay.log in the app's files directory.
 */
package com.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 支付记录: 每次结果追加一行到应用文件 pay.log
 */
public class PaySave {

    private final Context context;

    public PaySave(Context context) {
        this.context = context;
    }

    public void savePayLog(boolean success, String s1, int resultCode, String content, String orderId,
                           String payName, String payId) {
        // Seconds-precision timestamp; Locale.US keeps the digits ASCII whatever the device locale
        // is.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        // The fields are joined in parameter order with no quoting, and null arguments are written
        // as the text null.
        AppUtil.writeTxtToFile(time + "," + success + "," + s1 + "," + resultCode + "," + content + "," + orderId
                + "," + payName + "," + payId, context.getFilesDir() + "/", "pay.log");
    }
}
