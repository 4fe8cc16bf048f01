/*
 * Clearing replaces the DispatcherManager singleton, which loads the core module class again at
 * once.
 */
package cn.uc.paysdk.cache;

import cn.uc.paysdk.dispatch.DispatcherManager;

public class SdkCacheManager {

    /**
     * 丢弃缓存的核心模块,使新版本生效
     */
    public static void clear() {
        DispatcherManager.reload();
    }
}
