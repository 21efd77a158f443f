// Stand-in for the phone maker's fab button listener holder.
package com.torviria.widget.button.fab;

public class a {
    /** A click listener for the fab button: c() runs when the button is released (clicked). */
    public abstract static class a_2 implements FabButtonHelper.FabClickListener {
        public abstract void c();

        @Override
        public void onPress() {
        }

        @Override
        public void onRelease() {
            c();
        }

        @Override
        public void onCancel() {
        }
    }
}
