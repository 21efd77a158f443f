/*
 * Empty Activity subclass that adds nothing to the platform Activity.
 */
package com.android.BBKClock.base;

import android.app.Activity;

public class BaseActivity extends Activity
{
}
