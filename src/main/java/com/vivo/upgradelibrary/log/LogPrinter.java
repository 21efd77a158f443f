/*
 * Prints debug lines to VLog under the tag icupgrade, but only when the system property
 * persist.sys.log.ctrl reads yes; each argument is followed by one space.
 */
package com.vivo.upgradelibrary.log;

import com.vivo.upgradelibrary.utils.SystemPropertyHelper;

import vivo.util.VLog;

public class LogPrinter {

    private static int estimatedCharsPerArg = 20; //常用参数大致估算长度
    public static boolean sLog = SystemPropertyHelper.get("persist.sys.log.ctrl", "no").equals("yes");

    /**
     * 打印方法
     */
    public static void print(Object... objs) {
        if (sLog) {
            if (objs == null) {
                VLog.i("icupgrade", "----null---");
                return;
            }
            // Capacity guesses 20 chars per argument, so 3 arguments start at 60; the builder
            // grows past that if needed.
            StringBuilder str = new StringBuilder(estimatedCharsPerArg * objs.length);
            for (Object ob : objs) {
                str.append(ob).append(" ");
            }
            VLog.i("icupgrade", str.toString());
        }
    }
}
