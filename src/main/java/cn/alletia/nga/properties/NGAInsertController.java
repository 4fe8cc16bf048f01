/*
 * Insert ad controller contract that adds show and cancel operations to NGAdController.
 */
package cn.alletia.nga.properties;

public interface NGAInsertController extends NGAdController {

    void showAd();

    void cancelAd();
}
