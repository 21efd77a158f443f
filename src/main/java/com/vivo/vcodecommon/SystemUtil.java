/*
 * Static helpers that read device and build information from several sources: reflective calls
 * into platform classes, system properties, a getprop shell command and sysfs files. Each helper
 * falls back to a fixed value such as an empty string, null, -1 or UNKNOWN when its source is
 * absent or fails. getUfsid finds a storage-device identifier by trying reflective sources on P
 * and later, then sysfs files through readTextFile. It caches the first non-empty result and stops
 * probing after repeated failures. A set of volatile flags, filled in bulk by setIdentifier or one
 * at a time by setters, records which identifiers callers should not collect; free-storage queries
 * share one cached StatFs.
 */
package com.vivo.vcodecommon;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.text.TextUtils;

import com.vivo.vcodecommon.io.IoUtil;
import com.vivo.vcodecommon.logcat.LogUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class SystemUtil {

    private static final String TAG = RuleUtil.genTag(SystemUtil.class);
    public static final String UNKNOWN = "unknown";
    public static final String DEFAULT_IMEI = "123456789012345";
    public static final String DEFAULT_IMEI_Q = "100000000000010";

    private static final String KEY_SN = "ro.vendor.vivo.serialno";
    private static final String KEY_HUAWEI = "ro.build.version.emui";
    private static final String KEY_OPPO = "ro.build.version.opporom";
    private static final String KEY_XIAOMI = "ro.miui.ui.version.name";

    public static final String BRAND_HUAWEI = "huawei";
    public static final String BRAND_OPPO = "oppo";
    public static final String BRAND_XIAOMI = "xiaomi";

    /**
     * Zero-length array used only as the monitor in getUfsId, so concurrent sysfs reads run one at
     * a time.
     */
    private static final byte[] LOCK = new byte[0];
    private static String mImei = "";
    /**
     * Cache for getUfsid; an empty value means nothing was found yet, so a later call may probe
     * again.
     */
    private static String mUfsid = "";
    /**
     * Block size in bytes, captured only when mStatFs is first created and then multiplied by each
     * later available-block count.
     */
    private static long mBlockSize;
    private static String mBrand = "";
    /**
     * Filled lazily by getSoftwareVersion and reused on every later call.
     */
    private static String mSoftwareVersion;
    private static final int DEFAULT_SLOT_INDEX = 0;
    private static final String DEVICE_TYPE_TABLET = "tablet";
    /**
     * Set by setOverSea; isOversea ORs it with the system property.
     */
    private static volatile boolean mOverSea = false;
    private static volatile boolean mVivoIdentifier = false;
    /**
     * Opt-out flags, each tied to one bit of the mask passed to setIdentifier; volatile so a write
     * on one thread is seen by readers on others.
     */
    private static volatile boolean mStopImei = false;
    private static volatile boolean mStopEmmcid = false;
    private static volatile boolean mStopVaid = false;
    private static volatile boolean mStopAaid = false;
    private static volatile boolean mStopGuid = false;
    private static volatile boolean mStopOaid = false;
    private static volatile boolean mStopAndrInfo = false;
    private static volatile boolean mStopSn = false;
    private static volatile boolean mMoveToSec = false;

    /**
     * Counts getUfsid calls that ended with no identifier; once it exceeds GET_EMM_FAIL_COUNT,
     * getUfsid stops probing.
     */
    private static AtomicInteger getEmmFailCount = new AtomicInteger(0);
    private static final int GET_EMM_FAIL_COUNT = 3;

    private SystemUtil() {
    }

    /**
     * Shared across calls; getStatFs creates it on first use and only re-stats it afterwards.
     */
    private static StatFs mStatFs;

    public static boolean equalOrAboveAndroidQ() {
        // Q is the first level above P, so a strict comparison against P covers Q and every later
        // release.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.P;
    }

    public static String getAndroidVer() {
        return Build.VERSION.RELEASE == null ? UNKNOWN : Build.VERSION.RELEASE;
    }

    public static String getAppPkgName(Context ctx) {
        return ctx.getPackageName();
    }


    public static String getAppVersionCode(Context ctx) {
        return String.valueOf(PackageUtil.getAppVersionCode(ctx));
    }

    public static String getAppVersionName(Context ctx) {
        return PackageUtil.getAppVersionName(ctx);
    }

    /**
     * Returns free external-storage bytes as available blocks times mBlockSize; for example, 1000
     * blocks of 4096 bytes gives 4096000. Returns 0 when storage is not mounted, the directory is
     * missing or any call throws.
     */
    public static long getAvailableMemorySize() {
        long availableMemorySize = 0;
        try {
            String sTSDCardPath = Environment.getExternalStorageState();
            if (android.os.Environment.MEDIA_MOUNTED.equals(sTSDCardPath)) {
                File pathFile =
                        Environment.getExternalStorageDirectory();
                if (new File(Environment
                        .getExternalStorageDirectory().getPath()).exists()) {
                    // This call must come before the multiplication, because on the first call it
                    // is what sets mBlockSize.
                    StatFs statFs =
                            getStatFs(pathFile.getPath());
                    long nAvailableBlock = statFs.getAvailableBlocksLong();
                    availableMemorySize = nAvailableBlock * mBlockSize;
                }
                LogUtil.i(TAG, "availableMemorySize = " + availableMemorySize);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "get disk free space error", e);
        }

        return availableMemorySize;
    }

    public static String getBrand() {
        return Build.BRAND == null ? UNKNOWN : Build.BRAND;
    }

    public static String getCountryCode(Context context) {
        // Tries two properties in order, then the locale country of the current configuration; the
        // first non-empty value wins.
        String countryCode = getSystemProperties("ro.product.country.region", "");
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = getSystemProperties("ro.product.customize.bbk", "");
        }
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = context.getResources().getConfiguration().locale.getCountry();
        }
        return countryCode;
    }

    public static String getCustomName() {
        return getSystemProperties("ro.build.gn.custom", UNKNOWN);
    }

    public static String getDefaultImei() {
        // The result depends only on the API level: one constant for Q and later, the other for
        // earlier releases.
        boolean afterQ = SystemUtil.equalOrAboveAndroidQ();
        if (afterQ) {
            return DEFAULT_IMEI_Q;
        }
        return DEFAULT_IMEI;
    }

    public static String getDeviceType() {
        // The reflective device-info class is only queried on P and later; on older releases, or
        // if the lookup or call fails, the result is an empty string.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return "";
        }
        Class ftDeviceInfo;
        String type = "";
        try {
            ftDeviceInfo = Class.forName("android.util.FtDeviceInfo");
            Method getDeviceType = ftDeviceInfo.getMethod("getDeviceType");
            type = (String) getDeviceType.invoke(null);
        } catch (Exception e) {
            LogUtil.i(TAG, "getDeviceType failed " + e);
        }
        return type;
    }

    public static String getElapsedTime() {
        return String.valueOf(SystemClock.elapsedRealtime());
    }

    @SuppressLint("NewApi")
    private static String getEmmcIdForAndroidP() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return "";
        }
        Class ftDeviceInfo;
        String emmc = "";
        try {
            ftDeviceInfo = Class.forName("android.util.FtDeviceInfo");
            // Same reflective pattern as getDeviceType, calling getEmmcId; the local variable name
            // is reused from that method.
            Method getDeviceType = ftDeviceInfo.getMethod("getEmmcId");
            emmc = (String) getDeviceType.invoke(null);
        } catch (Exception e) {
            LogUtil.i(TAG, "getEm" + "ForAndroidP failed " + e);
        }
        return emmc;
    }

    /**
     * 获取设备型号名称
     */
    public static String getModelName() {
        // Prefers the internet-name property, then the market-name property, adding the brand
        // prefix to either unless it already contains it in any letter case. When neither property
        // is set, it falls back to Build.MODEL without a prefix.
        String internetName = getSystemProperties("ro.vivo.internet.name",
            "unknown");
        if (!TextUtils.isEmpty(internetName)
            && !"unknown".equals(internetName)) {
            if (!internetName.toLowerCase().contains("vivo")) {
                internetName = "vivo " + internetName;
            }
            return internetName;
        }
        String marketName = getSystemProperties("ro.vivo.market.name",
            "unknown");
        if ("unknown".equals(marketName) || TextUtils.isEmpty(marketName)) {
            marketName = Build.MODEL;
        } else {
            if (!marketName.toLowerCase().contains("vivo")) {
                marketName = "vivo " + marketName;
            }

        }
        return marketName;
    }

    public static String getOsName() {
        // Stays null if the reflective class or method is absent, so callers must handle null
        // rather than UNKNOWN.
        String ret = null;
        try {
            Class ftBuild = Class.forName("android.os.FtBuild");
            Method getOsName = ftBuild.getMethod("getOsName");
            ret = (String) getOsName.invoke(null);
        } catch (Exception ignored) {
        }
        return ret;
    }

    public static String getOsVersion() {
        String ret = null;
        try {
            Class ftBuild = Class.forName("android.os.FtBuild");
            Method getOsVersion = ftBuild.getMethod("getOsVersion");
            ret = (String) getOsVersion.invoke(null);
        } catch (Exception ignored) {
        }
        return ret;
    }

    public static String getPDName() {
        return getSystemProperties("ro.vivo.product.model", UNKNOWN);
    }

    /**
     * pc is connect or not
     */
    @SuppressLint("DefaultLocale")
    public static boolean getPcTestConnection() {
        // True only when the debug log-tag property is exactly "1"; any other value, including the
        // default "0", means not connected.
        String enable = getSystemProperties("log.tag.vcode_tool", "0");
        return "1".equals(enable);
    }

    public static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        return getProcessNameByPID(context, pid);
    }

    /**
     * Scans the running app processes for a matching pid and returns that process name. It returns
     * "unknown" if the service or list is null, no entry matches, or the lookup throws.
     */
    public static String getProcessNameByPID(Context context, int pid) {
        String processName = "unknown";
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                List<ActivityManager.RunningAppProcessInfo> listInfo = am.getRunningAppProcesses();
                if (listInfo != null) {
                    for (ActivityManager.RunningAppProcessInfo info : listInfo) {
                        if (info.pid == pid) {
                            processName = info.processName;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "getProcessName error", e);
        }

        return processName;
    }

    public static String getProp(String str) {
        String result = null;
        BufferedReader bufferedReader = null;
        String prop = null;
        try {
            // Runs the getprop shell command and keeps only its first output line; on an
            // IOException the result stays null.
            Process process = Runtime.getRuntime().exec("getprop " + str);
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()),
                    1024);
            prop = bufferedReader.readLine();
            bufferedReader.close();
            result = prop;
        } catch (IOException e) {
            LogUtil.e(TAG, "Unable to read prop " + str, e);
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
        return result;
    }

    public static String getRomVersion() {

        // When the property is missing, only three brand constants trigger a getprop lookup of
        // their own key; any other brand keeps UNKNOWN, and a failed getprop can yield null.
        String romVersion = getSystemProperties("ro.vivo.rom.version", UNKNOWN);
        if (UNKNOWN.equals(romVersion)) {
            String brand = getBrand();
            if (BRAND_HUAWEI.equalsIgnoreCase(brand)) {
                romVersion = getProp(KEY_HUAWEI);
            } else if (BRAND_OPPO.equalsIgnoreCase(brand)) {
                romVersion = getProp(KEY_OPPO);
            } else if (BRAND_XIAOMI.equalsIgnoreCase(brand)) {
                romVersion = getProp(KEY_XIAOMI);
            }
        }
        return romVersion;
    }

    public static String getSN() {
        /*
         * Get SN for tablet
         */
        if (mStopSn) {
            return "";
        }
        // The serial property is read only when the device reports itself as a tablet and the
        // serial opt-out flag is clear; every other case returns an empty string.
        if (DEVICE_TYPE_TABLET.equals(getDeviceType())) {
            return getSystemProperties(KEY_SN, "");
        }
        return "";
    }

    public static String getSoftwareVersion() {
        // The property lookup runs only once; after that the cached value is returned.
        if (mSoftwareVersion == null) {
            mSoftwareVersion = getSystemProperties("ro.vivo.product.version", "unknown");
        }
        if (mSoftwareVersion == null || mSoftwareVersion == "unknown") {
            mSoftwareVersion = Build.DISPLAY;
        }
        return mSoftwareVersion;
    }

    private static StatFs getStatFs(String filePath) {
        // The first call builds the StatFs and records the block size; later calls re-stat the
        // same object for the given path instead of allocating a new one.
        if (mStatFs == null) {
            mStatFs = new StatFs(filePath);
            mBlockSize = mStatFs.getBlockSizeLong();
        } else {
            mStatFs.restat(filePath);
        }
        return mStatFs;
    }

    public static boolean getStopEmmcid() {
        return mStopEmmcid;
    }

    public static boolean getStopImei() {
        return mStopImei;
    }

    /**
     * Calls the single-argument get on the platform SystemProperties class by reflection. A
     * failure logs the error and yields defValue, and so does a null or empty result. Example: an
     * unset key with defValue "unknown" returns "unknown".
     */
    public static String getSystemProperties(String key, String defValue) {
        String properties;
        try {
            Class clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("get", String.class);
            properties = (String) method.invoke(null, key);
        } catch (Exception e) {
            properties = defValue;
            LogUtil.e(TAG, "getSystemProperties key = " + key + " error ", e);
        }
        if (properties == null || properties.length() == 0) {
            return defValue;
        }
        return properties;
    }

    /**
     * Get product tier.
     *
     * @return the tier level, or -1 if it cannot be read
     */
    public static int getTier() {
        int tier = -1;
        try {
            Class ftRomBuild = Class.forName("android.os.FtBuild");
            Method getTierLevel = ftRomBuild.getMethod("getTierLevel");
            // The reflective result is an Integer unboxed by the cast; any lookup or invocation
            // failure leaves -1.
            tier = (int) getTierLevel.invoke(null);
        } catch (Exception e) {
            // do nothing
        }
        return tier;
    }

    @SuppressLint("NewApi")
    private static String getUFSIdForAndroidP() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return "";
        }
        Class ftDeviceInfo;
        String ufs = "";
        try {
            ftDeviceInfo = Class.forName("android.util.FtDeviceInfo");
            // Same reflective pattern again, calling getUFSId.
            Method getDeviceType = ftDeviceInfo.getMethod("getUFSId");
            ufs = (String) getDeviceType.invoke(null);
        } catch (Exception e) {
            LogUtil.i(TAG, "getUf" + "ForAndroidP failed " + e);
        }
        return ufs;
    }

    /**
     * Reads the UFS sysfs id first and, if that is empty, the eMMC card CID file, trimming
     * whitespace from each. The whole sequence is held under LOCK.
     */
    private static String getUfsId() {
        synchronized (LOCK) {
            String ufsId = "";
            try {
                ufsId = readTextFile(new File("/sys/ufs/ufsid"), 0, null).trim();
            } catch (IOException e) {
                LogUtil.i(TAG, "getUf" + " error " + e.getMessage());
            }

            // readTextFile returns an empty string rather than null on errors, so the emptiness
            // check is what selects the fallback file.
            if (TextUtils.isEmpty(ufsId)) {
                try {
                    ufsId = readTextFile(new File("/sys/block/mmcblk0/device/cid"), 0, null)
                            .trim();
                } catch (IOException e) {
                    LogUtil.i(TAG, "get" + "Em" + " error " + e.getMessage());
                }
            }
            return ufsId;
        }
    }

    /**
     * Resolution order: the cached value, then the reflective UFS id and eMMC id on P and later,
     * then the sysfs files. The first non-empty value is cached for good. With a limit of 3, four
     * calls can probe, raising the count to 4; a fifth call sees 4 > 3 and returns the empty
     * cache.
     */
    public static String getUfsid() {
        if (!TextUtils.isEmpty(mUfsid)) {
            return mUfsid;
        }
        if (getEmmFailCount.get() > GET_EMM_FAIL_COUNT) {
            return mUfsid;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            mUfsid = getUFSIdForAndroidP();
            if (TextUtils.isEmpty(mUfsid)) {
                mUfsid = getEmmcIdForAndroidP();
            }
        }
        if (TextUtils.isEmpty(mUfsid)) {
            mUfsid = getUfsId();
        }
        if (TextUtils.isEmpty(mUfsid)) {
            getEmmFailCount.getAndIncrement();
        }
        return mUfsid;
    }

    public static boolean isDefaultVivoIdentifier() {
        return mVivoIdentifier;
    }

    public static boolean isMoveToSec() {
        return mMoveToSec;
    }

    public static boolean isOtherBrandOversea() {
        return mOverSea;
    }

    public static boolean isOversea() {
        // True if the overseas property is exactly "yes" or setOverSea was called.
        return "yes".equals(getSystemProperties("ro.vivo.product.overseas", "")) || mOverSea;
    }

    public static boolean isStopAaid() {
        return mStopAaid;
    }

    public static boolean isStopAndrInfo() {
        return mStopAndrInfo;
    }

    public static boolean isStopGuid() {
        return mStopGuid;
    }

    public static boolean isStopOaid() {
        return mStopOaid;
    }

    public static boolean isStopSn() {
        return mStopSn;
    }

    public static boolean isStopVaid() {
        return mStopVaid;
    }

    /*
     * Reads a text file: the first max bytes if max > 0, the last -max bytes
     * if max < 0, or the whole file if max == 0. Returns "" on any error.
     */
    private static String readTextFile(final File file, int max, final String ellipsis)
            throws IOException {
        FileInputStream fileInput = null;
        InputStream input = null;
        try {
            fileInput = new FileInputStream(file);
            input = new BufferedInputStream(fileInput);
            long size = file.length();
            // Head mode also covers max == 0 with a known size, so the whole file is read as a
            // head of exactly size bytes.
            if (max > 0 || (size > 0 && max == 0)) {
                // "head" mode: read the first N bytes
                if (size > 0 && (max == 0 || size < max)) {
                    max = (int) size;
                }
                // The extra byte detects a file that grew past max: a read of max + 1 bytes means
                // truncate and append the ellipsis.
                final byte[] result = new byte[max + 1];
                final int len = input.read(result);
                if (len <= 0) {
                    return "";
                }
                if (len > max) {
                    if (ellipsis == null) {
                        return new String(result, 0, max);
                    }
                    return new String(result, 0, max) + ellipsis;
                }
                return new String(result, 0, len);
            } else if (max < 0) {
                // "tail" mode: keep the last N
                int len;
                boolean rolled = false;
                byte[] last = null;
                byte[] data = null;
                // Two buffers of -max bytes alternate: last holds the most recent full chunk and
                // data receives the next read. The loop ends at the first short read.
                while (true) {
                    if (data != null) {
                        rolled = true;
                    }
                    if (data == null) {
                        data = new byte[-max];
                    }
                    len = input.read(data);
                    if (len != data.length) {
                        break;
                    }
                    final byte[] tmp = last;
                    last = data;
                    data = tmp;
                }
                // If the first read was already short, the file fits in one chunk and is returned
                // as read, or as an empty string when nothing was read.
                if (last == null && len <= 0) {
                    return "";
                }
                if (last == null) {
                    return new String(data, 0, len);
                }
                // Merges the partial tail into the full chunk. Example with max -4 and content
                // "abcdefghij": last is "efgh", the short read gives "ij", so "gh" shifts left and
                // "ij" fills the end, giving "ghij".
                if (len > 0) {
                    rolled = true;
                    System.arraycopy(last, len, last, 0, last.length - len);
                    System.arraycopy(data, 0, last, last.length - len, len);
                }
                // The ellipsis is prefixed only when data was actually dropped from the front.
                if (ellipsis == null || !rolled) {
                    return new String(last);
                }
                return ellipsis + new String(last);
            } else {
                // "cat" mode: size unknown, read it all in streaming fashion
                final ByteArrayOutputStream contents = new ByteArrayOutputStream();
                // Used when max is 0 and the reported length is 0, as with many sysfs files. It
                // reads 1 KB chunks until a short read and decodes the result with the platform
                // charset.
                final byte[] data = new byte[1024];
                int n;
                do {
                    n = input.read(data);
                    if (n > 0) {
                        contents.write(data, 0, n);
                    }
                } while (n == data.length);
                return contents.toString();
            }
        } catch (Exception e) {
            // Errors during reading end here, so callers get an empty string instead of an
            // IOException.
            return "";
        } finally {
            IoUtil.closeQuietly(input);
            IoUtil.closeQuietly(fileInput);
        }
    }

    private static boolean result(int flag, int n) {
        // For a non-negative flag, tests bit n; for example, flag 5 (binary 101) gives true for
        // bits 0 and 2 and false for bit 1.
        return (((flag >> n) % 2 == 1));
    }

    /**
     * Overwrites all eight opt-out flags at once from bits 0 to 7. Example: flag 5 stops IMEI and
     * VAID and clears every other flag, including any set earlier through setStopImei or
     * setStopEmmcid.
     */
    public static void setIdentifier(int flag) {
        mStopImei = result(flag, 0);
        mStopEmmcid = result(flag, 1);
        mStopVaid = result(flag, 2);
        mStopOaid = result(flag, 3);
        mStopAaid = result(flag, 4);
        mStopGuid = result(flag, 5);
        mStopAndrInfo = result(flag, 6);
        mStopSn = result(flag, 7);
    }

    public static void setOverSea() {
        // One-way switch: nothing in this class sets the flag back to false.
        mOverSea = true;
    }

    public static void setSqlSec(boolean sqlSecOn) {
        mMoveToSec = sqlSecOn;
    }

    public static void setStopEmmcid(boolean stopEmm) {
        mStopEmmcid = stopEmm;
    }

    public static void setStopImei(boolean stopImei) {
        mStopImei = stopImei;
    }

    public static void setVivoIdentifier() {
        // One-way switch read by isDefaultVivoIdentifier.
        mVivoIdentifier = true;
    }
}
