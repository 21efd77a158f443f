// Stand-in for the phone maker's fab button listener holder.
package com.torviria.widget.button.fab;

public class FabListeners {
    /** A click listener for the fab button: onClick() runs when the button is released (clicked). */
    public abstract static class ClickListener implements FabButtonHelper.FabClickListener {
        public abstract void onClick();

        @Override
        public void onPress() {
        }

        @Override
        public void onRelease() {
            onClick();
        }

        @Override
        public void onCancel() {
        }
    }
}
