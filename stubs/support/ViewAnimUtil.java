// Stand-in for the phone maker's view animation hooks run when a light effect starts and ends;
// the maker's system animation has no counterpart here, so they do nothing.
package support;

import android.view.View;

public final class ViewAnimUtil {
    private ViewAnimUtil() {
    }

    public static void onEffectStart(View view, long duration, int type, int flag) {
    }

    public static void onEffectEnd(View view, int type, int flag) {
    }
}
