/*
 * Hands out one shared NGASDK instance, created once when this class loads.
 */
package cn.alletia.nga;

public class NGASDKFactory {

    private static final NGASDK sdk = new NGASDK();

    public static NGASDK getNGASDK() {
        return sdk;
    }
}
