package app.badge.accessibility;

import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import com.torviria.core.utils.VStringUtils;
import com.torviria.widget.vbadgedrawable.BadgeState;

/**
 * Rewrites the host's content description with badgeText, depending on whether getAnchor() is null and
 * whether a hint is set.
 */
public class BadgeAccessibilityDelegate extends View.AccessibilityDelegate {
    private final BadgeState badge;

    public BadgeAccessibilityDelegate(BadgeState badge) {
        this.badge = badge;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        // With no badge, the node keeps the platform's default info.
        if (badge == null){
            return;
        }

        CharSequence charSequence = badge.getText();
        String badgeText = TextUtils.isEmpty(charSequence) ? "" : charSequence.toString();
        CharSequence hint = badge.getHint();
        CharSequence originContent = info.getContentDescription();
        String access = !TextUtils.isEmpty(originContent) ? originContent.toString() : "";
        // When getAnchor() is null, ",badgeText" is stripped from the description. Otherwise the hint is
        // set, or badgeText is appended after a comma.
        if (badge.getAnchor() == null) {
            // Only the exact comma-joined form is removed. An empty badgeText leaves the
            // description as it was.
            String result = badgeText.isEmpty() ? access : access.replace("," + badgeText, "");
            info.setContentDescription(result);
        } else {
            if (!TextUtils.isEmpty(hint)) {
                info.setHintText(hint);
                info.setContentDescription(info.getContentDescription());
            } else {
                info.setContentDescription(access + (!VStringUtils.isEmpty(badgeText) ? "," + badgeText : ""));
            }
        }
    }
}
