/*
 * Names of the calls routed to the core module. DispatcherManager uses each constant's name as the
 * lookup key.
 */
package cn.uc.paysdk.face;

public enum Commands {
    CheckAndDownload, InitSdk, JsPay, Pay, ExitSdk, ActivityCallback
}
