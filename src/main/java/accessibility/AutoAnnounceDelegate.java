/*
 * Repeats a spoken announcement for a view while that view holds accessibility focus under a
 * screen reader with touch exploration. The constructor takes the view from the AnnounceTarget
 * and, if that mode is on, marks the view important for accessibility. A focus event schedules a
 * runnable on the view 5 seconds later, and the runnable reschedules itself every 5 seconds while
 * the target keeps auto announce enabled. Focus being cleared, or a call to cancel(), removes the
 * pending runnable. The target's announce text is also used as the node's content description and
 * as the text of focus events.
 */
package accessibility;

import android.content.Context;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;

import app.util2.LogUtils;

public class AutoAnnounceDelegate extends View.AccessibilityDelegate {

    /**
     * The target is asked for its text and enabled flag on every use, so changes take effect at
     * the next check.
     */
    private AnnounceTarget target;
    private View view;

    public AutoAnnounceDelegate(AnnounceTarget target) {
        this.target = target;
        view = target.getView();

        Context context = view.getContext();
        // getSystemService may give null here, and isTalkBackEnabled treats null as off.
        accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);

        // Checked only once, at construction, so turning the screen reader on later does not
        // change the view's importance here.
        if (isTalkBackEnabled()) {
            view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        }
    }

    private AccessibilityManager accessibilityManager;

    private boolean isTalkBackEnabled() {
        // Requires both the manager being enabled and touch exploration, so a running
        // accessibility service without touch exploration counts as off.
        return accessibilityManager != null && accessibilityManager.isEnabled() && accessibilityManager.isTouchExplorationEnabled();
    }

    private void postAnnounce() {
        if (!target.isAutoAnnounceEnabled()) {
            return;
        }

        // Removing first keeps at most one pending runnable, so repeated focus events restart the
        // 5-second wait instead of stacking announcements.
        removeAnnounce();
        LogUtils.logDebug("AutoAnnounceDelegate", "postTalkBackMessage");
        view.postDelayed(announceRunnable, 5000);
    }

    private void removeAnnounce() {
        // When auto announce is off, nothing is removed; the runnable's own check then ends the
        // repeat after its next run.
        if (!target.isAutoAnnounceEnabled()) {
            return;
        }

        LogUtils.logDebug("AutoAnnounceDelegate", "removeTalkBackMessage");
        view.removeCallbacks(announceRunnable);
    }

    private Runnable announceRunnable = new Runnable() {
        @Override
        public void run() {
            // The text is fetched on every run, so each announcement uses the target's current
            // text.
            String description = target.getAnnounceText();
            view.announceForAccessibility(description);

            // Reposts on the target's view rather than the cached field, and only while auto
            // announce stays enabled.
            if (target.isAutoAnnounceEnabled())
                target.getView().postDelayed(announceRunnable, 5000);
        }
    };

    public void cancel() {
        removeAnnounce();
    }

    /**
     * Initialize the given AccessibilityEvent with information from the host View.
     */
    @Override
    public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(host, event);
    }

    /**
     * Initializes an AccessibilityNodeInfo with information about the host view which is the
     * event delegate.
     */
    @Override
    public void onInitializeAccessibilityNodeInfo(View host,
                                               AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(host, info);

        // Allow to focus for Talkback Service
        info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_ACCESSIBILITY_FOCUS);
        info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLEAR_ACCESSIBILITY_FOCUS);
        // Refreshed each time node info is built, so the screen reader reads the current announce
        // text on focus.
        info.setContentDescription(target.getAnnounceText());
    }

    /**
     * Adds the announce text to events of type
     * AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED; other event types are left unchanged.
     */
    @Override
    public void onPopulateAccessibilityEvent(View host,
                                                 AccessibilityEvent event) {
        LogUtils.logDebug("AutoAnnounceDelegate", "onPopulateAccessibilityEvent TYPE:" + event.getEventType());
        // super is not called, so the host's own population is skipped for every event type, not
        // only focus events.
        if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
            event.getText().add(target.getAnnounceText());
            LogUtils.logDebug("AutoAnnounceDelegate", "onPopulateAccessibilityEvent text:" + event.getText());
        }
    }

    @Override
    public void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event) {
        // The event is dispatched first, then the repeat loop is started or stopped.
        super.sendAccessibilityEventUnchecked(host, event);
        LogUtils.logDebug("AutoAnnounceDelegate", "sendAccessibilityEventUnchecked event:" + event.getEventType());
        if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
            // A focus event starts the loop only when the screen reader is active, while a
            // focus-cleared event tries to stop it regardless.
            if (isTalkBackEnabled()) {
                postAnnounce();
            }
        } else if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED) {
            removeAnnounce();
        }
    }
}
