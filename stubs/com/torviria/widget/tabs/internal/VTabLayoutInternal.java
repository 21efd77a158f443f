// Stand-in for the phone maker's VTabLayoutInternal: a material TabLayout whose tab listener hears
// reselection, selection and unselection.
package com.torviria.widget.tabs.internal;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

public class VTabLayoutInternal extends TabLayout {
    /** Told when a tab is reselected, selected or unselected. */
    public interface TabListener {
        void onTabReselected(VTab tab);

        void onTabSelected(VTab tab);

        void onTabUnselected(VTab tab);
    }

    /** One tab. */
    public static class VTab {
        private final Tab tab;

        VTab(Tab tab) {
            this.tab = tab;
        }

        /** The tab's text. */
        public CharSequence getText() {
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
    public void addTabListener(final TabListener listener) {
        addOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                listener.onTabSelected(new VTab(tab));
            }

            @Override
            public void onTabUnselected(Tab tab) {
                listener.onTabUnselected(new VTab(tab));
            }

            @Override
            public void onTabReselected(Tab tab) {
                listener.onTabReselected(new VTab(tab));
            }
        });
    }
}
