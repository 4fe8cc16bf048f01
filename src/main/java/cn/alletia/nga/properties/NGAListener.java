/*
 * Base ad lifecycle callbacks: request, ready with a controller, show, error with code and
 * message, close and click.
 */
package cn.alletia.nga.properties;

public interface NGAListener {

    void onRequestAd();

    <T extends NGAdController> void onReadyAd(T controller);

    void onShowAd();

    void onErrorAd(int code, String message);

    void onCloseAd();

    void onClickAd();
}
