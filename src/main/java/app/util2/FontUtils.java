/*
 * Resolves Typeface objects for the clock UI and keeps them in one static map, keyed either by
 * font path plus variation settings or by a tag plus weight. The source can be a system font file,
 * a reflective platform lookup, an app asset or a typeface the caller passes in. Which one is used
 * depends on the region from OverseasChecker, on ROM version checks in FunctionUtils, and on
 * whether the system font setting reads as default, which is cached in fontType. getTypeface and
 * getVariableTypeface first call isDefaultFontType and then go through createVariableTypeface or
 * the reflective lookup, and those two fill the cache. clearAllCaches drops both the typefaces and
 * the cached font setting, so the next call rereads everything.
 */
package app.util2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.provider.Settings;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;

public class FontUtils {

    /**
     * Every getter shares this map, so keys from different methods must not collide. Entries are
     * added only for non-null results and stay until clearCache runs.
     */
    private static final HashMap<String, Typeface> typefaceCache = new HashMap<>();
    /**
     * Sentinel meaning the font setting has not been read yet. isDefaultFontType reloads the
     * setting while this value holds, and treats the font as default only when the setting reads
     * 0.
     */
    private static long fontType = -2147483647L;

    /**
     * 重置字体类型为未加载状态
     * 下次调用isDefaultFontType时会重新加载字体类型
     */
    public static void resetFontType() {
        fontType = -2147483647L;
    }

    /**
     * Typefaces are cleared along with the font type because cache keys do not include the font
     * setting, so stale faces would otherwise survive a reload.
     */
    public static void clearAllCaches() {
        clearCache();
        resetFontType();
    }

    public static void clearCache() {
        typefaceCache.clear();
    }

    public static Typeface getThinTypeface() {
        if (typefaceCache.containsKey("'wght' 400")) {
            return (Typeface)typefaceCache.get("'wght' 400");
        }
        try {
            Typeface create = Typeface.create("sans-serif-thin", 0);
            // A failed create leaves no entry, so a later call tries again instead of getting a
            // cached null.
            if (create != null) {
                typefaceCache.put("'wght' 400", create);
            }
            return create;
        } catch (Exception unused) {
            LogUtils.logErrorTagged("FontUtils", unused.toString());
            return null;
        }
    }

    public static Typeface getLightTypeface() {
        if (typefaceCache.containsKey("'wght' 450")) {
            return (Typeface)typefaceCache.get("'wght' 450");
        }
        try {
            Typeface create = Typeface.create("sans-serif-light", 0);
            if (create != null) {
                typefaceCache.put("'wght' 450", create);
            }
            return create;
        } catch (Exception unused) {
            LogUtils.logErrorTagged("FontUtils", unused.toString());
            return null;
        }
    }

    public static Typeface getBoldTypeface() {
        return Typeface.DEFAULT_BOLD;
    }

    public static Typeface getClockLightTypeface() {
        if (typefaceCache.containsKey("system/fonts/vivoSansClock-Light.ttf")) {
            return (Typeface)typefaceCache.get("system/fonts/vivoSansClock-Light.ttf");
        }
        try {
            // The builder reads the file straight from this path. If build throws, the method
            // returns null, and since nothing is cached the next call retries.
            Typeface build = new Typeface.Builder("system/fonts/vivoSansClock-Light.ttf").build();
            if (build != null) {
                typefaceCache.put("system/fonts/vivoSansClock-Light.ttf", build);
            }
            return build;
        } catch (Exception unused) {
            LogUtils.logDebug("FontUtils", "getTypeface exception: " + unused.toString());
            return null;
        }
    }

    public static Typeface getRobotoTypeface(int weight) {
        // Uses the same file choice as getTypeface. The weight goes into the settings string
        // unchanged, so 500 gives "'wght' 500", and the path plus that string form the cache key.
        return createVariableTypeface(OverseasChecker.getInstance().isOverseas() ? "system/fonts/Roboto-Regular.ttf" : "system/fonts/DroidSansFallbackMonster.ttf", "'wght' " + weight);
    }


