/*
 * Provides file helpers for copying, deleting and SHA-256 hashing. Deletion and hashing log their
 * failures instead of throwing them, while copyFile lets open, read and write errors reach its
 * caller and only swallows errors raised while closing.
 */
package com.garvario.sdk;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;

public class FileUtility {

    private static final String TAG = "FileUtility";

    public static void copyFile(File from, File to) throws IOException {
        FileInputStream is = null;
        FileOutputStream os = null;
        try {
            is = new FileInputStream(from);
            // FileOutputStream would also create a missing file; either way an existing target is
            // truncated and overwritten, not appended to.
            if (!to.exists()) {
                to.createNewFile();
            }
            os = new FileOutputStream(to);
            // 32 KiB buffer; only the count bytes read in each pass are written, so a short final
            // read copies no stale data.
            byte[] buf = new byte[32 * 1024];
            int count;
            while ((count = is.read(buf)) != -1) {
                os.write(buf, 0, count);
            }
            os.flush();
        } finally {
            // Close errors are logged and swallowed, so they never replace an exception already
            // thrown from the try block.
            try {
                if (os != null) {
                    os.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                Log.e(TAG, "copyFile exception: " + e);
            }

        }
    }

    public static void deleteFile(String filePath) {
        deleteFile(new File(filePath));
    }

    /**
     * File.delete returns false for a missing file or a non-empty directory; in every case only a
     * log records the outcome and the caller gets no result.
     */
    public static void deleteFile(File file) {
        try {
            if (file.delete()) {
                Log.d(TAG, "delete file " + file + " success");
            } else {
                Log.d(TAG, "delete file " + file + " failed");
            }
        } catch (Exception e) {
            Log.e(TAG, "delete file exception: " + e);
        }
    }

    /**
     * A null or empty path returns an empty string, while an unreadable file returns null from the
     * File overload, so callers must handle both.
     */
    public static String generateSHA256(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            Log.e(TAG, "generateSHA256 empty file path ");
            return "";
        }
        return generateSHA256(new File(filePath));
    }

    public static String generateSHA256(File file) {
        String sha256 = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            byte[] buffer = new byte[8192];
            int read = 0;
            // Loops while read returns more than zero; end of stream gives -1.
            while ((read = fis.read(buffer)) > 0) {
                messageDigest.update(buffer, 0, read);
            }
            byte[] digest = messageDigest.digest();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < digest.length; i++) {
                // Adding 256 makes every byte print as three hex digits, and substring(1) drops
                // the leading 1, leaving a zero-padded pair: byte 0x0A gives 0x10A, then "10a",
                // then "0a". The 32-byte digest yields 64 lowercase characters.
                sb.append(Integer.toString((digest[i] & 255) + 256, 16).substring(1));
            }
            sha256 = sb.toString();
        } catch (Exception e) {
            Log.e(TAG, "generateSHA256 exception: " + e);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    Log.e(TAG, "generateSHA256 close fis exception: " + e);
                }
            }
        }
        return sha256;
    }
}
