/*
 * Splash ad callbacks, adding a tick that carries a millisecond value.
 */
package cn.alletia.nga.properties;

public interface NGAWelcomeListener extends NGAListener {

    void onTimeTickAd(long millis);
}
