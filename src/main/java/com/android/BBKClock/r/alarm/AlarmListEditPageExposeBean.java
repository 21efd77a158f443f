/*
 * Holds one string that Gson writes under the key enter_type; @Keep keeps the field.
 */
package com.android.BBKClock.r.alarm;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class AlarmListEditPageExposeBean
{
    @SerializedName("enter_type")
    private String enterType;

    public AlarmListEditPageExposeBean(String enterType)
    {
        this.enterType = enterType;
    }
}
