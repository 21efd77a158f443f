// Stand-in for the phone maker's VivoBaseListActivity: a plain ListActivity.
package com.vivo.app;

import android.app.ListActivity;

public class VivoBaseListActivity extends ListActivity {
}
