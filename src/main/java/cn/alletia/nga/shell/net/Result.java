/*
 * Parsed response exposing its status code. Parser builds one from the status and the raw body.
 */
package cn.alletia.nga.shell.net;

public interface Result {

    int getResponseCode();

    interface Parser {
        Result parse(int responseCode, byte[] body);
    }
}
