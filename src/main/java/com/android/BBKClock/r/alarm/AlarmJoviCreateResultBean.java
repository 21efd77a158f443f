/*
 * Records a create result as an int plus a failure reason that is always held as text, whichever
 * of the two constructors built it.
 */
package com.android.BBKClock.r.alarm;

import androidx.annotation.Keep;

/**
 * description : 创建闹钟，Jovi回调结果数据
 */
@Keep
public class AlarmJoviCreateResultBean {

    public AlarmJoviCreateResultBean(int result, int fail_reason) {
        this.result = result;
        // The int reason is converted to text, so for example 2 becomes "2".
        this.fail_reason = String.valueOf(fail_reason);
    }

    public AlarmJoviCreateResultBean(int result) {
        this.result = result;
        // Uses an empty string rather than null, so fail_reason is non-null after either
        // constructor.
        this.fail_reason = "";
    }

    //0:创建失败  1:创建成功
    private int result;
    //-1,未知失败原因 1:用户拒绝授权；2:超过闹钟创建上限；3:信息缺失或为空;4:包含保留词；5:包含违规词；6:闹钟创建失败；7:程序错误；8:闹钟已设置过一样的
    private String fail_reason;

}
