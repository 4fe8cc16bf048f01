/*
 * Logging sink taking a tag, a method name and a message. Errors add a throwable and a level.
 */
package cn.tornevia.sdk.shell;

public interface ILogRecorder {

    void d(String tag, String method, String msg);

    void e(String tag, String method, String msg, Throwable e, int level);
}
