/*
 * Holds one string that Gson writes under the key enter_type; @Keep keeps the class.
 */
package com.android.BBKClock.r.timer;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class TimerEditModeExposeBean
{
    @SerializedName("enter_type")
    private String enterType;

    public TimerEditModeExposeBean(String enterType)
    {
        this.enterType = enterType;
    }
}
