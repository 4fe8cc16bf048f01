/*
 * Result callback: success with a request type and Response, or failure with an SDKError.
 */
package cn.uc.paysdk.face.commons;

public interface SDKCallbackListener {

    void onSuccessful(int requestType, Response response);

    void onErrorResponse(SDKError error);
}
