/*
 * Callbacks for a component's start, stop, pause and resume stages, for view attachment and for
 * release.
 */
package view.callback;

import android.view.View;

public interface ViewLifecycleListener {
    void onStart();
    void onStop();
    void onPause();
    void onResume();
    void onViewAttached(View view);
    void onRelease();
}
