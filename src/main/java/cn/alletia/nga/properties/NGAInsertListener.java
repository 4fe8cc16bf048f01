/*
 * Marker listener type for insert ads; it adds nothing to NGAListener.
 */
package cn.alletia.nga.properties;

public interface NGAInsertListener extends NGAListener {
}
