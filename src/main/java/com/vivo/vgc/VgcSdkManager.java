/*
 * Provides one shared entry point for reading typed configuration values and for coordinating
 * module changes. getInstance lazily builds a single instance through android.util.Singleton. Its
 * constructor creates one VgcSdkManagerImpl for the typed value lookups and one VgcCbsManagerImpl
 * for the module-change and SIM-flag queries. Every instance method only forwards to one of these
 * two delegates. isVgcActivated is static and reads a read-only system property, so it can be
 * checked without creating the instance.
 */
package com.vivo.vgc;

import android.content.ContentValues;
import android.os.SystemProperties;
import android.util.Log;
import android.util.Singleton;

import com.vivo.vgc.impl.VgcCbsManagerImpl;
import com.vivo.vgc.impl.VgcSdkManagerImpl;

import java.util.List;

public class VgcSdkManager {
    private static final String TAG = "VgcSdkManager";
    public static final int FLAG_NONE_CARRIER = 0;
    public static final int FLAG_SIM1_CARRIER = 1;
    /**
     * SIM1 and SIM2 use separate bits (bit 0 and bit 4), so a returned flag can be tested with a
     * bitwise AND. FLAG_BOTH_CARRIER is 0x01 | 0x10 = 0x11, i.e. 17.
     */
    public static final int FLAG_SIM2_CARRIER = 0x01 << 4;
    public static final int FLAG_BOTH_CARRIER = FLAG_SIM1_CARRIER | FLAG_SIM2_CARRIER;
    private VgcSdkManagerImpl mVgcSdkManagerImpl;
    private VgcCbsManagerImpl mVgcCbsManagerImpl;
    /**
     * The instance is created on the first get() call and the same instance is returned
     * afterwards.
     */
    private static Singleton<VgcSdkManager> sDefaultVivoVgcSdkManager =
            new Singleton<VgcSdkManager>() {
                @Override
                protected VgcSdkManager create() {
                    return new VgcSdkManager();
                }
            };

    public static final String ACTION_CBS_UPDATE_RES = "vivo.intent.action.CBS_UPDATE_RES";

    /**
     * Protected so callers go through getInstance. Both delegates are created here, so every
     * forwarding method below can rely on them being non-null.
     */
    protected VgcSdkManager() {
        mVgcSdkManagerImpl = new VgcSdkManagerImpl();
        mVgcCbsManagerImpl = new VgcCbsManagerImpl();
        Log.e(TAG, "VgcSdkManager init versionName:1.0.0.2");
    }

    /**
     * 获取VgcSdkManager对象
     *
     * @return VgcSdkManager对象
     */
    public static VgcSdkManager getInstance() {
        return sDefaultVivoVgcSdkManager.get();
    }

    /**
     * 获取CBS版本号
     *
     * @return CBS版本号
     */
    public String getVersion() {
        return mVgcSdkManagerImpl.getVersion();
    }

    /**
     * 获取boolean型结果
     *
     * @param cfgID        商用配置id
     * @param defaultValue 默认值，当该cfgId没有对应的值时，返回此默认值
     * @return 配置结果值
     */
    public boolean getBool(String cfgID, boolean defaultValue) {
        return mVgcSdkManagerImpl.getBool(cfgID, defaultValue);
    }

    /**
     * Integer counterpart of getBool. As with the other getters, lookup and the defaultValue
     * fallback are left entirely to VgcSdkManagerImpl.
     */
    public int getInt(String cfgID, int defaultValue) {
        return mVgcSdkManagerImpl.getInt(cfgID, defaultValue);
    }

    /**
     * 获取string的结果
     *
     * @param cfgID        商用配置id
     * @param defaultValue 默认值，当该cfgId没有对应的值时，返回此默认值
     * @return 配置结果值
     */
    public String getString(String cfgID, String defaultValue) {
        return mVgcSdkManagerImpl.getString(cfgID, defaultValue);
    }

    /**
     * string数组型的接口
     *
     * @param cfgID        商用配置id
     * @param defaultValue 默认值
     * @return 配置结果值
     */
    public List<String> getStringList(String cfgID, List<String> defaultValue) {
        return mVgcSdkManagerImpl.getStringList(cfgID, defaultValue);
    }

    /**
     * 文件类型的结果获取
     *
     * @param cfgID         商用配置id
     * @param defaultValue  默认值
     * @return  文件路径
     */
    public String getFile(String cfgID, String defaultValue) {
        return mVgcSdkManagerImpl.getFile(cfgID, defaultValue);
    }

    /**
     * ContentValues类型的获取结果
     *
     * @param cfgID        商用配置id
     * @param defaultValue 默认值
     * @return 配置结果值
     */
    public ContentValues getContentValues(String cfgID, ContentValues defaultValue) {
        return mVgcSdkManagerImpl.getContentValues(cfgID, defaultValue);
    }

    /**
     * 检测模块是否需要变更
     * @param moduleName  需要检测的模块
     * @return 返回true代表模块需要进行变更，返回false代表模块不需要变更
     */
    public boolean isModuleNeedChange(String moduleName) {
        return mVgcCbsManagerImpl.isModuleNeedChange(moduleName);
    }

    /**
     * 变更模块变更完成时调用，通知cbs进行下一步操作
     * @param moduleName  需要进行模块通知的模块
     */
    public void moduleChangeComplete(String moduleName) {
        mVgcCbsManagerImpl.moduleChangeComplete(moduleName);
    }

    /**
     * @brief 判断当前设备是否开启CBS功能
     * @return  true 开启CBS功能，false 未开启CBS功能
     */
    public static boolean isVgcActivated() {
        // SystemProperties.getBoolean falls back to false when the property is unset or not a
        // recognizable boolean, so such devices report the feature as off.
        return SystemProperties.getBoolean("ro.vivo.vgc.activate", false);
    }


    /**
     * 获取sim卡标识
     * @return  返回sim卡标识，返回值以 FLAG_NONE_CARRIER、FLAG_SIM1_CARRIER
     *                               FLAG_SIM2_CARRIER FLAG_BOTH_CARRIER表示
     */
    public int getSimCardFlag() {
        // The value combines the FLAG_* bits. For example, 17 equals FLAG_BOTH_CARRIER, and 0
        // equals FLAG_NONE_CARRIER.
        return mVgcCbsManagerImpl.getSimCardFlag();
    }
}
