/*
 * Callback that receives the new path of a log file after it has been renamed. Logger uses it to
 * start an upload.
 */
package cn.uc.paysdk.log;

public interface RenameListener {

    void onRenamed(String newPath);
}
