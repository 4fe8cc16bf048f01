/*
 * Banner controller contract that adds show and close operations to NGAdController.
 */
package cn.alletia.nga.properties;

public interface NGABannerController extends NGAdController {

    void showAd();

    void closeAd();
}
