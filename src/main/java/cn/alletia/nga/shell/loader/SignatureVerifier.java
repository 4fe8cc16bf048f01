/*
 * Checks that an apk file carries an expected signature. It compares the digest string of the
 * apk's first signing certificate with a Base64-decoded constant, and any error yields false.
 */
package cn.alletia.nga.shell.loader;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;
import android.util.Base64;

import cn.alletia.nga.shell.log.Logger2;
import cn.alletia.nga.shell.util.CodecUtils;

public class SignatureVerifier {

    /**
     * Expected signature digest, stored Base64-encoded and decoded on every verify call.
     */
    private final String signatureBase64 = "NDgwZmJhZTBkMWE0M2JiYWU1OWFkMWYzZTExMjkyZjU=";
    private String apkPath;

    public SignatureVerifier(String apkPath) {
        this.apkPath = apkPath;
    }

    public boolean verify(Context context) {
        try {
            if (TextUtils.isEmpty(apkPath)){
                // 不存在apk路径,直接验证不通过
                return false;
            }

            // A null result from readSignature makes this String constructor throw, which the
            // catch turns into false.
            byte[] verifyBytes = readSignature(context, apkPath);
            String verifySign = new String(verifyBytes);

            String base64Sign = new String(Base64.decode(signatureBase64,  Base64.DEFAULT));
            return TextUtils.equals(base64Sign, verifySign);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns null when the archive cannot be parsed or has no signatures; only the first
     * signature is hashed, through CodecUtils.md5String.
     */
    private byte[] readSignature(Context context, String apkPath) {
        byte[] data = null;

        try {
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, PackageManager
                    .GET_SIGNATURES);

            Signature[] sigs = info.signatures;
            if (sigs != null && sigs.length > 0) {
                String md5Str = CodecUtils.md5String(sigs[0].toCharsString());
                data = md5Str.getBytes();
            }
        } catch (Throwable e) {
            // 加载插件签名验证过程中捕获到异常
            Logger2.logException(e);
        }
        return data;
    }
}
