/*
 * Process-wide holder for the permission request implementation. The field starts null, and this
 * class has no setter.
 */
package cn.uc.paysdk.face.permission;

/**
 * 当前的权限请求实现
 */
public class PermissionProxy {

    private static final PermissionProxy INSTANCE = new PermissionProxy();

    private IPermissionRequest requestImpl;

    public static PermissionProxy getInstance() {
        return INSTANCE;
    }

    public IPermissionRequest getRequestImpl() {
        return requestImpl;
    }
}
