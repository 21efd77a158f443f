/*
 * Carries two free-form strings for a database query error report, set once in the constructor.
 */
package com.android.BBKClock.r.alarm;

import androidx.annotation.Keep;

/**
 * description : 重大事件上报给运营，查看数据库是否有数据
 */
@Keep
public class DatabaseQueryErrorBean {

    /**
     * Both parameters are strings, so passing them in swapped order is not caught at compile time.
     */
    public DatabaseQueryErrorBean(String error_database, String error_info) {
        this.error_database = error_database;
        this.error_info = error_info;
    }

    //   闹钟类型：0闹钟、1倒计时以及错误说明:error:errorType
    private String error_database;

    //   响铃时间以及一些需要查看的值
    private String error_info;

}
