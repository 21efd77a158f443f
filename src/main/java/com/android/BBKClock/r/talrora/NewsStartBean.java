/*
 * Carries two string flags that Gson maps to if_net and if_cache; the Java names haveNetwork and
 * useCache never reach the serialized form.
 */
package com.android.BBKClock.r.talrora;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class NewsStartBean {

    @SerializedName("if_net")
    private String haveNetwork;
    @SerializedName("if_cache")
    private String useCache;

    public NewsStartBean(String haveNetwork, String useCache) {
        this.haveNetwork = haveNetwork;
        this.useCache = useCache;
    }
}
