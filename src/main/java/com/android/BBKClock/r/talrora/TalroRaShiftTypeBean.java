/*
 * Holds one shift_type integer in a kept record with no accessors.
 */
package com.android.BBKClock.r.talrora;

import androidx.annotation.Keep;

@Keep
public class TalroRaShiftTypeBean {
    private int shift_type;

    public TalroRaShiftTypeBean(int shiftType) {
        shift_type = shiftType;
    }


}
