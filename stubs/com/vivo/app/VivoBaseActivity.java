// Stand-in for the phone maker's VivoBaseActivity: a plain Activity.
package com.vivo.app;

import android.app.Activity;

public class VivoBaseActivity extends Activity {
}
