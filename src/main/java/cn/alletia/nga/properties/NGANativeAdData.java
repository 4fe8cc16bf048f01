/*
 * One native ad item: its image list, its logo string, and an exposure call that takes the view it
 * is shown in.
 */
package cn.alletia.nga.properties;

import android.view.View;

import java.util.List;

public interface NGANativeAdData {

    List<String> getImgList();

    String getAdLogo();

    void exposure(View view);
}
