/*
 * Declares one no-argument callback for the back key, returning nothing.
 */
package callback;

/**
 * A page that handles the back key itself.
 */
public interface BackPressListener {
    void onBackPressed();
}
