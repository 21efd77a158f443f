/*
 * Wraps the SecurityKeyCipher library for string and byte encryption. init() must run first: it
 * checks by reflection that the cipher class loads and only then sets a shared flag, and every
 * crypto method returns null while that flag is false. Each call asks getInstance for a cipher
 * with the app context from TrackerConfigImpl and the same control constant.
 */
package com.vivo.vcodeimpl.security;

import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.Keep;

import com.vivo.seckeysdk.SecurityKeyCipher;
import com.vivo.seckeysdk.utils.SecurityKeyException;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.event.quality.QualityManager;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 数据加解密sdk
 */
@Keep
public class SecUtils {
    private static final String TAG = RuleUtil.genTag(SecUtils.class);
    /**
     * Shared across threads; false until init() succeeds and never set back to false in this
     * class.
     */
    private static AtomicBoolean sIsEncrypt = new AtomicBoolean(false);
    public static final String DEFAULT_ENCODED = "UTF-8";
    /**
     * Passed unchanged to every getInstance call, so changing it changes the cipher setup for all
     * three methods at once.
     */
    public static final String CONSTRUCTOR_CONTROL = "AAAAegAAAAAoe7kWAAEAAAAEDmZvckNvbnN0cnVjdG9yDmNvbS52aXZvLnZjb2RlEGZ2N3pMVU9SeWh6dEd0dXEJRW5mb3JjaW5nLXsicHJvdGVjdGlvblRocmVhZE1vZGUiOjEsInNlY3VyaXR5TW9kZSI6MTk1fQA";


    /**
     * 业务自行解密逻辑
     *
     */
    public static String decryptData(String data) {
        if (!sIsEncrypt.get()) {
            return null;
        }
        if (!TextUtils.isEmpty(data)) {
            try {
                // Base64.decode throws IllegalArgumentException on malformed input, which is
                // caught below and yields null.
                byte[] decode = Base64.decode(data, Base64.DEFAULT);
                SecurityKeyCipher securityKeyCipher = SecurityKeyCipher.getInstance(TrackerConfigImpl.getInstance().getContext(), CONSTRUCTOR_CONTROL, true, false);
                if (securityKeyCipher != null) {
                    byte[] encryptData = securityKeyCipher.aesDecryptByFixed(decode);
                    return new String(encryptData);
                }
            } catch (SecurityKeyException | IllegalArgumentException se) {
                LogUtil.e(TAG, "decryptData error:" + se.getMessage());
            } catch (Exception e) {
                LogUtil.e(TAG, "decryptData error:" + e.getMessage());
            }
        }
        return null;
    }

    /**
     * 业务自行加解密逻辑
     *
     */
    public static String encryptData(String data) {
        if (!sIsEncrypt.get()) {
            return null;
        }
        if (!TextUtils.isEmpty(data)) {
            try {
                SecurityKeyCipher securityKeyCipher = SecurityKeyCipher.getInstance(TrackerConfigImpl.getInstance().getContext(), CONSTRUCTOR_CONTROL, true, false);
                if (securityKeyCipher != null) {
                    // UTF-8 bytes pair with decryptData; for example "ab" gives the two bytes 0x61
                    // 0x62 before encryption.
                    byte[] rawData = data.getBytes(DEFAULT_ENCODED);
                    byte[] encryptData = securityKeyCipher.aesEncryptByFixed(rawData);
                    // Base64.DEFAULT output wraps long lines and ends with a newline, so the text
                    // is not a single line.
                    return Base64.encodeToString(encryptData, Base64.DEFAULT);
                }
            } catch (UnsupportedEncodingException us) {
                LogUtil.e(TAG, "encryptData error:" + us.getMessage());
            } catch (SecurityKeyException | IllegalArgumentException se) {
                LogUtil.e(TAG, "encryptData error:" + se.getMessage());
            } catch (Exception e) {
                LogUtil.e(TAG, "encryptData error:" + e.getMessage());
            }
        }
        return null;
    }

    /**
     * 初始化方法 反射com.vivo.seckeysdk.SecurityKeyCipher类
     * 反射不成功则不加解密
     *
     */
    public static void init() {
        try {
            Class<?> aClass = Class.forName("com.vivo.seckeysdk.SecurityKeyCipher");
            // Class.forName either returns a class or throws, so reaching this line always sets
            // the flag to true.
            sIsEncrypt.set(aClass != null);
        } catch (Exception e) {
            LogUtil.e(TAG, "seckeysdk class not found");
        }
    }


    /**
     * security sdk 加密
     */
    public static byte[] encryptData(byte[] rawData, String from) {
        // from names the caller and is used only in the failure report to QualityManager.
        if (!sIsEncrypt.get()) {
            return null;
        }
        try {
            SecurityKeyCipher securityKeyCipher = SecurityKeyCipher.getInstance(TrackerConfigImpl.getInstance().getContext(), CONSTRUCTOR_CONTROL, true, false);
            if (securityKeyCipher != null) {
                // Unlike the String methods, this uses the random-key call and returns raw bytes
                // with no Base64 step.
                return securityKeyCipher.aesRandomKeyEncrypt(rawData);
            } else {
                return null;
            }
        } catch (SecurityKeyException se) {
            // Only SecurityKeyException is caught here; the failure is reported under the caller's
            // from value and null is returned.
            QualityManager.getInstance().onCryptFailed(from, 0);
            LogUtil.d(TAG, "encryptData error:" + se.getMessage());
            return null;
        }
    }
}
