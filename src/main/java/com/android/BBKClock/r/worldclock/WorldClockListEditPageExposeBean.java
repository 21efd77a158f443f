/*
 * Holds one string that Gson writes under the key enter_type; @Keep keeps the field.
 */
package com.android.BBKClock.r.worldclock;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class WorldClockListEditPageExposeBean
{
    @SerializedName("enter_type")
    private String enterType;

    public WorldClockListEditPageExposeBean(String enterType)
    {
        this.enterType = enterType;
    }
}
