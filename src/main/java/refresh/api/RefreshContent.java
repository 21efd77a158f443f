/*
 * Contract exposing an int spinner value and the ViewGroup that holds the refreshable content.
 */
package refresh.api;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

public interface RefreshContent {
    int getSpinner();
    /**
     * getLayout is annotated NonNull, so callers may use its result without a null check.
     */
    @NonNull
    ViewGroup getLayout();
}
