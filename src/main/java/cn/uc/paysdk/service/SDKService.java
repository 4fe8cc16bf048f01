/*
 * Unbound service that starts a BlockMonitor in onCreate and stops it in onDestroy, so monitoring
 * lasts as long as this service instance. START_NOT_STICKY means the system does not recreate the
 * service after killing it.
 */
package cn.uc.paysdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.uc.paysdk.log.block.BlockMonitor;

/**
 * SDK 初始化成功后运行的服务,负责卡顿监控
 */
public class SDKService extends Service {

    private BlockMonitor blockMonitor;

    @Override
    public void onCreate() {
        super.onCreate();
        blockMonitor = new BlockMonitor(getApplicationContext());
        blockMonitor.start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        blockMonitor.stopMonitor();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses every bind request.
        return null;
    }
}
