// Stand-in for the phone maker's dialog (the class its dialog builders create): a Dialog with a title,
// a message, a custom view or a list of items, and up to three buttons.
package com.torviria.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torviria.widget.button.VButton;

public class VDialog extends Dialog implements DialogController {
    private final VCustomRoundRectLayout root;
    private final FrameLayout iconFrame;
    private final TextView titleView;
    private final VCustomScrollView scrollView;
    private final LinearLayout scrollContent;
    private final TextView messageView;
    private final FrameLayout customFrame;
    private final DialogListView listView;
    private final LinearLayout buttonBar;
    private final VButton positiveButton;
    private final VButton negativeButton;
    private final VButton neutralButton;

    public VDialog(Context context) {
        this(context, 0);
    }

    public VDialog(Context context, int themeResId) {
        super(context, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = dp(context, 20);
        root = new VCustomRoundRectLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 2);

        iconFrame = new FrameLayout(context);
        iconFrame.setVisibility(View.GONE);
        root.addView(iconFrame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setGravity(Gravity.CENTER);
        titleView.setVisibility(View.GONE);
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        scrollView = new VCustomScrollView(context);
        scrollContent = new LinearLayout(context);
        scrollContent.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(scrollContent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        messageView = new TextView(context);
        messageView.setPadding(0, pad / 2, 0, pad / 2);
        messageView.setVisibility(View.GONE);
        scrollContent.addView(messageView);
        root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        customFrame = new FrameLayout(context);
        customFrame.setVisibility(View.GONE);
        root.addView(customFrame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        listView = new DialogListView(context);
        listView.setVisibility(View.GONE);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        buttonBar = new LinearLayout(context);
        buttonBar.setOrientation(LinearLayout.HORIZONTAL);
        buttonBar.setGravity(Gravity.END);
        // A gap between the buttons and the title, message or content above them.
        buttonBar.setPadding(0, pad / 2, 0, 0);
        negativeButton = addButton(context);
        neutralButton = addButton(context);
        positiveButton = addButton(context);
        // The stand-in fills the positive button with the theme's accent under white text so the confirming button stands out from the others.
        TypedArray accent = getContext().obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        positiveButton.setFillColor(accent.getColor(0, 0xff008577));
        accent.recycle();
        positiveButton.setTextColor(Color.WHITE);
        root.addView(buttonBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private static int dp(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    private VButton addButton(Context context) {
        VButton button = new VButton(context);
        button.setVisibility(View.GONE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        buttonBar.addView(button, lp);
        return button;
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        titleView.setText(title);
        titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
        messageView.setVisibility(message == null ? View.GONE : View.VISIBLE);
    }

    public void setView(View view) {
        customFrame.removeAllViews();
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            customFrame.addView(view);
        }
        customFrame.setVisibility(view == null ? View.GONE : View.VISIBLE);
    }

    /** Sets the button for DialogInterface.BUTTON_POSITIVE/NEGATIVE/NEUTRAL; it dismisses after its listener runs. */
    public void setButton(final int which, CharSequence text, final DialogInterface.OnClickListener listener) {
        VButton button = getButton(which);
        if (button == null) {
            return;
        }
        button.setText(text);
        button.setVisibility(text == null ? View.GONE : View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(VDialog.this, which);
                }
                dismiss();
            }
        });
    }

    /** The button for DialogInterface.BUTTON_POSITIVE/NEGATIVE/NEUTRAL. */
    public VButton getButton(int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                return positiveButton;
            case DialogInterface.BUTTON_NEGATIVE:
                return negativeButton;
            case DialogInterface.BUTTON_NEUTRAL:
                return neutralButton;
            default:
                return null;
        }
    }

    /** The list that shows the items. */
    public DialogListView getListView() {
        return listView;
    }

    /** The scroll view around the message. */
    public ScrollView getMessageScrollView() {
        return scrollView;
    }

    /** The message area above the list. */
    public View getMessageView() {
        return messageView;
    }

    /** The dialog's whole content view. */
    public View getContentView() {
        return root;
    }

    public TextView getTitleTextView() {
        return titleView;
    }

    @Override
    public View getDialogView() {
        return root;
    }

    @Override
    public VCustomScrollView getScrollView() {
        return scrollView;
    }

    public View getDialogRootView() {
        return root;
    }

    public View getButtonPanel() {
        return buttonBar;
    }

    /** Shows the drawable resource as the dialog's icon (0 for none). */
    public void setIcon(int iconRes) {
        if (iconRes == 0) {
            setIconView(null);
        } else {
            android.widget.ImageView icon = new android.widget.ImageView(getContext());
            icon.setImageResource(iconRes);
            setIconView(icon);
        }
    }

    /** Shows the given view as the dialog's icon. */
    public void setIconView(View iconView) {
        iconFrame.removeAllViews();
        if (iconView != null) {
            if (iconView.getParent() instanceof ViewGroup) {
                ((ViewGroup) iconView.getParent()).removeView(iconView);
            }
            iconFrame.addView(iconView);
        }
        iconFrame.setVisibility(iconView == null ? View.GONE : View.VISIBLE);
    }

    /** Cancelable by the back key. */
    public void setBackKeyCancelable(boolean cancelable) {
        setCancelable(cancelable);
    }
}
