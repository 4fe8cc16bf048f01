/*
 * Immutable HTTP result built only through two factories. error carries a code and a message with
 * a null body, and create carries a status and a body with an empty message.
 */
package cn.uc.paysdk.common.http;

public class HttpResponse {

    private final int code;
    private final String msg;
    private final byte[] body;

    private HttpResponse(int code, String msg, byte[] body) {
        this.code = code;
        this.msg = msg;
        this.body = body;
    }

    public static HttpResponse error(int code, String msg) {
        return new HttpResponse(code, msg, null);
    }

    public static HttpResponse create(int status, byte[] body) {
        return new HttpResponse(status, "", body);
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Returns the stored array itself rather than a copy, and null for error responses.
     */
    public byte[] getBody() {
        return body;
    }
}