    @SuppressLint("SecDev_Quality_DR_34")
    public static Typeface getVivoTypeface(int weight, String str) {
        // The key joins tag and weight with no separator, so tag "default" with weight 50 gives
        // "default50".
        String key = str + weight;
        if (typefaceCache.containsKey(key)) {
            LogUtils.logDebug("FontUtils", "mVivoTypefaces containsKey key:" + key + ", mVivoTypefaces size:" + typefaceCache.size());
            return (Typeface)typefaceCache.get(key);
        }
        try {
            Class<?> cls = Class.forName("android.graphics.Typeface");
            // Looks up a static Typeface method that takes an int. If the lookup or call throws,
            // the error is logged and Typeface.DEFAULT is returned without caching, so the
            // reflective lookup runs again on every call.
            Method declaredMethod = cls.getDeclaredMethod("getVivoTypeface", int.class);
            if (declaredMethod != null) {
                declaredMethod.setAccessible(true);
                // The method is static, so the first invoke argument is ignored. Only a Typeface
                // result is cached and returned.
                Object result = declaredMethod.invoke(cls, weight);
                if (result instanceof Typeface) {
                    Typeface weightTypeface = (Typeface)result;
                    typefaceCache.put(key, weightTypeface);
                    return weightTypeface;
                }
            }
        } catch (Exception unused) {
            LogUtils.logErrorTagged("FontUtils", "getVivoTypeface error :" + unused);
        }
        return Typeface.DEFAULT;
    }

    /**
     * Converts a pixel size to dp and clamps it to 10..22 for the optical size axis. The condition
     * sets i to 22 only when the first test fails: 8 dp gives 10, 30 dp gives 22, and 15 dp stays
     * 15.
     */
    private static int getOpszValue(int str) {
        int dpFromPx = LockScreenUtils.dpFromPx(str);
        int i = 10;
        if (dpFromPx < 10 || dpFromPx > (i = 22)) {
            dpFromPx = i;
        }
        LogUtils.logDebug("FontUtils", "getOpszValue opszValue: " + dpFromPx);
        return dpFromPx;
    }

    /**
     * i is the weight. On inland ROM 14 or later the reflective lookup receives i / 10, so 500
     * becomes 50. Below that, overseas weights drop one hundred step (500 becomes 400) before the
     * variable font is built. The passed typeface is returned when no branch applies, and the
     * result can be null if the variable font fails to build.
     */
    public static Typeface getTypeface(Context context, int i, int i2, Typeface typeface) {
        if (FunctionUtils.isOsGreatOs14ForInland()) {
            if (isDefaultFontType(context)) {
                return getVivoTypeface(i / 10, "default");
            }

            // Reached only when the font type is not default. A global setting equal to 1 selects
            // the reflective face under a second cache tag; otherwise the fallback is returned.
            if (Settings.Global.getInt(context.getContentResolver(), "cur_old_def_font_type", 0) == 1) {
                return getVivoTypeface(i / 10, "vivoqihei");
            }
        } else if (isDefaultFontType(context)) {
            if (OverseasChecker.getInstance().isOverseas()) {
                i = ((i / 100) - 1) * 100;
            }
            StringBuilder sb = new StringBuilder();
            sb.append("'wght' ");
            sb.append(i);
            // The width axis is added only when i2 is positive and the feature flag holds, which
            // is never the case overseas. For example, inland weight 500 with i2 = 100 gives
            // "'wght' 500,'wdth' 100".
            if (FunctionUtils.supportWaterFlowAndScrollAction() && i2 > 0) {
                sb.append(",'wdth' ");
                sb.append(i2);
            }
            return createVariableTypeface(OverseasChecker.getInstance().isOverseas() ? "system/fonts/Roboto-Regular.ttf" : "system/fonts/DroidSansFallbackMonster.ttf", sb.toString());
        }
        return typeface;
    }

    public static Typeface getLocaleTypeface(Context context, int i, Typeface typeface) {
        Locale locale = Locale.getDefault();
        // For this one locale the caller's typeface is returned unchanged. Every other locale goes
        // through getTypeface with width 0.
        if ("my".equals(locale.getLanguage()) && "ZG".equals(locale.getCountry())) {
            return typeface;
        }
        return getTypeface(context, i, 0, typeface);
    }

