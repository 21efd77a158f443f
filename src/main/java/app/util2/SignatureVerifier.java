/*
 * Checks whether an installed package's signing certificates match built-in digest lists.
 * getSignatures reads the certificates from the PackageManager. getSignatureDigest picks one
 * certificate per algorithm, and getSignatureHash turns it into lowercase hex. Each check method
 * then compares that hex with its own list. verifyAllSignatures needs all three algorithms to
 * match; a failed lookup yields a value absent from every list, so the check returns false.
 */
package app.util2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

/**
 * 签名验证
 */
public class SignatureVerifier {
    /**
     * Each list holds lowercase hex digests, and contains matches exactly, so entries must have
     * the same case and length as getSignatureHash output.
     */
    private static final ArrayList<String> MD5_HASHES = new ArrayList<>();
    private static final ArrayList<String> SHA1_HASHES = new ArrayList<>();
    private static final ArrayList<String> SHA256_HASHES = new ArrayList<>();

    static {
        MD5_HASHES.add("75bc0904177f099b55fa0d7f10d3209e");
        SHA1_HASHES.add("583458fd5370c42d033277387091de11b9a1e6ea");
        SHA256_HASHES.add("8963449feef5f6f39ad65bb18127668554288e46c5b45d69847d9875cc0441ac");
    }
    public static boolean checkMd5(String packageName, Context context) {
        String signature = getSignatureDigest(context, packageName, "MD5");
        return MD5_HASHES.contains(signature);
    }
    public static boolean checkSha1(String packageName, Context context) {
        String signature = getSignatureDigest(context, packageName, "SHA1");
        return SHA1_HASHES.contains(signature);
    }
    public static boolean checkSha256(String packageName, Context context) {
        String signature = getSignatureDigest(context, packageName, "SHA-256");
        return SHA256_HASHES.contains(signature);
    }
    private static String getSignatureHash(Signature signature, String algorithm) {
        byte[] signatureB = signature.toByteArray();
        // Returned when the algorithm isn't available; it matches no stored digest.
        String hexString = "error!";
        try {
            MessageDigest messagedigest = MessageDigest.getInstance(algorithm);
            if (messagedigest != null) {
                messagedigest.update(signatureB);
                byte[] digest = messagedigest.digest();
                StringBuilder stringBuilder = new StringBuilder();
                for (byte b:digest) {
                    // OR with 0x100 forces three hex digits and the substring keeps the last two,
                    // so each byte gives two digits with a leading zero; e.g. 0x0a becomes 10a,
                    // then 0a.
                    stringBuilder.append(Integer.toHexString((b&255)|0x100).substring(1,3));
                }
                hexString = stringBuilder.toString();
            }
        } catch (NoSuchAlgorithmException e) {
            LogUtils.logErrorTagged("SignatureCheckUtils", "getSignatureString:" + e);
        }

        return hexString;
    }

    @SuppressLint("SecDev_Quality_DR_28")
    public static Signature[] getSignatures(Context context, String packageName) {
        Signature[] signatures = null;
        try {
            // Fails when the package isn't installed; the method then returns null, which
            // getSignatureDigest treats as no signatures.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            signatures = packageInfo.signatures;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.logErrorTagged("SignatureCheckUtils", "getSignatures:" + e);
        }

        return signatures;
    }

    private static String getSignatureDigest(Context context, String packageName, String algorithm) {
        Signature[] signatures = getSignatures(context, packageName);
        // Stays empty when there are no signatures or the algorithm is none of the three, so the
        // caller's contains check fails.
        String md5 = "";
        if (signatures != null) {
            for (Signature signature : signatures) {
                // MD5 取最后一个签名的摘要，其余算法取第一个签名的摘要
                if ("MD5".equals(algorithm)) {
                    md5 = getSignatureHash(signature, "MD5");
                } else {
                    if ("SHA1".equals(algorithm)) {
                        return getSignatureHash(signature, "SHA1");
                    }
                    if ("SHA-256".equals(algorithm)) {
                        return getSignatureHash(signature, "SHA-256");
                    }
                }
            }
        }

        return md5;
    }
    /**
     * Short-circuits, so a failed MD5 check skips the rest. Each check queries the package manager
     * again.
     */
    public static boolean verifyAllSignatures(String packageName, Context context) {
        return  checkMd5(packageName, context) &&
                checkSha1(packageName, context) &&
                checkSha256(packageName, context);
    }

    }
