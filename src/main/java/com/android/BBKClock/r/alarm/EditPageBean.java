/*
 * Records one world-clock edit page event as three int codes and a string, all fixed at
 * construction.
 */
package com.android.BBKClock.r.alarm;

import androidx.annotation.Keep;

/**
 * description : 世界时钟编辑页保存以及离开的数据上报
 *   //闹钟页面曝光页面1，单击右边3,双击右边4，清空5，保存6，返回7，删除8
 *   //已存在1，未存在2，离开页面3，放弃修改4，保存5
 */
@Keep
public class EditPageBean {

    /**
     * type, page_name and btn_name are consecutive ints, so reordering them in a call still
     * compiles; del_num is passed as a string rather than a count.
     */
    public EditPageBean(int type, int page_name, int btn_name, String del_num) {
        this.type = type;
        this.page_name = page_name;
        this.btn_name = btn_name;
        this.del_num = del_num;
    }

    //1为曝光 2为点击 3为提交 4删除
    private int type;
    //闹钟页面曝光页面1，单击右边3,双击右边4，清空5，保存6，返回7，删除8
    private int page_name;
    //   已存在1，未存在2，离开页面3，放弃修改4，保存5
    private int btn_name;
    //   删除城市数量(城市1| 城市2)
    private String del_num;
}