    public static Typeface createVariableTypeface(String path, String variationSettings) {
        // The key is path and settings concatenated, so one file with different settings gets
        // separate entries.
        String str2 = path + variationSettings;
        if (typefaceCache.containsKey(str2)) {
            return (Typeface)typefaceCache.get(str2);
        }
        try {
            Typeface build = new Typeface.Builder(path).setFontVariationSettings(variationSettings).build();
            if (build != null) {
                typefaceCache.put(str2, build);
            }
            return build;
        } catch (Exception unused) {
            LogUtils.logDebug("FontUtils", "getTypeface exception: " + unused.toString());
            return null;
        }
    }

    /**
     * type is a pixel text size. It is used only for the optical size axis on inland ROM 14 or
     * later.
     */
    public static Typeface getVariableTypeface(Context context, int weight, int width, int type, Typeface defaultTypeface) {
        String path;
        if (OverseasChecker.getInstance().isOverseas()) {
            path = "system/fonts/Roboto-Regular.ttf";
        } else {
            path = "system/fonts/DroidSansFallbackMonster.ttf";
        }
        if (isDefaultFontType(context)) {
            if (FunctionUtils.isOsGreatOs14ForInland()) {
                // Weight 600 at 14 dp gives "'wght' 500,'opsz' 14". Because of integer division,
                // 650 also gives 500.
                return createVariableTypeface(path, "'wght' " + ((weight / 100) - 1) * 100 + ",'opsz' " + getOpszValue(type));
            }
            int myWeight = weight;
            if (OverseasChecker.getInstance().isOverseas()) {
                myWeight = ((weight / 100) - 1) * 100;
            }
            StringBuilder sb = new StringBuilder();
            sb.append("'wght' ");
            sb.append(myWeight);
            if (FunctionUtils.supportWaterFlowAndScrollAction() && width > 0) {
                sb.append(",'wdth' ");
                sb.append(width);
            }
            return createVariableTypeface(path, sb.toString());
        }
        return defaultTypeface;
    }

    public static Typeface getWeightTypeface(Context context, int weight, int type, Typeface defaultTypeface) {
        // Passing width 0 means the width axis is never added.
        return getVariableTypeface(context, weight, 0, type, defaultTypeface);
    }

    public static Typeface getBoldAssetTypeface(Context context) {
        // The bold default is kept if the asset cannot be loaded, so the result is never null.
        Typeface create = Typeface.DEFAULT_BOLD;
        try {
            create = Typeface.createFromAsset(context.getAssets(), "fonts/vivoLST-bold.ttf");
        } catch (Exception unused) {
            LogUtils.logErrorTagged("FontUtils", unused.toString());
        }
        return create;
    }

    public static Typeface getLightAssetTypeface(Context context) {
        Typeface create = Typeface.DEFAULT_BOLD;
        try {
            create = Typeface.createFromAsset(context.getAssets(), "fonts/vivoLST-light.ttf");
        } catch (Exception unused) {
            LogUtils.logErrorTagged("FontUtils", unused.toString());
        }
        return create;
    }

    public static Typeface getMediumAssetTypeface(Context context) {
        Typeface create = Typeface.DEFAULT_BOLD;
        try {
            create = Typeface.createFromAsset(context.getAssets(), "fonts/vivoLST-Medium.ttf");
        } catch (Exception unused) {
            LogUtils.logErrorTagged("FontUtils", unused.toString());
        }
        return create;
    }

    public static void loadFontType(Context context) {
        try {
            // Settings.System.getLong throws when the key is missing. fontType then keeps the
            // sentinel, and isDefaultFontType retries the read on its next call.
            fontType = Settings.System.getLong(context.getContentResolver(), "cur_font_type");
        } catch (Exception unused) {
            LogUtils.logErrorTagged("FontUtils", unused.toString());
        }
    }

    public static boolean isDefaultFontType(Context context) {
        // Any non-zero stored value returns false, and so does a failed read, which leaves the
        // sentinel in place.
        if (fontType == -2147483647L) {
            loadFontType(context);
        }
        return fontType == 0;
    }
}
