/*
 * Holds the core module dispatcher, created by reflection from a fixed class name on the first
 * getCoreModule call. reload installs a new manager and loads it at once, so callers still holding
 * the old instance keep the old module. getDispatcher returns that single module for any non-null
 * name, or null until loading succeeds.
 */
package cn.uc.paysdk.dispatch;

import cn.uc.paysdk.face.Commands;
import cn.uc.paysdk.face.IDispatcher;
import cn.uc.paysdk.util.Logger2;

/**
 * 核心模块的加载与分发
 */
public class DispatcherManager {

    private static final String TAG = "DispatcherManager";
    private static final String CORE_MODULE = "cn.uc.paysdk.core.CoreModule";

    private static DispatcherManager instance = new DispatcherManager();

    private IDispatcher coreModule;

    public static DispatcherManager getInstance() {
        return instance;
    }

    /**
     * 丢弃已加载的核心模块并重新加载
     */
    public static synchronized void reload() {
        instance = new DispatcherManager();
        instance.getCoreModule();
    }

    public synchronized Object getCoreModule() {
        if (coreModule == null) {
            try {
                // Needs a public no-arg constructor. Any failure, including a wrong type, is
                // logged and leaves the field null, so the next call tries again.
                coreModule = (IDispatcher) Class.forName(CORE_MODULE).newInstance();
            } catch (Exception e) {
                Logger2.error(TAG, 5001, "加载核心模块失败:" + e);
            }
        }
        return coreModule;
    }

    public boolean isLoaded() {
        // True only after getCoreModule has succeeded on this instance.
        return coreModule != null;
    }

    public IDispatcher getDispatcher(Commands command) {
        return getDispatcher(command.name());
    }

    public IDispatcher getDispatcher(String from) {
        // Every command name routes to the same core module.
        return from == null ? null : coreModule;
    }
}
