/*
 * Declares an empty class in the world-clock data package, with no members.
 */
package com.android.BBKClock.worldclock.data;

public class CityDataSpare  {
}
