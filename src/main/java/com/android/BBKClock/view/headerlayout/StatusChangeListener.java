/*
 * Declares a method-less listener type, accepted by HeaderLayout.setStatusChangeListener.
 */
package com.android.BBKClock.view.headerlayout;

public interface StatusChangeListener {
}
