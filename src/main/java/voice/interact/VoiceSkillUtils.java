/*
 * Chooses which voice-assistant package to address and reads the skill version it advertises. The
 * package choice caches a system property read through reflection in uninstallableFlag; the
 * version lookup resolves the skill service in the chosen package and returns 0 when the service
 * or its meta-data is absent.
 */
package voice.interact;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.lang.reflect.Method;

public class VoiceSkillUtils {
    private static final String PACKAGE_VOICE = "com.vivo.agent";
    private static final String PACKAGE_BASE_VOICE = "com.vivo.base.agent";
    public static int uninstallableFlag = -1;

    /**
     * 是否安装了语音助手
     */
    public static boolean isVoiceAppInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(PACKAGE_VOICE, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 返回语音助手的包名
     */
    @SuppressLint("PrivateApi")
    public static String getVoicePackageName(Context context){
        // If reflection throws, the flag stays -1, so the read is retried on the next call, and
        // meanwhile -1 counts as nonzero below and allows the base-package fallback.
        if(uninstallableFlag == -1) {
            try {
                Class<?> clazz = Class.forName("android.os.SystemProperties");
                Method method = clazz.getDeclaredMethod("getBoolean", String.class, boolean.class);
                uninstallableFlag = (Boolean) method.invoke(null, "ro.vivo.uninstallable.in.launcher.support", false) ? 1 : 0;
            } catch (Exception e) {
            }
        }
        if (uninstallableFlag != 0 && !isVoiceAppInstalled(context)) {
            VaLog.warn("getVoicePackage ** use base pkg");
            return PACKAGE_BASE_VOICE;
        }
        return PACKAGE_VOICE;
    }

    /**
     * 返回语音助手版本
     */
    public static float getVoiceSkillVersion(Context context) {
        float ver = 0;
        Intent intent = new Intent("com.vivo.agent.action.VOICE_SKILL");
        intent.setPackage(getVoicePackageName(context));
        // 0x80 is PackageManager.GET_META_DATA; without it metaData would be null and the version
        // would stay 0.
        ResolveInfo ri = context.getPackageManager().resolveService(intent, 0x80);
        if (ri != null && ri.serviceInfo != null && ri.serviceInfo.metaData != null) {
            ver = ri.serviceInfo.metaData.getFloat("voice_skill_version", 0f);
            VaLog.info("getVoiceSkillVersion ver=" + ver);
        }
        return ver;
    }
}
