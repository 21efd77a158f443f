package app.util2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.icu.text.AlphabeticIndex;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torviria.widget.blank.VBlankView;
import com.vivo.common.utils.HanziToPinyin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import symbol.IconTintManager;

public class LockScreenUtils {
    private static String sLanguage = "";
    private static AlphabeticIndex<String> sAlphabeticIndex;

    public static int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) dp, Resources.getSystem().getDisplayMetrics());
    }

    public static String formatTwoDigits(int value) {
        return String.format(Locale.getDefault(), "%02d", value);
    }

    public static boolean is24HourFormat(Context context) {
        return DateFormat.is24HourFormat(context);
    }

    public static AlphabeticIndex<String> getAlphabeticIndex(Context context) {
        String language = context.getResources().getConfiguration().locale.getLanguage();
        if (sAlphabeticIndex == null || !sLanguage.equals(language)) {
            Locale locale = language.contains("zh") ? Locale.ENGLISH : Locale.getDefault();
            sAlphabeticIndex = new AlphabeticIndex<>(locale);
            sLanguage = language;
        }
        return sAlphabeticIndex;
    }

    @SuppressLint(value={"SecDev_Quality_DR_34"})
    public static int getCharacterWidth(String text, Paint paint) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        if (GartaRioUtil.isFLayoutSupported()) {
            float width;
            try {
                width = Float.parseFloat(Paint.class.getDeclaredMethod("measureTextUseFLayout", String.class)
                        .invoke(paint, text).toString());
            } catch (Exception exception) {
                LogUtils.logErrorTagged("Utils", "getCharacterWidth error" + exception);
                return getCharacterWidthRom13(text, paint);
            }
            return (int) width;
        }
        return getCharacterWidthRom13(text, paint);
    }

    public static int getTextViewCharacterWidth(String text, TextView textView) {
        return getCharacterWidth(text, textView.getPaint());
    }

    @SuppressLint(value={"SecDev_Quality_DR_34"})
    private static int getCharacterWidthRom13(String text, Paint paint) {
        if (!RomVersion.getInstance().isAtLeast14()) {
            try {
                Method updatePaint = Paint.class.getDeclaredMethod("updatePaint");
                updatePaint.setAccessible(true);
                updatePaint.invoke(paint);
            } catch (Exception exception) {
                LogUtils.logErrorTagged("Utils", "getCharacterWidthRom13 error=" + exception);
            }
        }
        return (int) paint.measureText(text);
    }

    @SuppressLint(value={"SecDev_Quality_DR_34"})
    public static int getCurrentUser() {
        int userId = 0;
        try {
            Method method = Class.forName("android.app.ActivityManager").getMethod("getCurrentUser");
            method.setAccessible(true);
            userId = (Integer) method.invoke(null);
        } catch (Exception exception) {
            LogUtils.logErrorTagged("Utils", "getCurrentUser exception:" + exception.toString());
        }
        return userId;
    }

    public static Drawable buildDrawable(Context context, TimerState timerState) {
        IconTintManager.VSymbolBuilder builder = new IconTintManager.VSymbolBuilder();
        builder.setHours(timerState.hours);
        builder.setSeconds(timerState.seconds);
        builder.setMinutes(timerState.minutes);
        builder.setLastPosition(timerState.lastPosition);
        builder.setDuration(timerState.duration);
        builder.setRunning(timerState.running);
        builder.setRepeat(timerState.repeat);
        int position = timerState.position;
        if (position > 0) {
            if (timerState.paused) {
                builder.setColor(0, GlobalSettingUtil.getThemeColorForStyle(context, 2131100643, 2131099751, 2131100892));
            } else {
                builder.setColor(0, ContextCompat.getColor(context, position));
            }
        }
        Object drawable = IconTintManager.getInstance().build(context, builder);
        if (drawable != null) {
            return (Drawable) drawable;
        }
        return ContextCompat.getDrawable(context, timerState.duration);
    }

    public static String getLocaleName() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        String country = locale.getCountry();
        if (language != null && country != null) {
            return language + "_" + country;
        }
        return "";
    }

    public static Drawable buildDrawableAlt(Context context, TimerState timerState) {
        IconTintManager.VSymbolBuilder builder = new IconTintManager.VSymbolBuilder();
        builder.setHours(timerState.hours);
        builder.setSeconds(timerState.seconds);
        builder.setMinutes(timerState.minutes);
        builder.setDuration(timerState.duration);
        builder.setRepeat(timerState.repeat);
        if (TextUtils.isEmpty(timerState.title)) {
            if (timerState.paused) {
                builder.setColorCount(2);
                builder.setColor(0, ContextCompat.getColor(context, 2131100896));
                builder.setColor(1, GlobalSettingUtil.getThemeColorForStyle(context, 2131100643, 2131099751, 2131100892));
                builder.setColor(2, GlobalSettingUtil.getThemeColorForStyle(context, 2131100643, 2131099751, 2131100892));
            }
        } else if (LockScreenUtils.isDarkMode(context)) {
            builder.setTitle(timerState.subtitle);
        } else {
            builder.setTitle(timerState.title);
        }
        Object drawable = IconTintManager.getInstance().build(context, builder);
        if (drawable != null) {
            return (Drawable) drawable;
        }
        return ContextCompat.getDrawable(context, timerState.duration);
    }

    @SuppressLint(value={"SecDev_Quality_DR_34"})
    public static int getMyUserId() {
        int userId = 0;
        try {
            Method method = Class.forName("android.os.UserHandle").getMethod("myUserId");
            method.setAccessible(true);
            userId = (Integer) method.invoke(null);
        } catch (Exception exception) {
            LogUtils.logErrorTagged("Utils", "getProcessUser exception:" + exception.toString());
        }
        return userId;
    }

    public static String toPinyinName(String name) {
        if (!"zh".equals(Locale.getDefault().getLanguage())) {
            return name;
        }
        if (name == null) {
            return "";
        }
        if (name.equals("<unknown>")) {
            return "\u0001";
        }
        boolean startsWithMarker = name.startsWith("\u0001");
        String cleaned = name.replaceAll("[\\[\\]\\(\\)\"'.,?!]", "").trim();
        if (cleaned.length() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            int length = cleaned.length();
            for (int i = 0; i < length; i++) {
                stringBuilder.append(cleaned.charAt(i));
                stringBuilder.append('.');
            }
            String pinyin = HanziToPinyin.getFullPinyinNoSpace(stringBuilder.toString().trim().toUpperCase());
            if (startsWithMarker) {
                pinyin = new StringBuilder().append("\u0001").append(pinyin).toString();
            }
            // Correct the reading of polyphonic characters in city names
            if ("ZHONG.QING..ZHONG.GUO.".equals(pinyin)) {
                pinyin = "CHONG.QING..ZHONG.GUO.";
            }
            if ("ZHANG.SHA..ZHONG.GUO.".equals(pinyin)) {
                pinyin = "CHANG.SHA..ZHONG.GUO.";
            }
            return "ZHANG.CHUN..ZHONG.GUO.".equals(pinyin) ? "CHANG.CHUN..ZHONG.GUO." : pinyin;
        }
        return "";
    }

    public static void hideSoftInput(Context context, EditText editText) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public static boolean isDarkMode(Context context) {
        if (context != null && context.getResources() != null && context.getResources().getConfiguration() != null) {
            return (context.getResources().getConfiguration().uiMode & 0x30) == 32;
        }
        return false;
    }

    @SuppressLint(value={"SecDev_Quality_DR_34"})
    public static boolean isMeetingCastSupported(Context context) {
        boolean supported = false;
        try {
            Object castService = context.getSystemService("vivo_cast_service");
            if (castService == null) {
                return false;
            }
            supported = (Boolean) castService.getClass().getDeclaredMethod("isFeatureSupport", String.class)
                    .invoke(castService, "meeting_cast");
        } catch (Exception exception) {
            LogUtils.logErrorTagged("Utils", "get MeetingCastSupport error: " + exception);
        }
        return supported;
    }

    public static boolean canScrollUp(View view) {
        return view.canScrollVertically(-1);
    }

    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == 1;
    }

    public static void setSvgPath(VBlankView vBlankView, String path) {
        List<String> paths = new ArrayList<>();
        paths.add(path);
        vBlankView.setSvgPaths(paths);
    }

    public static int dpFromPx(float px) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (px / density + 0.5f);
    }

    public static boolean isReduceMotion(Context context) {
        int reduced = Settings.System.getInt(context.getContentResolver(), "reduced_dynamic_effects", 0);
        return reduced == 1;
    }

    /**
     * A row shown in the dialog form of the editor takes the dialog theme's side padding, when the
     * theme has one (AppFlags.dialogPaddingRes).
     */
    public static void adaptForDialog(View view) {
        if (view == null || AppFlags.dialogPaddingRes == 0) {
            return;
        }
        int padding = view.getResources().getDimensionPixelSize(AppFlags.dialogPaddingRes);
        view.setPaddingRelative(padding, view.getPaddingTop(), padding, view.getPaddingBottom());
    }

    public static void showSoftInput(Context context, EditText editText) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(editText, 1);
        }
    }
}
