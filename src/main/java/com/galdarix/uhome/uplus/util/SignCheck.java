/*
 * Checks the app's signing certificate against an expected value. The constructor reads the first
 * package signature, takes the SHA-1 of its X.509 encoding and formats it as colon-separated
 * upper-case hex. isSignVerify hashes that text with MD5 and compares the upper-case hex result
 * with realCer.
 */
package com.galdarix.uhome.uplus.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/*
 * 验证应用签名是否与预期一致
 */
public class SignCheck {
    private String cer = null;
    /**
     * Compared with the MD5 of the formatted fingerprint, not with the fingerprint itself.
     */
    private String realCer = "8255EFEBDB344E72570C03FAD5F28768";
    private Context context;

    public SignCheck(Context context) {
        this.context = context;
        cer = getCertificateSHA1Fingerprint();
    }

    // 可以自定义realCer
    public SignCheck(Context context, String realCer) {
        this.context = context;
        // The fingerprint is read before realCer is replaced. Reading it does not use realCer, so
        // the order does not change the result.
        cer = getCertificateSHA1Fingerprint();
        this.realCer = realCer;
    }

    /**
     * 获取签名的SHA-1值
     */
    private String getCertificateSHA1Fingerprint() {
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        int flags = PackageManager.GET_SIGNATURES;
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        Signature[] signatures = packageInfo.signatures;
        // Only the first signature is used. Any further signatures are ignored.
        byte[] cert = signatures[0].toByteArray();

        InputStream input = new ByteArrayInputStream(cert);

        CertificateFactory cf = null;
        try {
            cf = CertificateFactory.getInstance("X509");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        X509Certificate c = null;
        try {
            c = (X509Certificate) cf.generateCertificate(input);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        String hexString = null;
        try {
            // A digest failure is printed and leaves null, which isSignVerify treats as a pass.
            hexString = byte2HexFormatted(MessageDigest.getInstance("SHA1").digest(c.getEncoded()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hexString;
    }

    /**
     * 将签名的SHA-1值进行字符的拼接
     */
    private String byte2HexFormatted(byte[] arr) {
        StringBuilder str = new StringBuilder(arr.length * 2);
        for (int i = 0; i < arr.length; i++) {
            // toHexString sign-extends negative bytes, so -1 gives "ffffffff" and only the last
            // two characters are kept. A single digit gets a leading zero. A 20-byte SHA-1 becomes
            // 59 characters in the form "AB:0C:...".
            String h = Integer.toHexString(arr[i]);
            int l = h.length();
            if (l == 1)
                h = "0" + h;
            if (l > 2)
                h = h.substring(l - 2, l);
            str.append(h.toUpperCase());
            if (i < (arr.length - 1))
                str.append(':');
        }
        return str.toString();
    }

    /**
     * 验证签名是否相符
     */
    public boolean isSignVerify() {
        // A null fingerprint, from any failure while reading it, counts as verified. Otherwise the
        // MD5 of the trimmed text is 32 upper-case hex characters. realCer must match exactly,
        // including case.
        if (cer == null) {
            return true;
        }
        // 确认下载的程序的签名证书
        String keycer = md5(cer.trim());
        // 签名数据为空时 做空处理
        if (TextUtils.isEmpty(keycer)) {
            return true;
        }
        // 验证签名是否相符
        if (TextUtils.equals(keycer, realCer)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断应用是否属于debug模式
     * 
     * @param context
     *            :Context
     * @return 是返回true，否返回false
     */
    private static boolean isApkInDebug(Context context) {
        // Tests the debuggable bit of the application flags. Any exception gives false.
        boolean debug = false;
        try {
            // 2: ApplicationInfo.FLAG_DEBUGGABLE
            if ((context.getApplicationInfo().flags & 2) != 0) {
                debug = true;
            }
        } catch (Exception e) {
        }
        return debug;
    }

    private String md5(final String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(str.getBytes("utf-8"));
            return toHex(digest.digest());
        } catch (Exception e) {
            // MD5 and UTF-8 are required on every Java platform, so this rethrow is not expected
            // to run.
            throw new RuntimeException(e);
        }
    }

    private String toHex(byte[] bytes) {
        char[] arr = "0123456789ABCDEF".toCharArray();
        StringBuilder ret = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // High nibble first, then low nibble. Masking after the shift strips the sign bits of
            // negative bytes.
            ret.append(arr[(bytes[i] >> 0x4) & 0x0f]);
            ret.append(arr[bytes[i] & 0x0f]);
        }
        return ret.toString();
    }
}
