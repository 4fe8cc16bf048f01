/*
 * Checked SDK exception with an optional numeric code, which stays 0 when the message-only
 * constructor is used.
 */
package cn.uc.paysdk.face.commons;

public class SDKError extends Exception {

    private int code;

    public SDKError(String message) {
        super(message);
    }

    public SDKError(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
