/*
 * Reads a text config file whose non-comment lines each hold Base64 text of one RSA block. Each
 * line is decrypted with an embedded public key, and the resulting key=value pairs go into a
 * static map. loadConfig builds a new map on each attempt that opens a file and returns true once
 * the whole file is read. getConfig hands out that same map, so callers share it and can change
 * it.
 */
package cn.alletia.nga.shell.log.config;

import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Scanner;

import javax.crypto.Cipher;

/***
 * 用于加载RSA加密的私有配置，该配置文件用于控制SDK日志输出<br/>
 * 其格式为K=V的形式，文件存储时经过BASE64+RSA两层加密
 */
public class RsaConfigLoader {
    //RSA公钥
    private static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ" +
            "8AMIIBCgKCAQEAsFpFM2aVmnxBWfxjjUHxzuE01CM/Fm19N9XdEr0IHMcO" +
            "RDXv3jymhS7r5/R6jXy28ou75jSMwCwClwqt+qm/DnYyFjQOrfw1ohQIME" +
            "1fjID9Q8l1HeGtR6ultx0WhuXYkNL3jIKYV41XMX5p5Uj6LvLR17Z4pmUulA" +
            "C/Issy98C7FNsHHeZPQ4UkK8gh2vaifAzfMjyGahXc5r5Ke4rT0LZBNro+y7mE8z" +
            "XDqTFOHl0pI3U0O/CJyCh/238ZmH1iRiVwUw8X1tdGkPpmXrWWSMG9VnEKiOsnW" +
            "2NK5AVsOhvoFSxVtydsH+9omx5yPhRUL34aZrDKVJhxDNurOU5oCQIDAQAB";

    /**
     * Null until a file has been opened; LogReporter reads it only after loadConfig returned true.
     */
    private static HashMap<String, String> configMap;

    /**
     * 加载配置<br/>
     * 配置文件为K=V行形式的文件
     *
     * @param filePath RSA配置文件的地址
     * @return true加载配置成功, false加载配置失败
     */
    public static boolean loadConfig(String filePath) {
        // A null or empty path returns false without touching the map.
        if (TextUtils.isEmpty(filePath)) return false;
        File file = new File(filePath);
        // isFile already implies existence; directories and missing paths both fall through to
        // false.
        if (file.isFile() && file.exists()) { //判断文件是否存在
            // A new map is built as soon as the file opens, so a load that throws partway leaves
            // only the pairs read so far.
            try (Scanner sc = new Scanner(file)) {
                //逐行解密
                configMap = new HashMap<>();
                while (sc.hasNextLine()) {
                    String line = sc.nextLine();
                    // Comment and blank lines are checked on the raw text, before any decryption.
                    if (line.startsWith("#") || line.trim().isEmpty()) { //忽略注释和空行
                        continue;
                    }
                    String lineConfin = decryptLine(line); //解密后的行配置
                    // Splits on the first '=' only, so "url=a=b" gives key "url" and value "a=b";
                    // decrypted lines without '=' are skipped.
                    String[] split = lineConfin.split("=", 2);
                    if (split.length != 2) {
                        continue;
                    }
                    configMap.put(split[0], split[1]);
                }
                // Returns true even when no line produced a pair.
                return true;
            } catch (Throwable e) {
            }
        }
        // Returns false when there is no file, or when any line fails to decode or decrypt,
        // because the exception ends the loop.
        return false;
    }

    /***
     * 获得配置的键值对内容
     */
    public static HashMap<String, String> getConfig() {
        // Returns the live map, not a copy, or null if no file has opened yet.
        return configMap;
    }

    /**
     * RSA解密，使用公钥解密
     *
     * @param inputByte 输入的私钥加密后的byte流
     */
    private static synchronized byte[] decryptRsa(byte[] inputByte) throws Exception {

        //通过公钥字符串转为公钥
        byte[] decoded = Base64.decode(PUBLIC_KEY, Base64.NO_WRAP);
        // The key is rebuilt from the constant on every call, inside this synchronized method.
        PublicKey pubKey = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(decoded));
        //RSA解密
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // Each line must decode to a single RSA block; doFinal throws if its length or padding
        // does not fit the key.
        cipher.init(Cipher.DECRYPT_MODE, pubKey);
        return cipher.doFinal(inputByte);
    }

    /**
     * 解密，解密只提供公钥解密
     *
     * @param inputStr 待解密的内容行，经过BASE64编码的私钥加密内容
     * @return 解密结果
     */
    private static String decryptLine(String inputStr) throws Exception {
        // NO_WRAP decoding throws IllegalArgumentException on invalid Base64, which loadConfig
        // catches as a Throwable.
        byte[] decrypted = decryptRsa(Base64.decode(inputStr.getBytes("UTF-8"), Base64.NO_WRAP));
        // new String uses the platform default charset, which is UTF-8 on Android.
        return new String(decrypted);
    }

}
