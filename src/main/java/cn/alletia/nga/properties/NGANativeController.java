/*
 * Controller for a loaded native ad that exposes its list of ad items and can close the ad.
 */
package cn.alletia.nga.properties;

import java.util.List;

public interface NGANativeController extends NGAdController {

    List<NGANativeAdData> getAdList();

    void closeAd();
}
