// Stand-in for the phone maker's VivoPreferenceActivity: a plain PreferenceActivity.
package com.vivo.app;

import android.preference.PreferenceActivity;

public class VivoPreferenceActivity extends PreferenceActivity {
}
