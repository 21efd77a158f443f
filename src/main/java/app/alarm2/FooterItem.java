/*
 * Footer row of the alarm list with the constant item id -99. Any two FooterItem instances are
 * equal, while hashCode stays Object's identity hash.
 */
package app.alarm2;

import com.android.BBKClock.R;

public class FooterItem implements ListItem {
    @Override
    public int getLayoutId() {
        return R.layout.app_alarm_list_footer;
    }

    @Override
    public int getItemId() {
        return -99;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof FooterItem) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
