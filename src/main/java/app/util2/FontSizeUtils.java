/*
 * Maps the system font scale and display density to levels and scale factors.
 * getSysFontScaleLevels supplies the font scale table, reading it once from a system property or
 * using a built-in list, and caches it in a static field. getFontSizeLevel and scaleFontSize both
 * use that table, and scaleFontSize uses it to cap a scaled size at a given level. The density
 * methods compare the current density with the initial one read through hidden window manager
 * APIs. When a lookup throws, they fall back to current values or fixed defaults.
 */
package app.util2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

import java.lang.reflect.Method;

public class FontSizeUtils {

    //0.8 0.9 1.0 1.12 1.25 1.54  1.88
    private static float[] fontScaleLevels;

    /**
     * Returns the 1-based index of the first table entry that the current fontScale does not
     * exceed, with a 0.001 tolerance for float error. With the built-in table, 1.0 gives 3 and
     * 1.15 gives 5. A scale above every entry also gives 3.
     */
    public static int getFontSizeLevel(Context context){
        float fontSize = context.getResources().getConfiguration().fontScale;

        float[] sysFontSizes = getSysFontScaleLevels();
        for(int i=0;i<sysFontSizes.length;i++){
            if(fontSize < sysFontSizes[i] + 0.001f){
                return i+1;
            }
        }
        return 3;
    }

    @SuppressLint("SecDev_Quality_DR_34")
    public static float getDefaultDisplayDensity(Context context){
        try {
            Class<?> windowManagerGlobalClass = Class.forName("android.view.WindowManagerGlobal");
            Method getWindowManagerServiceMethod = windowManagerGlobalClass.getMethod("getWindowManagerService");
            getWindowManagerServiceMethod.setAccessible(true);

            Object iWindowManagerInstance = getWindowManagerServiceMethod.invoke(windowManagerGlobalClass);
            Class<?> iWindowManagerClass = iWindowManagerInstance.getClass();
            Method getInitialDisplayDensityMethod = iWindowManagerClass.getMethod("getInitialDisplayDensity",int.class);
            getInitialDisplayDensityMethod.setAccessible(true);

            // Display 0 is the default display. Dividing by 160 turns dpi into a density factor,
            // e.g. 480 dpi gives 3.0.
            int result = (int) getInitialDisplayDensityMethod.invoke(iWindowManagerInstance,0);
            float density = (float)(result/160.0);
            return density;
        } catch (Exception e) {
           LogUtils.logErrorTagged("FontSizeUtils","getDefaultDisplayDensity exception, e = "+e.getMessage());
           // Falls back to the current density, which makes getDisplayMagnification return 1.
           return context.getResources().getDisplayMetrics().density;
        }
    }

    public static int getDisplayLevel(Context context) {
        try {
            return Settings.Secure.getInt(context.getContentResolver(),"vivo_settings_density_index");
        } catch (Exception e) {
            LogUtils.logErrorTagged("FontSizeUtils","getDisplayLevel exception, e = "+e.getMessage());
            // Returns 2 when the setting is missing or can't be read.
            return 2;
        }
    }

    public static float getDisplayMagnification(Context context) {
        try {
            float animationDensity = context.getResources().getDisplayMetrics().density;
            float defaultDensity = getDefaultDisplayDensity(context);
            // Ratio of current to initial density, e.g. 3.3 over 3.0 gives 1.1.
            return animationDensity/defaultDensity;
        } catch (Exception e) {
            LogUtils.logErrorTagged("FontSizeUtils","getDisplayMagnification exception, e = "+e.getMessage());
            return 1.0f;
        }
    }

    public static float[] getSysFontScaleLevels() {
        // The table is cached after the first call, so later property changes aren't seen within
        // the same process.
        if (fontScaleLevels != null) {
            return fontScaleLevels;
        }
        try {
            String sysLevel = SystemPropertyUtils.getProperty("persist.vivo.font_size_level");
            LogUtils.logDebug("FontSizeUtils","getSysLevel: " + sysLevel);
            if (sysLevel != null) {
                // The property holds semicolon-separated floats, one per level in order. Any
                // unparsable entry throws and drops to the built-in table.
                String[] sysLevelSet = sysLevel.split(";");
                fontScaleLevels = new float[sysLevelSet.length];
                for (int i = 0; i < sysLevelSet.length; i++) {
                    fontScaleLevels[i] = Float.parseFloat(sysLevelSet[i]);
                }
                return fontScaleLevels;
            }
        } catch (Exception e) {
            LogUtils.logErrorTagged("FontSizeUtils","getSysLevel error="+e.getMessage());
        }
        fontScaleLevels = new float[]{0.8f, 0.9f, 1.0f, 1.12f, 1.25f, 1.54f, 1.88f};
        return fontScaleLevels;
    }

    public static float scaleFontSize(Context context, float fontSize, int peer) {
        //获取系统字体等级fontlevel
        int fontLevel = getFontSizeLevel(context);
        float[] sysFontSize = getSysFontScaleLevels();
        // Caps only when the current level is above peer and within the table. e.g. fontSize 30 at
        // scale 1.54 (level 6) with peer 4 gives 30 / 1.54 * 1.12, about 21.8. fontSize is treated
        // as already multiplied by the current fontScale.
        if (peer > 0 && fontLevel > 0 && fontLevel > peer && fontLevel <= sysFontSize.length) {
            return fontSize/context.getResources().getConfiguration().fontScale * sysFontSize[peer - 1];
        }
        return fontSize;
    }
}
