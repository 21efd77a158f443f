/*
 * Swaps a bottom navigation bar for a one-item card menu and back, using two prebuilt animator
 * sets. In the show set the navigation bar slides down by its own height while the menu rises from
 * below into place; the hide set reverses both. setupMenuView has to run before setupAnimators,
 * because the menu animators take whatever menuView holds when they are built. Window insets feed
 * navigationBarHeight, which is added to the menu's off-screen offset. When that height changes,
 * the sets are rebuilt through a post to the navigation view. showMenu and hideMenu only start the
 * prebuilt sets and do nothing before setupAnimators has run.
 */
package app.alarm;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.view.Gravity;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.android.BBKClock.R;
import com.torviria.widget.navigation.VBottomNavigationView;
import com.torviria.widget.vlinearmenu.VLinearMenuView;

import app.util2.FeatureFlags;
import app.util2.LockScreenUtils;
import app.util2.LogUtils;
import app.util2.RomVersion;
import app.util2.StatusBarUtils;
import app.util2.TimerState;

public class BottomToolbarManager {
    private static final String TAG = "BottomToolbarManager";
    
    /**
     * Pixel size of alarm_card_margin_xxl. It is applied as the menu's bottom margin only on the
     * ROM 16 and later path.
     */
    private final int bottomMargin;
    private final int maxWidth;
    private Context context;
    private VBottomNavigationView bottomNavigationView;
    private ValueAnimator.AnimatorUpdateListener hideUpdateListener;
    private ValueAnimator.AnimatorUpdateListener showUpdateListener;
    /**
     * Last bottom inset seen. It starts at 0, so the first inset pass that reports a non-zero
     * height counts as a change and triggers a rebuild.
     */
    private int navigationBarHeight = 0;
    private VLinearMenuView menuView;
    /**
     * Both sets stay null until setupAnimators runs, which is why showMenu and hideMenu check for
     * null.
     */
    private AnimatorSet showAnimatorSet;
    private AnimatorSet hideAnimatorSet;

