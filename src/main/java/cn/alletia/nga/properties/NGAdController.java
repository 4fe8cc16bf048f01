/*
 * Empty marker type for controllers handed to onReadyAd. NGANativeController builds on it.
 */
package cn.alletia.nga.properties;

public interface NGAdController {
}
