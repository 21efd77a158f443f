/*
 * Carries four strings describing a database error and any file deletion that followed it, all set
 * once in the constructor.
 */
package com.android.BBKClock.r.alarm;

import androidx.annotation.Keep;

/**
 * description : 数据库错误上报
 */
@Keep
public class ReportDBErrorBean {

    /**
     * All four parameters are strings, so the compiler cannot catch arguments passed in the wrong
     * order.
     */
    public ReportDBErrorBean(String db_error_state, String del_file_info, String file_del_suc, String errortype) {
        this.db_error_state = db_error_state;
        this.del_file_info = del_file_info;
        this.file_del_suc = file_del_suc;
        this.errortype = errortype;
    }

    //    闹钟类型：0闹钟、1倒计时以及错误说明:error:errorType
    private String db_error_state;
    //    响铃时间以及一些需要查看的值
    private String del_file_info;
    //    删除文件使不是成功Result |  #2 Result | #3 Result
    private String file_del_suc;
    //   来源  1.数据库损坏讨论
    private String errortype;
}
