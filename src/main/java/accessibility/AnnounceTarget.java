package accessibility;

import android.view.View;

/**
 * Interface for announce target.
 */
public interface AnnounceTarget {

    /**
     * Check if auto announce is enabled.
     *
     * @return True if auto announce is enabled, false otherwise
     */
    boolean isAutoAnnounceEnabled();

    /**
     * Get the view for announce.
     *
     * @return The view
     */
    View getView();

    /**
     * Get the announce text.
     *
     * @return The announce text
     */
    String getAnnounceText();
}
