/*
 * Empty marker interface for permission requests.
 */
package cn.uc.paysdk.face.permission;

public interface IPermissionRequest {
}
