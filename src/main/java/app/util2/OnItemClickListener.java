package app.util2;

import android.view.View;

/**
 * Click listener whose handler receives the clicked view as onItemClick.
 */
public abstract class OnItemClickListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        onItemClick(view);
    }

    public abstract void onItemClick(View view);
}
