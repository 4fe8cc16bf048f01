/*
 * Static holder for the application context. init must run before getConnectivityManager, which
 * reads the stored context.
 */
package cn.tornevia.sdk.shell;

import android.content.Context;
import android.net.ConnectivityManager;

/**
 * 应用上下文
 */
public class AppContext {

    private static Context context;

    public static void init(Context ctx) {
        // Keeps the application context, so no Activity is retained by this static field.
        context = ctx.getApplicationContext();
    }

    public static ConnectivityManager getConnectivityManager() {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