    public BottomToolbarManager(Context context) {
        this.context = context;
        this.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.alarm_card_margin_xxl);
        this.maxWidth = context.getResources().getDimensionPixelSize(R.dimen.alarm_card_max_width);
    }

    public VLinearMenuView getMenuView() {
        return this.menuView;
    }

    public void setupAnimators(VBottomNavigationView vBottomNavigationView, ValueAnimator.AnimatorUpdateListener updateListener, ValueAnimator.AnimatorUpdateListener updateListener2) {

        this.bottomNavigationView = vBottomNavigationView;
        this.hideUpdateListener = updateListener;
        this.showUpdateListener = updateListener2;

        // Every animator here shares this curve and a 400 ms duration, so the navigation bar and
        // the menu move in step.
        PathInterpolator INTERPOLATOR = new PathInterpolator(0.28f, 0.4f, 0.2f, 1.0f);
        // The measured height is 0 before the view has been measured, so calling this before
        // layout would leave the navigation bar with no distance to travel.
        int translationY = vBottomNavigationView.getMeasuredHeight();
        // How far below its resting place the menu sits while hidden: padding plus margin plus the
        // current navigation bar height. For example, 12 + 24 + 48 gives 84 px.
        int markupViewHeight = context.getResources().getDimensionPixelSize(R.dimen.alarm_card_padding_m)
                + context.getResources().getDimensionPixelSize(R.dimen.alarm_card_margin_xxl)
                + navigationBarHeight;
        
        LogUtils.logDebug(TAG, "translationY:" + translationY + " markupViewHeight:" + markupViewHeight);
        ObjectAnimator vBottomNavigationViewAnimator = ObjectAnimator.ofFloat(vBottomNavigationView, "translationY", new float[]{0.0f, translationY}).setDuration(400L);
        vBottomNavigationViewAnimator.setInterpolator(INTERPOLATOR);
        // The show set's navigation animator gets the listener passed second, and the hide set's
        // gets the one passed first. refreshAnimators keeps that order.
        vBottomNavigationViewAnimator.addUpdateListener(showUpdateListener);
        Animator menuViewAnimator = ObjectAnimator.ofFloat(menuView, "translationY", new float[]{markupViewHeight, 0.0f}).setDuration(400L);
        menuViewAnimator.setInterpolator(INTERPOLATOR);
        // The menu is made visible when the animation starts, so it can be seen sliding up rather
        // than appearing at the end.
        menuViewAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                BottomToolbarManager.this.menuView.setVisibility(View.VISIBLE);

            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        this.showAnimatorSet = animatorSet;
        animatorSet.playTogether(new Animator[]{vBottomNavigationViewAnimator, menuViewAnimator});

        ObjectAnimator animator3 = ObjectAnimator.ofFloat(vBottomNavigationView, "translationY", new float[]{translationY, 0.0f}).setDuration(400L);
        animator3.setInterpolator(INTERPOLATOR);
        animator3.addUpdateListener(updateListener);
        Animator animator4 = ObjectAnimator.ofFloat(menuView, "translationY", new float[]{0.0f, markupViewHeight}).setDuration(400L);
        animator4.setInterpolator(INTERPOLATOR);
        // The menu is set to GONE only after it has finished sliding out of view.
        animator4.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                BottomToolbarManager.this.menuView.setVisibility(View.GONE);

            }
        });
        AnimatorSet animatorSet2 = new AnimatorSet();
        this.hideAnimatorSet = animatorSet2;
        animatorSet2.playTogether(new Animator[]{animator3, animator4});
    }

    public void setupMenuView(View rootLayout, ConstraintLayout rootView) {
        this.menuView = rootLayout.findViewById(R.id.markup_view);
        // Below ROM 16 only the menu type is set. From 16 on, the menu also gets a bottom margin,
        // horizontal centring and a maximum width.
        if (!RomVersion.getInstance().isAtLeast16()) {
            this.menuView.setLinearMenuType(1);
        } else {
            this.menuView.setLinearMenuType(0);

            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.menuView.getLayoutParams();
            layoutParams.bottomMargin = this.bottomMargin;
            this.menuView.setLayoutParams(layoutParams);
            menuView.setGravity(Gravity.CENTER_HORIZONTAL);
            ConstraintSet constraintSet = new ConstraintSet();
            // Cloning copies the layout's current constraints, so applying the set changes only
            // the menu's maximum width.
            constraintSet.clone(rootView);
            constraintSet.constrainMaxWidth(this.menuView.getId(), this.maxWidth);
            constraintSet.applyTo(rootView);
        }

        this.menuView.getBlurParams().setMaterialAlpha(240);
        TimerState paramTimerState = new TimerState(1060956, context.getResources().getDimensionPixelSize(R.dimen.mark_up_btn_icon_size), 400, R.drawable.rom15_alarm_paused, false);
        com.torviria.widget.vlinearmenu.AppMenuItem itemLite = new com.torviria.widget.vlinearmenu.AppMenuItem(LockScreenUtils.buildDrawable(context, paramTimerState), context.getResources().getString(R.string.pause_all_alarm), 0);
        // The single pause-all item starts disabled. setFirstItemEnabled toggles it later by
        // reading index 0 of the menu list.
        itemLite.setEnabled(false);
        this.menuView.addMenuItem(itemLite);
        this.menuView.setMode(3);
        this.menuView.setMaxFontLevel(6);
        this.menuView.rebuildItems();
        this.menuView.setMaxItems(1);
        this.menuView.setCardStyle(true);
    }


    public void setInsetsListener(View rootView) {
        if (rootView == null) {
            return;
        }
        ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, insets) -> onApplyWindowInsets(v, insets));
    }

    public void setFirstItemEnabled(boolean enable) {
        // Index 0 is the pause-all item, the only item this class adds in setupMenuView.
        com.torviria.widget.vlinearmenu.AppMenuItem mFirstItem = (com.torviria.widget.vlinearmenu.AppMenuItem) menuView.getListMenu().get(0);
        mFirstItem.setEnabled(enable);
    }

    // When the navigation bar height changes, rebuild the animators so the menu offset includes it
    private WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        int navHeight = 0;
        // The flag chooses between the bottom system-bar inset from the insets object and the
        // height reported by StatusBarUtils.
        if (FeatureFlags.useSystemBarInsets()) {
            androidx.core.graphics.Insets systemBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            navHeight = systemBarInsets.bottom;
        } else {
            navHeight = StatusBarUtils.getNavigationBarHeight(context, false);
        }
        LogUtils.logDebug(TAG, "navHeight:" + navHeight + " mNavigationBarHeight:" + this.navigationBarHeight);
        // Positive when the bar grew. For example, going from 0 to 48 gives 48.
        int diffHeight = navHeight - this.navigationBarHeight;
        if (this.navigationBarHeight != navHeight) {
            this.navigationBarHeight = navHeight;
            if (menuView != null && bottomNavigationView != null) {
                // Posting runs the rebuild later on the view's thread instead of inside the inset
                // dispatch. The new sets replace the old ones and pick up the updated
                // navigationBarHeight.
                bottomNavigationView.post(() -> refreshAnimators());
                // While the menu is showing, the navigation bar sits translated off-screen. Growth
                // in the bar's height pushes it further down by the difference, for example from
                // 120 to 168 for a 48 px increase. A shrink leaves it where it is.
                if (menuView.getVisibility() == View.VISIBLE && diffHeight > 0) {
                    bottomNavigationView.setTranslationY(bottomNavigationView.getTranslationY() + diffHeight);
                }
            }
        }
        return insets;
    }

    private void refreshAnimators() {
        setupAnimators(bottomNavigationView, hideUpdateListener, showUpdateListener);
    }

    /**
     * The listener is dropped if this is called before setupMenuView has assigned menuView.
     */
    public void setMenuListener(VLinearMenuView.AppMenuItemClickListener listener) {
        if (menuView != null) {
            menuView.setAppMenuItemClickListener(listener);
        }
    }

    public void showMenu() {
        if (showAnimatorSet != null) {
            showAnimatorSet.start();
        }
    }

    public void hideMenu() {
        if (hideAnimatorSet != null) {
            hideAnimatorSet.start();
        }
    }
}
