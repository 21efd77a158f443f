/*
 * Static helpers that change how accessibility services see views. Most of them install a delegate
 * whose onInitializeAccessibilityNodeInfo first lets the platform fill the node, then overrides
 * its class name, clickability, actions, checked state or descriptions. Helpers that call
 * setAccessibilityDelegate replace the view's current delegate, so if two of them run on one view
 * only the last takes effect. isAccessibilityEnabled and isScreenReaderEnabled instead read
 * AccessibilityManager and secure settings, so callers can branch on whether a screen reader is
 * active.
 */
package app.util2;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Switch;

import accessibility.DescriptionProvider;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.accessibility.AccessibilityViewCommand;

import com.android.BBKClock.R;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.widget.components.switches.VMoveBoolButton;
import com.torviria.widget.listitem.VListContent;

public class AccessibilityUtils {

    public static void setButtonAccessibility(View view) {
        if (view == null) {
            return;
        }
        // The node is reported as a Button with a click action and clickable set, even when the
        // host view itself is not clickable.
        view.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                // The super call fills text, bounds and default actions from the host; the
                // overrides after it only adjust that node, and without it those defaults would be
                // missing.
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
                info.setClickable(true);
                info.setClassName(Button.class.getName());
            }
        });
    }

    public static void setClickableAccessibility(View view) {
        if (view == null) {
            return;
        }
        // Same as setButtonAccessibility, but the class name is left as the platform reports it,
        // so no control type is forced.
        view.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
                info.setClickable(true);
            }
        });
    }

    public static void setEnabledAccessibility(View view) {
        if (view == null) {
            return;
        }
        view.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                // Reports the node as enabled whatever the view's real enabled state is.
                info.setEnabled(true);
            }
        });
    }

    /**
     * Resolves the platform's own on and off status strings by name, through a global identifier
     * lookup in the android package. The choice follows the button's checked state at the moment
     * of the call.
     */
    public static String getSwitchStateDescription(Context context, VMoveBoolButton switchCompat) {
        return VResUtils.getString(context, VGlobalThemeUtils.getGlobalIdentifier(context,
                switchCompat.isChecked() ? "accessibility_shortcut_menu_item_status_on"
                        : "accessibility_shortcut_menu_item_status_off", "string", "android"));
    }

    public static void setSwitchAccessibility(Context context, VListContent listContent, VMoveBoolButton switchCompat,
                                              boolean setRoleDescription) {
        // widget type 3: the list item hosts a switch
        if (context == null || listContent == null || switchCompat == null
                || listContent.getWidgetType() != 3) {
            // Items that are not switch rows return here without a delegate, so their existing
            // accessibility behaviour stays.
            return;
        }
        // The delegate goes on the list row, not on the switch, so the whole row is announced as
        // one switch control.
        ViewCompat.setAccessibilityDelegate(listContent, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                // The state is read each time the node is built, so it follows later toggles
                // without reinstalling the delegate.
                info.setStateDescription(getSwitchStateDescription(context, switchCompat));
                CharSequence titleContentDesc = listContent.getTitleView().getText();
                CharSequence subtitleContentDesc = listContent.getSubtitleView().getText();
                // Title and subtitle are joined with a comma, e.g. "Alarm" and "7:00" give
                // "Alarm,7:00".
                info.setContentDescription(titleContentDesc + "," + subtitleContentDesc);
                if (setRoleDescription) {
                    // The role description is only set when the caller asks for it; otherwise the
                    // class name alone decides the announced role.
                    info.setRoleDescription(context.getResources().getString(2131690105));
                }
                info.setClassName(Switch.class.getName());
                info.addAction(AccessibilityNodeInfoCompat.ACTION_CLICK);
            }
        });
    }

    public static boolean isAccessibilityEnabled(Context context) {

        // A null manager leaves accessibilityEnabled false, so the result then depends only on the
        // secure-settings check.
        AccessibilityManager accessibilityManager = (AccessibilityManager) context
                .getSystemService(Context.ACCESSIBILITY_SERVICE);

        boolean accessibilityEnabled = false;
        if (accessibilityManager != null) {
            // Both flags are required, so touch exploration must be on and not just some
            // accessibility service.
            accessibilityEnabled = accessibilityManager.isEnabled() &&
                    accessibilityManager.isTouchExplorationEnabled();
        }
        // Falls back to isScreenReaderEnabled, which can report a screen reader even when touch
        // exploration is off.
        return accessibilityEnabled || isScreenReaderEnabled(context);
    }

    public static boolean isScreenReaderEnabled(Context context) {

        // enabled is never set to true, so reaching the final return always yields false.
        boolean enabled = false;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            String serviceName = Settings.Secure.getString(contentResolver,
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            String value = Settings.Secure.getString(contentResolver, "third_srceen_read_packages");
            // An empty or missing value in either setting means no match is possible, so it
            // returns false at once.
            if (TextUtils.isEmpty(value) || TextUtils.isEmpty(serviceName)) {
                return false;
            }
            // The setting holds colon-separated entries. For example "a.reader:b.reader" against
            // enabled services "b.reader/.Svc" returns true on the second entry.
            String[] third = value.split(":");
            for (String str : third) {
                // Matching is by substring, not equality, so an entry that is part of a longer
                // component name still counts.
                if (serviceName.contains(str)) {
                    return true;
                }
            }
        } catch (Exception e) {
            // Any failure while reading settings is logged, and the method reports false.
            LogUtils.logErrorTagged("AccessibilityUtils", e.toString());
        }
        return enabled;
    }

    public static void clearClickAccessibility(View view) {
        if (view == null) {
            return;
        }
        // Removes the click action, marks the node not clickable and clears the class name, so
        // services announce no control type and offer no click.
        view.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
                info.setClickable(false);
                info.setClassName("");
            }
        });
    }

    public static void setDisabledAccessibility(View view) {
        if (view == null) {
            return;
        }
        view.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                // Reports the node as disabled even when the view itself is enabled.
                info.setEnabled(false);
            }
        });
    }

    public static void clearAccessibilityDelegate(View view) {
        if (view == null) {
            return;
        }

        // A plain AccessibilityDelegate with no overrides replaces any custom delegate set by the
        // helpers above, bringing back the platform's default node contents.
        view.setAccessibilityDelegate(new View.AccessibilityDelegate());
    }

    public static void replaceClickAction(View view, String actionName) {
        if (view == null) {
            return;
        }
        // Only the label of the click action changes. Performing it calls callOnClick, which runs
        // the view's click listener directly, and returns true to report the action as handled.
        ViewCompat.replaceAccessibilityAction(view, AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK,
                actionName, new AccessibilityViewCommand() {
                    @Override
                    public boolean perform(@NonNull View view, @Nullable CommandArguments arguments) {
                        view.callOnClick();
                        return true;
                    }
                });
    }

    public static void setClassNameDelegate(View view, String className) {
        if (view == null) {
            return;
        }
        view.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                // Only the class name changes; all other node fields keep the platform defaults.
                info.setClassName(className);
            }
        });
    }

    public static void setContentAndClassName(View view, String className, String contentDescription) {
        if (view == null) {
            return;
        }
        view.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                // The description and class name are captured when the delegate is installed;
                // changing them later needs another call.
                info.setContentDescription(contentDescription);
                info.setClassName(className);
                info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
            }
        });
    }

    public static void setButtonTouchable(VMoveBoolButton vMoveBoolButton, boolean touchable) {
        // One flag drives touch interception and both focus settings, so the button cannot take
        // focus while it is not touchable.
        vMoveBoolButton.setTouchIntercept(touchable);
        vMoveBoolButton.setFocusable(touchable);
        vMoveBoolButton.setFocusableInTouchMode(touchable);
    }

    /**
     * isCheckVisible picks one of two modes. In checkbox mode the node mirrors checkBox and a
     * click toggles it. In the other mode the node gets a labelled long-click action, plus a
     * labelled click action only when shouldUseLongAction is true. The flags are captured at
     * install time, while the checkbox state and description are read live.
     */
    public static void setCheckBoxAccessibility(Context context, View view, boolean isCheckVisible,
                                                CheckBox checkBox, boolean shouldUseLongAction, DescriptionProvider descriptionProvider) {
        // Forced to be important, so the view gets its own node even if the platform would
        // otherwise fold it into a parent or child.
        view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        ViewCompat.setAccessibilityDelegate(view, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
                super.onInitializeAccessibilityEvent(host, event);
                if (isCheckVisible) {
                    // Events carry the same checked state as the node, so announcements from
                    // events and from the node agree.
                    event.setChecked(checkBox.isChecked());
                }
            }

            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (isCheckVisible) {
                    info.setCheckable(true);
                    info.setChecked(checkBox.isChecked());
                    // The state description is chosen from info.isChecked(), which was just copied
                    // from the checkbox, so the two cannot differ.
                    info.setStateDescription(info.isChecked() ? context.getResources()
                            .getString(2131689582) : context.getResources().getString(2131690151));
                    info.setClassName(CheckBox.class.getName());
                    info.addAction(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                            AccessibilityNodeInfoCompat.ACTION_CLICK,
                            context.getResources().getString(2131690144)));
                } else {
                    // An empty class name keeps services from announcing a control type in
                    // non-checkbox mode.
                    info.setClassName("");
                    info.addAction(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                            AccessibilityNodeInfoCompat.ACTION_LONG_CLICK,
                            context.getResources().getString(2131689673)));
                    if (shouldUseLongAction) {
                        info.addAction(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                                AccessibilityNodeInfoCompat.ACTION_CLICK,
                                context.getResources().getString(2131689500)));
                    }
                }
                // The description is asked from the provider on every node build, so it can
                // reflect the current data.
                info.setContentDescription(descriptionProvider.getDescription());
            }

            @Override
            public boolean performAccessibilityAction(View host, int action, Bundle args) {
                // In checkbox mode a click toggles the checkbox directly and sends a clicked event
                // so the new state is announced. super is skipped, so the host's own click
                // handling does not run for this action. All other actions, and clicks in the
                // other mode, fall through to super.
                if (action == AccessibilityNodeInfoCompat.ACTION_CLICK && isCheckVisible) {
                    checkBox.setChecked(!checkBox.isChecked());
                    host.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);
                    return false;
                }
                return super.performAccessibilityAction(host, action, args);
            }
        });
    }


    /**
     * isChecked is captured when the delegate is installed, so the announced state only changes
     * when this method is called again.
     */
    public static void setListItemAccessibility(Context context, VListContent listContent, boolean isChecked, CharSequence className) {
        listContent.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        listContent.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host,
                                                          AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setCheckable(true);
                info.setChecked(isChecked);
                CharSequence titleContentDesc = listContent.getTitleView().getText();
                CharSequence subtitleContentDesc = listContent.getSubtitleView().getText();
                // An empty subtitle gives the title alone: "Ring" with "" reads "Ring", while
                // "Ring" with "Loud" reads "Ring,Loud".
                if (TextUtils.isEmpty(subtitleContentDesc)) {
                    info.setContentDescription(titleContentDesc);
                } else {
                    info.setContentDescription(titleContentDesc + "," + subtitleContentDesc);
                }
                // A null or empty className keeps the platform's class name.
                if (!TextUtils.isEmpty(className)) {
                    info.setClassName(className);
                }
                // The state description and the relabelled click action are only added while the
                // feature flag is on.
                if (FeatureFlags.isFeatureEnabled()) {
                    info.setStateDescription(info.isChecked() ? context.getResources().getString(2131689696) :
                            context.getResources().getString(2131690154));
                    // The label is looked up by name at runtime, and the click action is added
                    // only when the lookup does not return -1.
                    int stringId = VResUtils.getIdentifier(context, "bbk_edit_selectText", "string", "vivo");
                    if (stringId != -1) {
                        info.addAction(
                                new AccessibilityNodeInfo.AccessibilityAction(
                                        AccessibilityNodeInfo.ACTION_CLICK,
                                        VResUtils.getString(context, stringId)));
                    }
                }
                // A checked item ends up not clickable and not checkable, with select and click
                // removed. This also removes the labelled click added just above, so a selected
                // item offers no action.
                if (info.isChecked()) {
                    info.setClickable(false);
                    info.setCheckable(false);
                    info.removeAction(AccessibilityNodeInfo.ACTION_SELECT);
                    info.removeAction(AccessibilityNodeInfo.ACTION_CLICK);
                }
            }
        });
    }

    /**
     * Lets TalkBack read the switch's current state as on or off.
     */
    public static void updateSwitchState(Context context, CompoundButton switchView) {
        // The checked state is read at call time, so this must run again after every toggle to
        // keep the description current.
        switchView.setStateDescription(context.getString(switchView.isChecked()
                ? R.string.accessibility_on : R.string.accessibility_off));
    }

    public static void setNotImportantForAccessibility(View view) {
        if (view == null) {
            // A null view is logged and ignored, not thrown.
            LogUtils.logErrorTagged("AccessibilityUtils", "The view is null!");
            return;
        }
        view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

}
