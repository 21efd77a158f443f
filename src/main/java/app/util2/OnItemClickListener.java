/*
 * Adapts View.OnClickListener so that subclasses implement onItemClick, which receives the clicked
 * view from onClick as it is.
 */
package app.util2;

import android.view.View;

/**
 * A click listener whose callback is named for the item that was clicked.
 */
public abstract class OnItemClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        onItemClick(view);
    }

    public abstract void onItemClick(View view);
}
