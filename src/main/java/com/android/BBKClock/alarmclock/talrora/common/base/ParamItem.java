/*
 * Serializable name and value pair with an int type defaulting to 0, printed as {name,value}.
 */
package com.android.BBKClock.alarmclock.talrora.common.base;

import java.io.Serializable;

public class ParamItem implements Serializable {
    public int type = 0;
    public String name;
    public Object value;

    @Override
    public String toString() {
        return "{" + name + "," + value + "}";
    }
}
