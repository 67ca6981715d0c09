/*
 * Checks that the installed package is signed with an expected certificate. Each signature is
 * hashed with SHA-1, and the hex text of that hash is hashed again with MD5. The resulting
 * uppercase hex is compared, ignoring case, with a stored constant. getCode does the hashing and
 * getHexString the hex formatting, and each returns an empty string rather than throwing.
 */
package com.drabefen.fastmeetingcloud.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.alibaba.android.arouter.utils.TextUtils;

import java.security.MessageDigest;

/**
 * 签名的工具类，比较签名是否匹配
 */

public class SignatureUtils {

    /**
     * {@link #getHexString(byte[])}认证有效的MD5
     */
    private static final String SIGNATURE_MD5 = "CAAD0018AC58CD3327EEF7DDEAED55D4";

    /**
     * android的MD5编码名称{@link MessageDigest#getInstance(String)}
     */
    private static final String ALGORITHM_MD5 = "MD5";

    /**
     * android的SHA-1编码名称
     */
    private static final String ALGORITHM_SHA1 = "SHA1";

    private static final String TAG = "SignatureUtils";

    /**
     * 校验上下文的签名是否和我们预置的签名匹配
     *
     * @param context 上下文
     * @return 签名是否匹配
     */
    public static boolean validApplicationSha1(Context context) {
        // 任一签名匹配即有效；有签名不匹配且没有匹配的签名则无效
        boolean isValid = true;
        // Example: with two signatures where the first differs and the second matches, the loop
        // returns true; with a single differing signature, it returns false.
        try {
            // 获取包管理器
            PackageManager pm = context.getPackageManager();
            // 获取包的签名信息
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            for (Signature sign : signatures) {
                // The SHA-1 digest becomes 40 uppercase hex characters, and the bytes of that
                // text, in the platform default charset, are what MD5 hashes next.
                String strSign = getCode(sign.toByteArray(), ALGORITHM_SHA1);
                if (TextUtils.isEmpty(strSign)) {
                    continue;
                }

                String strMD5 = getCode(strSign.getBytes(), ALGORITHM_MD5);
                if (TextUtils.isEmpty(strMD5)) {
                    continue;
                }

                // equalsIgnoreCase lets the comparison succeed whatever the letter case of the
                // computed hex text.
                if (SIGNATURE_MD5.equalsIgnoreCase(strMD5)) {
                    return true;
                }
                isValid = false;
            }
        } catch (Exception e) {
            // 异常时返回当前的校验结果
            e.printStackTrace();
        }
        return isValid;
    }

    /**
     * 编码，跟APP签名的产生认证对应
     *
     * @param source    需要编码的数据，APP签名
     * @param algorithm 编码名称 MD5/SHA-1
     * @return 编码的16进制转换的字符串
     */
    private static String getCode(byte[] source, String algorithm) {
        String strCode = "";
        try {
            // An unknown algorithm name or any other failure is printed and yields "", which the
            // caller skips.
            MessageDigest md = MessageDigest.getInstance(algorithm);
            md.update(source);
            byte[] prevData = md.digest();
            strCode = getHexString(prevData);
        } catch (Exception e) {
            e.printStackTrace();
            return strCode;
        }
        return strCode;
    }

    /**
     * 16进制的转换
     *
     * @param bytes 需要转换的数据，MD5码
     * @return 转换后的16进制字符串
     */
    private static String getHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte aByte : bytes) {
            // Masking with 0xFF turns a signed byte such as -1 into 255, so "%02X" prints "FF";
            // each byte becomes exactly two characters, for example 0x0A becomes "0A".
            sb.append(String.format("%02X", aByte & 0xFF));
        }
        return sb.toString();
    }
}
