/*
 * Maps a ringtone tag name to a localized display title using two parallel string arrays read from
 * another package's resources. A single shared instance holds a Context created for the package
 * given on first use. getTagRingtoneName picks the array pair by type, reduces names to letters
 * and parentheses, and returns the localized entry at the first matching index. A failure along
 * the way returns the input tag name unchanged.
 */
package app.util2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.android.BBKClock.TimerApplication;

public final class RingtoneNameResolver
{
    /**
     * Built once from the first packageName passed to getInstance; later calls with a different
     * name still get this same instance.
     */
    @SuppressLint({"StaticFieldLeak"})
    private static volatile RingtoneNameResolver instance;
    private Context context;
    private String packageName;

    /**
     * 构造函数
     */
    private RingtoneNameResolver(String packageName)
    {
        this.packageName = packageName;
        try
        {
            // If the package context cannot be created, context stays null and every later lookup
            // returns the tag unchanged.
            Context packageContext = TimerApplication.getInstance().getContext().createPackageContext(this.packageName, 2);
            this.context = packageContext;
        }
        catch (Exception e)
        {
            LogUtils.logErrorTagged("RingToneHelper", "e:" + e.getMessage());
        }
    }

    /**
     * 清除字符串中的其它字符
     *
     * 将所有不属于 A-Za-z 以及括号的字符替换为空字符串
     */
    private String stripNonLetters(String text)
    {
        // For example "Morning Dew-2" becomes "MorningDew".
        return text.replaceAll("[^(A-Za-z)]", "");
    }

    /**
     * 获取RingtoneNameResolver的实例，采用双重检查锁定模式实现单例
     */
    public static RingtoneNameResolver getInstance(String packageName)
    {
        if (RingtoneNameResolver.instance == null) {
            synchronized (RingtoneNameResolver.class) {
                if (RingtoneNameResolver.instance == null) {
                    RingtoneNameResolver.instance = new RingtoneNameResolver(packageName);
                }
            }
        }
        return RingtoneNameResolver.instance;
    }

    private String[] getStringArray(String arrayName) {
        String[] stringArray = null;
        if (this.context == null) {
            LogUtils.logDebug("RingToneHelper", "no such package or can't get context :" + this.packageName);
        } else {
            try {
                Resources resources = this.context.getResources();
                // The identifier is looked up in com.android.settings whatever packageName is; an
                // unknown name yields 0, getStringArray then throws, and the catch leaves the
                // result null.
                stringArray = resources.getStringArray(resources.getIdentifier(arrayName, "array", "com.android.settings"));
            } catch (Exception e) {
                LogUtils.logErrorTagged("RingToneHelper", "getStringArrays = e:" + e);
            }
        }
        return stringArray;
    }

    /**
     * 根据铃声标签和标签类型获取对应的铃声名称
     * @param tagName 铃声标签名称
     * @param type 铃声类型，4表示闹钟铃声，2表示通知铃声
     */
    public String getTagRingtoneName(String tagName, int type)
    {
        String ringtoneLabel;
        String ringtoneName;
        String[] ringtoneNames;
        String[] localeRingtoneNames;
        // Types 4 and 2 select the alarm or notification arrays; any other type looks up an empty
        // name, which finds nothing, so tagName comes back as given.
        if (type == 4)
        {
            ringtoneName = "internal_alarm_titles";
            ringtoneLabel = "locale_internal_alarm_titles";
        }
        else if (type == 2)
        {
            ringtoneName = "internal_notification_titles";
            ringtoneLabel = "locale_internal_notification_titles";
        }
        else
        {
            ringtoneName = "";
            ringtoneLabel = "";
        }
        ringtoneNames = getStringArray(ringtoneName);
        localeRingtoneNames = getStringArray(ringtoneLabel);
        if (ringtoneNames == null || ringtoneNames.length == 0 || localeRingtoneNames == null || localeRingtoneNames.length == 0)
        {
            LogUtils.logDebug("RingToneHelper", "getTagRingtoneName = can't get ring!!!");
            return tagName;
        }
        String strStripNonLetters = stripNonLetters(tagName);
        int index = 0;
        // The arrays are read as parallel lists and compared only up to the shorter length, so
        // extra entries in the longer array are ignored.
        int length = Math.min(ringtoneNames.length, localeRingtoneNames.length);
        while (true) {
            if (index >= length) {
                break;
            }
            // Both sides are stripped and compared ignoring case, so tag "morning dew" matches
            // entry "Morning Dew". An empty localized entry is skipped and the search goes on, so
            // the first index with a usable title wins.
            if (strStripNonLetters.equalsIgnoreCase(stripNonLetters(ringtoneNames[index]))
                    && !TextUtils.isEmpty(localeRingtoneNames[index])) {
                tagName = localeRingtoneNames[index];
                break;
            }
            index++;
        }
        return tagName;
    }
}
