/*
 * Reads the ROM version once, when the class loads, and answers threshold checks against it. The
 * eager instance's constructor stores the value in a static field, so the value stays fixed for
 * the life of the process.
 */
package app.util2;

import com.torviria.core.utils.VRomVersionUtils;

/**
 * ROM版本号工具类
 */
public final class RomVersion
{
    private static volatile RomVersion instance = new RomVersion();
    private static float romVersion;

    private RomVersion()
    {
        float version = VRomVersionUtils.getCurrentRomVersion();
        romVersion = version;
    }

    public static RomVersion getInstance()
    {
        return instance;
    }

    /**
     * 当前Rom是否大于或等于13.5
     */
    public boolean isAtLeast13_5()
    {
        // All checks are inclusive: a version of 14.5 passes the 13, 13.5 and 14 checks but not
        // 15.
        return romVersion >= 13.5f;
    }

    /**
     * 当前Rom是否大于或等于13
     */
    public boolean isAtLeast13()
    {
        return romVersion >= 13;
    }

    /**
     * 当前Rom是否大于或等于14
     */
    public boolean isAtLeast14()
    {
        return romVersion >= 14;
    }

    /**
     * 当前Rom是否大于或等于15
     */
    public boolean isAtLeast15()
    {
        return romVersion >= 15;
    }

    /**
     * 当前Rom是否大于或等于16
     */
    public boolean isAtLeast16()
    {
        return romVersion >= 16;
    }

    /**
     * 当前Rom是否大于或等于7
     */
    public boolean isAtLeast7()
    {
        return romVersion >= 7;
    }
}
