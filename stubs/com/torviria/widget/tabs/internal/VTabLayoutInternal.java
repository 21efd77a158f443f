// Stand-in for the phone maker's VTabLayoutInternal: a material TabLayout whose tab listener hears
// reselection (a), selection (b) and unselection (c).
package com.torviria.widget.tabs.internal;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

public class VTabLayoutInternal extends TabLayout {
    /** Told when a tab is reselected (a), selected (b) or unselected (c). */
    public interface p_2 {
        void a(r_2 tab);

        void b(r_2 tab);

        void c(r_2 tab);
    }

    /** One tab. */
    public static class r_2 {
        private final Tab tab;

        r_2(Tab tab) {
            this.tab = tab;
        }

        /** The tab's text. */
        public CharSequence g() {
            return tab.getText();
        }

        public int getPosition() {
            return tab.getPosition();
        }
    }

    public VTabLayoutInternal(Context context) {
        super(context);
    }

    public VTabLayoutInternal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VTabLayoutInternal(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Adds a tab listener. */
    public void f0(final p_2 listener) {
        addOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                listener.b(new r_2(tab));
            }

            @Override
            public void onTabUnselected(Tab tab) {
                listener.c(new r_2(tab));
            }

            @Override
            public void onTabReselected(Tab tab) {
                listener.a(new r_2(tab));
            }
        });
    }
}
