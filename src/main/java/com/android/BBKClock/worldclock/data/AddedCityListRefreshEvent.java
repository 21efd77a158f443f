package com.android.BBKClock.worldclock.data;

/**
 * Posted on the event bus when the list of added cities changed outside the world clock tab, so
 * the tab reloads it.
 */
public class AddedCityListRefreshEvent {
}
