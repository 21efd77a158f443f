/*
 * Computes the lowercase hex SHA-256 digest of a string's UTF-8 bytes, returning an empty string
 * for empty input or when digesting throws.
 */
package app.util2;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class HashUtils {
    public static String sha256Hex(String input) {
        if (TextUtils.isEmpty(input)) {
            return "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] bin = md.digest(input.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bin) {
                // Masking with 0xFF reads the byte as unsigned, so -1 becomes ff rather than
                // ffffffff.
                String hs = Integer.toHexString(b & 0xFF);
                // A byte below 16 gives one digit, so 0x0a is padded to 0a, keeping the result 64
                // characters.
                if (hs.length() == 1) {
                    sb.append('0');
                }
                sb.append(hs);
            }
            return sb.toString();
        } catch (Exception e) {
            LogUtils.logErrorTagged("HashUtils", "sha256 exception:" + e);
            return "";
        }
    }
}
