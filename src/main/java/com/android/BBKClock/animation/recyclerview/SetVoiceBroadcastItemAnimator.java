/*
 * Plain DefaultItemAnimator with change animations turned off, so only adds, removes and moves
 * animate.
 */
package com.android.BBKClock.animation.recyclerview;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * Item animator of the broadcast content list: rows added, removed and moved between the chosen
 * and the other contents animate; a row that is only rebound (its switch or order number
 * changed) is redrawn in place without the cross-fade.
 */
public class SetVoiceBroadcastItemAnimator extends DefaultItemAnimator {

    public SetVoiceBroadcastItemAnimator() {
        // With this off, notifyItemChanged rebinds the same holder instead of animating an old and
        // a new copy of the row.
        setSupportsChangeAnimations(false);
    }
}
