/*
 * Registers broadcast receivers on the application context with the not-exported flag, so other
 * apps cannot send to them. unregister must get the same receiver object that was registered, or
 * the platform throws.
 */
package cn.uc.paysdk.log.block;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

/**
 * 应用内广播的注册,接收者不对外导出
 */
public class ReceiverRegistry {

    private final Context context;

    private ReceiverRegistry(Context context) {
        // Keeping the application context means every wrapper registers and unregisters on the
        // same context and never holds an activity.
        this.context = context.getApplicationContext();
    }

    public static ReceiverRegistry get(Context context) {
        return new ReceiverRegistry(context);
    }

    public void register(BroadcastReceiver receiver, IntentFilter filter) {
        context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    public void unregister(BroadcastReceiver receiver) {
        context.unregisterReceiver(receiver);
    }
}
