package com.android.BBKClock.worldclock.data;

/**
 * Posted on the event bus when the home city was changed in the settings, so the world clock tab
 * puts the home city first again.
 */
public class VosHomeZoneChangeEvent {
}
