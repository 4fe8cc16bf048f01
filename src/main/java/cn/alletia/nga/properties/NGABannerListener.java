/*
 * Marker listener type for banner ads; it adds nothing to NGAListener.
 */
package cn.alletia.nga.properties;

public interface NGABannerListener extends NGAListener {
}
