/*
 * Turns the six ViewLifecycleListener callbacks into named click hooks: each callback is final and
 * forwards to one empty method that a page overrides. The mapping is fixed: onViewAttached to the
 * voice click, onStart to voice-add, onPause to more, onResume to select all, onStop to the left
 * button and onRelease to the title.
 */
package view.callback;

import android.view.View;

/**
 * Click listener for VivoMainTitleView, which reports its clicks through ViewLifecycleListener:
 * the first and second toolbar buttons, the more menu (id 65521), the edit-mode left (select all)
 * and right buttons, and the title. Pages override the clicks they handle; the rest do nothing.
 */
public class TitleMenuListener implements ViewLifecycleListener {

    public void onVoiceClick() {
    }

    public void onVoiceAddClick() {
    }

    public void onMoreClick() {
    }

    public void onSelectAllClick() {
    }

    /**
     * The edit-mode button that leaves edit mode.
     */
    public void onLeftButtonClick() {
    }

    public void onTitleClick() {
    }

    @Override
    public final void onViewAttached(View view) {
        onVoiceClick();
    }

    @Override
    public final void onStart() {
        onVoiceAddClick();
    }

    @Override
    public final void onPause() {
        onMoreClick();
    }

    @Override
    public final void onResume() {
        onSelectAllClick();
    }

    @Override
    public final void onStop() {
        onLeftButtonClick();
    }

    @Override
    public final void onRelease() {
        onTitleClick();
    }
}
