/*
 * Stand-in for the UC pay SDK's native library loader. The native library (.so) is not part of this
 * program, so there is nothing to load: it answers 0 (loaded).
 */
package cn.uc.paysdk.util;

import android.content.Context;
import android.os.Bundle;

public class NativeLibLoader {

    public static int load(Context context, Bundle extras) {
        return 0;
    }
}
