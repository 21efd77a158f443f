/*
 * Answers device-shape and device-identity questions from product name matching, a device type
 * string read by reflection, the real display size and keyguard state. The type checks share one
 * pattern: they call getDeviceType reflectively and compare its text. The screen checks compare
 * the long-to-short side ratio of the real display with a fixed threshold. Methods without a
 * Context use the application instance, so they work before any Activity exists.
 */
package app.util2;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.os.FtBuild;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.android.BBKClock.TimerApplication;

import gartario.FoldDeviceStateManager;

/**
 * 设备工具类
 */
public class DeviceUtils
{
    /**
     * 根据产品名获取产品等级，未匹配时返回2
     */
    public static int getProductLevel()
    {
        String productName = FtBuild.getProductName();
        if (productName != null)
        {
            // Substring checks run top to bottom and the first hit decides the level; a null name
            // or one matching none of the codes returns 2, the same as the second group.
            if (productName.contains("DPD2106") || 
                productName.contains("DPD2424"))
            {
                return 1;
            }
            else if (productName.contains("DPD2221") ||
                     productName.contains("DPD2307") ||
                     productName.contains("DPD2345") ||
                     productName.contains("DPD2437"))
            {
                return 2;
            }
            else if (productName.contains("DPD2305"))
            {
                return 3;
            }
            else if (productName.contains("DPD2329") ||
                     productName.contains("DPD2350") ||
                     productName.contains("DPD2429") ||
                     productName.contains("DPD2438"))
            {
                return 4;
            }
        }
        return 2;
    }

    
    public static int getRealScreenHeight()
    {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) TimerApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
        // getRealMetrics reports the full display size without subtracting system bars, unlike
        // getMetrics.
        wm.getDefaultDisplay().getRealMetrics(dm);
        return dm.heightPixels;
    }

    
    public static int getRealScreenWidth()
    {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm= (WindowManager) TimerApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getRealMetrics(dm);
        return dm.widthPixels;
    }

    public static boolean isFlipDevice()
    {
        boolean z = false;
        // A null result from the reflective call counts as not a flip device; the object's text
        // must equal "flip" exactly, including letter case.
        Object deviceTypeObj = ReflectUtils.invokeStaticMethodByName("android.util.FtDeviceInfo", "getDeviceType");
        if (deviceTypeObj != null) {
            String deviceType = deviceTypeObj.toString();
            LogUtils.logDebug("DeviceUtils", "isFlipDevice = deviceType:" + deviceType);
            if ("flip".equals(deviceType)) {
                z = true;
            }
        }
        return z;
    }
    
    
    public static boolean isFlipDeviceSmallScreen(Context context)
    {
        float screenRatio;
        if (context == null) {
            return false;
        }
        // A non-null context that is not an Activity throws IllegalArgumentException instead of
        // returning false, so callers must pass an Activity or null.
        if (!(context instanceof Activity)) {
            throw new IllegalArgumentException("context must be activity!");
        } else if (!FoldDeviceStateManager.getInstance().isFoldSupported()) {
            return false;
        } else {
            DisplayMetrics dm = new DisplayMetrics();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(dm);
            float realScreenHeight = (float) dm.heightPixels;
            float realScreenWidth = (float) dm.widthPixels;
            LogUtils.logDebug("DeviceUtils", "isFlipDeviceSmallScreen = realScreenHeight:" + realScreenHeight + ",realScreenWidth:" + realScreenWidth);
            // Dividing the long side by the short side makes orientation irrelevant; for example
            // 1920 by 1080 gives about 1.78, which is not below 1.7, so this returns false.
            if (realScreenHeight > realScreenWidth) {
                screenRatio = realScreenHeight / realScreenWidth;
            } else {
                screenRatio = realScreenWidth / realScreenHeight;
            }
            if (screenRatio < 1.7f) {
                return true;
            }
            return false;
        }
    }

    
    public static boolean isFoldDevice()
    {
        boolean z = false;
        Object deviceTypeObj = ReflectUtils.invokeStaticMethodByName("android.util.FtDeviceInfo", "getDeviceType");
        if (deviceTypeObj != null) {
            String type = deviceTypeObj.toString();
            LogUtils.logDebug("DeviceUtils", "isFoldDevice = deviceType:" + type);
            if ("foldable".equals(type)) {
                z = true;
            }
        }
        return z;
    }

    
    public static boolean isFoldDeviceLargeScreen()
    {
        float screenRatio;
        // Devices without hinge support return false before the display is measured.
        if (!FoldDeviceStateManager.getInstance().isHingeSupported()) {
            return false;
        }

        float realScreenHeight = (float) getRealScreenHeight();
        float realScreenWidth = (float) getRealScreenWidth();

        LogUtils.logDebug(
            "DeviceUtils", 
            "isFoldDeviceLargeScreen = realScreenHeight:" + realScreenHeight + ",realScreenWidth:" + realScreenWidth
        );

        // Same long-over-short ratio as the flip check but with a 1.8 threshold: 1920 by 1080
        // gives about 1.78, which is below 1.8, so it counts as a large screen here.
        if (realScreenHeight > realScreenWidth) 
        {
            screenRatio = realScreenHeight / realScreenWidth;
        } 
        else 
        {
            screenRatio = realScreenWidth / realScreenHeight;
        }

        if (screenRatio < 1.8f)
        {
            return true;
        }
        return false;
    }
    
    public static boolean isPd1923Family() {
        String productName = FtBuild.getProductName();
        // Plain substring match, so any product name containing one of the three codes qualifies;
        // a null name returns false.
        return productName != null && (productName.contains("PD1923") || productName.contains("PD1924") || productName.contains("PD1950"));
    }


    /**
     * 是否处于锁屏状态
     */
    public static boolean isKeyguardLocked() {
        // Uses the application context, so it can be called without an Activity; a null
        // KeyguardManager reports unlocked.
        KeyguardManager manager = (KeyguardManager) TimerApplication.getInstance().getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
        if (manager != null) {
            return manager.inKeyguardRestrictedInputMode();
        }
        return false;
    }

    public static boolean isJoviBrand()
    {
        // The comparison ignores case, so any letter case of the brand string matches.
        return "JOVI".equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isPd2419Device()
    {
        String productName = FtBuild.getProductName();
        if (productName != null && productName.contains("PD2419"))
        {
            return true;
        }
        return false;
    }

    public static boolean isPadDevice()
    {
        Object deviceType = ReflectUtils.invokeStaticMethodByName("android.util.FtDeviceInfo", "getDeviceType");
        // Unlike the flip and fold checks, a null device type is logged before returning false.
        if (deviceType == null)
        {
            LogUtils.logDebug("DeviceUtils", "isPadDevice: null");
            return false;
        }
        LogUtils.logDebug("DeviceUtils", "isPadDevice: " + deviceType);

        if ("tablet".equals(deviceType.toString()))
        {
            return true;
        }
        return false;
    }
}
