/*
 * Pads registered views so they clear the status bar, the navigation bar and each other.
 * attachRootView registers a PaddingState, applies an initial content top padding from the toolbar
 * dimension or from a posted measurement, and installs a window insets listener on the first root
 * view. Each inset dispatch whose bar heights differ from the stored ones triggers
 * applyAllPadding. That pass pads every state's header, footer and content in that order. The
 * stored heights and the one-time recycler scroll flag are shared by all registered states.
 */
package app.insets;

import android.content.Context;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.torviria.core.blur.VBlurLinearLayout;
import com.torviria.core.utils.VResUtils;
import com.torviria.widget.navigation.VBottomNavigationView;
import com.torviria.widget.toolbar.VToolbar;

import java.util.ArrayList;

import app.util2.FeatureFlags;
import app.util2.LogUtils;
import app.util2.StatusBarUtils;

/**
 * Applies status bar and navigation bar heights as padding to the registered views.
 */
public class SystemBarManager {

    /**
     * Last seen bar heights. They filter out repeated inset dispatches and are the values
     * applyAllPadding uses.
     */
    private int lastStatusHeight;
    private int lastNavBarHeight;
    /**
     * For dialog fragments, the initial passes add no status height to the content, and the stored
     * heights are zeroed after each change.
     */
    private boolean isDialogFragment;
    private ArrayList<PaddingState> paddingStates = new ArrayList<PaddingState>();
    /**
     * Set by the first scroll-to-top request and never cleared. Only one recycler is scrolled, and
     * only once, for the lifetime of this manager.
     */
    private boolean recyclerScrolledToTop;
    /**
     * Only the first non-null root gets the insets listener. Later roots only replace this
     * reference.
     */
    private View rootView;
    public SystemBarManager(boolean isDialogFragment){
        this.isDialogFragment = isDialogFragment;
    }

    public SystemBarManager() {
    }

    public int getLastNavBarHeight() {
        return lastNavBarHeight;
    }

    /**
     * Returns the insets unchanged after padding. When the insets API is unavailable, heights come
     * from StatusBarUtils, and a zero status height from either source is retried through
     * StatusBarUtils. Example: a dispatch of status 24 and nav 48 after stored 24 and 0 re-pads
     * everything, while a second dispatch of 24 and 48 returns early.
     */
    private WindowInsetsCompat onApplyWindowInsets(Context context, View view, WindowInsetsCompat windowInsets){
        int statusHeight = 0, navHeight = 0;
        if (FeatureFlags.isInsetsSupported()) {
            statusHeight = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
            navHeight = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom;
        } else {
            statusHeight = StatusBarUtils.getStatusBarHeight(context);
            navHeight =StatusBarUtils.getNavigationBarHeight(context, false);
        }
        if(statusHeight == 0){
            LogUtils.logDebug("SystemBarManager", "statusHeight is 0");
            statusHeight = StatusBarUtils.getStatusBarHeight(context);
        }
        LogUtils.logDebug("SystemBarManager", "statusHeight:"+statusHeight+" navHeight:"+navHeight+" " +
                "mLasStatusHeight:"+ lastStatusHeight+" mLastNavBarHeight:"+ lastNavBarHeight+ " , mIsDialogFragment = "+isDialogFragment);
        if(statusHeight != lastStatusHeight || navHeight != lastNavBarHeight) {
            lastStatusHeight = statusHeight;
            lastNavBarHeight = navHeight;
        }else{
            LogUtils.logDebug("SystemBarManager", "the same statusHeight and navHeight, so return");
            return windowInsets;
        }
        // The new heights were stored above but are zeroed here. applyAllPadding then pads with 0,
        // and the next dispatch with nonzero heights counts as a change again.
        if(isDialogFragment) {
            lastStatusHeight = 0;
            lastNavBarHeight = 0;
        }
        applyAllPadding();
        return windowInsets;
    }

    /**
     * Posted retry for a header that had no measured height; if the height is still 0, nothing
     * changes. The content top becomes header height plus saved content top, and the current
     * bottom is kept.
     */
    private void applyTopPaddingOnPost(View headerView, PaddingState state,  View contentView) {
        int headerViewHeight = headerView.getMeasuredHeight();
        if(headerViewHeight == 0) {
            return;
        }
        int contentViewTopPadding = headerViewHeight + state.getContentPaddingTop();

        int contentViewBottomPadding = contentView.getPaddingBottom();
        setViewTopBottomPadding(contentView, contentViewTopPadding, contentViewBottomPadding);
        if(contentView instanceof RecyclerView){
            scrollRecyclerToTop((RecyclerView) state.getContentView());
        }
    }

    /**
     * The content bottom becomes footer height plus saved content bottom, for example 56 + 0 = 56,
     * and the current top is kept. Nothing happens while the footer is unmeasured.
     */
    private void applyBottomPaddingOnPost(View footerView, View contentView, PaddingState state) {
        int footerViewHeight = footerView.getMeasuredHeight();
        if(footerViewHeight == 0) {
            return;
        }
        int contentViewTopPadding = contentView.getPaddingTop();
        int contentViewBottomPadding = footerViewHeight + state.getContentPaddingBottom();
        setViewTopBottomPadding(contentView, contentViewTopPadding, contentViewBottomPadding);
    }

    /**
     * Unlike the other posted helpers, this has no zero-height check. An unmeasured blur header
     * therefore leaves only the saved content top.
     */
    private void applyBlurPaddingOnPost(View headerView, PaddingState state){
        int headerViewHeight = headerView.getMeasuredHeight();

        int contentViewTopPadding = headerViewHeight + state.getContentPaddingTop();

        int contentViewBottomPadding = state.getContentView().getPaddingBottom();

        setViewTopBottomPadding(state.getContentView(), contentViewTopPadding, contentViewBottomPadding);
        if(state.getContentView() instanceof RecyclerView){
            scrollRecyclerToTop((RecyclerView) state.getContentView());
        }
    }
    /**
     * The content top is header height plus saved content top, plus status height outside dialogs.
     * The bottom is reset to the saved baseline.
     */
    private void applyDefaultPaddingOnPost(View headerView, PaddingState state,int statusHeight){
        int headerViewHeight = headerView.getMeasuredHeight();

        int contentExtraOffset = 0;
        if(!isDialogFragment) {
            contentExtraOffset = statusHeight;
        }
        int contentViewTopPadding = headerViewHeight + state.getContentPaddingTop() + contentExtraOffset;

        int contentViewBottomPadding = state.getContentPaddingBottom();

        setViewTopBottomPadding(state.getContentView(), contentViewTopPadding, contentViewBottomPadding);
    }

    /**
     * Applies the header padding after the header view has been laid out.
     */
    private void applyHeaderPaddingDelayed(PaddingState state, int statusHeight) {
        applyHeaderPadding(state, statusHeight);
    }

    /**
     * Listens to window insets on the given root view.
     */
    private void listenWindowInsets(View rootViewAttached){
        Context context = rootViewAttached.getContext();
        ViewCompat.setOnApplyWindowInsetsListener(rootViewAttached, (view, windowInsets) -> onApplyWindowInsets(context, view, windowInsets));
    }

    /**
     * Scrolls by the negative offset to reach position 0. The flag is set before the offset check,
     * so a recycler already at the top still uses up the single scroll.
     */
    private void scrollRecyclerToTop(RecyclerView recyclerView) {
        if(recyclerView == null) {
            return;
        }
        int offset = recyclerView.computeVerticalScrollOffset();
        LogUtils.logDebug("SystemBarManager", "scrollRecyclerviewToTop:"+offset+ " mRecyclerViewScrollToTop:"+recyclerScrolledToTop);
        if(recyclerScrolledToTop) {
            return;
        }
        recyclerScrolledToTop = true;
        if (offset == 0) { return; }
        recyclerView.scrollBy(0, -offset);
    }

    /**
     * Gives the footer its saved bottom plus the nav height and leaves its saved top unchanged.
     * Bottom navigation views are left alone.
     */
    private void applyFooterPadding(PaddingState state, int navHeight) {
        if(state == null){
            return;
        }
        if(state.getFooterView() == null || !state.isFooterPaddingEnabled()){
            return;
        }
        View footerView = state.getFooterView();
        if(footerView instanceof VBottomNavigationView){
            return;
        }
        int contentViewTopPadding = state.getFooterPaddingTop();

        int contentViewBottomPadding = state.getFooterPaddingBottom() + navHeight ;
        setViewTopBottomPadding(footerView, contentViewTopPadding, contentViewBottomPadding);
    }

    /**
     * Starts from the saved content paddings. It adds the header or status height on top and the
     * footer or nav height on the bottom, each only for an aligned edge. When only one edge is
     * aligned, the other edge keeps the view's current padding.
     */
    private void applyContentPadding(PaddingState state, int statusHeight ,int navHeight) {
        if(state == null){
            return;
        }
        if(state.getContentView() == null){
            return;
        }
        View contentView = state.getContentView();
        Context context = contentView.getContext();

        int contentViewTopPadding = state.getContentPaddingTop();
        int contentViewBottomPadding = state.getContentPaddingBottom();
        if(state.isTopAligned()) {
            if(!state.isBottomAligned()) {
                contentViewBottomPadding = contentView.getPaddingBottom();
            }
            View headerView = state.getHeaderView();
            if(headerView != null){
                // The toolbar's height comes from its dimension resource plus the status height.
                // The toolbar itself is not padded in applyHeaderPadding, so the status height is
                // added here. Example: 56 + 24 + saved top 0 = 80.
                if(headerView instanceof VToolbar) {
                    int headerViewHeight = VResUtils.getDimensionPixelSize(context,
                            ((VToolbar) headerView).getVToolbatHeightDimenResIdByUI() ) + statusHeight;

                    contentViewTopPadding += headerViewHeight;
                    if(contentView instanceof RecyclerView){
                        scrollRecyclerToTop((RecyclerView) state.getContentView());
                    }
                } else {
                    int headerViewHeight = headerView.getMeasuredHeight();
                    // An unmeasured header leaves the top at the saved baseline for now and
                    // retries through a post after layout.
                    if(headerViewHeight == 0) {
                        headerView.post(() -> {
                            applyTopPaddingOnPost(headerView, state, contentView);
                        });
                    } else {
                        contentViewTopPadding += headerViewHeight;
                    }
                }
            } else {
                contentViewTopPadding += statusHeight;
            }
        }

        if(state.isBottomAligned()) {
            if(!state.isTopAligned()) {
                contentViewTopPadding = contentView.getPaddingTop();
            }
            View footerView = state.getFooterView();
            if(footerView != null){
                // A pending extra offset replaces the footer height once and is then cleared, so
                // the next pass measures the footer again.
                if(state.getExtraOffset() != 0){
                    contentViewBottomPadding += state.getExtraOffset();
                    state.setExtraOffset(0);
                }else{
                    int footerViewHeight = footerView.getMeasuredHeight();
                    if(footerViewHeight != 0) {
                        contentViewBottomPadding += footerViewHeight;
                    }
                    // Posted even when the height is already known. The bottom is recomputed after
                    // the next layout using the footer's final height.
                    footerView.post(() -> {
                        applyBottomPaddingOnPost(footerView, contentView, state);
                    });
                }
            } else {
                contentViewBottomPadding += navHeight;
            }
        }

        // Single write at the end. Posted retries may overwrite these values later.
        setViewTopBottomPadding(contentView, contentViewTopPadding, contentViewBottomPadding);
    }

    /**
     * Adds the status height to the saved header top for plain views and for blur layouts whose
     * first child is not a toolbar. Toolbars and blur layouts wrapping a toolbar keep their
     * padding.
     */
    private void applyHeaderPadding(PaddingState state, int statusHeight){
        if(state == null){
            return;
        }
        if(state.getHeaderView() == null || !state.isHeaderPaddingEnabled()){
            return;
        }
        View headerView = state.getHeaderView();
        if(!(headerView instanceof VToolbar) && !(headerView instanceof VBlurLinearLayout)){
            setViewTopBottomPadding(headerView, state.getHeaderPaddingTop() + statusHeight, state.getHeaderPaddingBottom());
        } else if(headerView instanceof VBlurLinearLayout && !(((VBlurLinearLayout) headerView).getChildAt(0) instanceof VToolbar)) {
            setViewTopBottomPadding(headerView, state.getHeaderPaddingTop() + statusHeight, state.getHeaderPaddingBottom());
        }

        if(state.isContentPaddingEnabled()) {
            // bringToFront moves the header last in its parent's drawing order, keeping it above
            // the content padded to sit beneath it.
            headerView.bringToFront();
        }
    }

    /**
     * Keeps start and end padding and writes only when the top or bottom differs. A pass with
     * unchanged values therefore does nothing.
     */
    private void setViewTopBottomPadding(View view, int top, int bottom) {
        if(view == null){
            return;
        }
        int paddingTop = view.getPaddingTop();
        int paddingBottom = view.getPaddingBottom();
        LogUtils.logDebug("SystemBarManager", "setViewTopBottomPadding paddingTop:"+paddingTop+" contentViewTopPadding:"+top+" view:"+view);
        if(paddingTop != top || paddingBottom != bottom ) {
            view.setPaddingRelative(view.getPaddingStart(),top, view.getPaddingEnd(), bottom);
        }
    }

    /**
     * Ignores null arguments. For top-aligned states, the initial content top uses the
     * StatusBarUtils status height, because no insets have arrived yet. Non-toolbar headers are
     * measured in posts. A state is registered once, by identity since PaddingState does not
     * override equals, and stays for every later inset pass.
     */
    public void attachRootView(View rootView, PaddingState state){
        if(rootView == null || state == null){
            return;
        }
        Context context = rootView.getContext();
        if(state.isTopAligned()) {
            View headerView = state.getHeaderView();
            int statusHeight = StatusBarUtils.getStatusBarHeight(context);
            if (headerView instanceof VToolbar) {
                int headerViewHeight = VResUtils.getDimensionPixelSize(context,
                        ((VToolbar) state.getHeaderView()).getVToolbatHeightDimenResIdByUI());

                int contentViewTopPadding = headerViewHeight + state.getContentPaddingTop();
                if(!isDialogFragment) {
                    contentViewTopPadding += statusHeight;
                }

                int contentViewBottomPadding = state.getContentPaddingBottom();

                setViewTopBottomPadding(state.getContentView(), contentViewTopPadding, contentViewBottomPadding);
            } else if (headerView instanceof VBlurLinearLayout) {
                headerView.post(() -> {
                    applyBlurPaddingOnPost(headerView, state);
                });
            }else if (headerView != null) {
                headerView.post(() -> {
                    applyDefaultPaddingOnPost(headerView, state ,statusHeight);
                });
            }
            if(!isDialogFragment && headerView != null){
                headerView.post(() -> {
                    applyHeaderPaddingDelayed(state, statusHeight);
                });
            }
        }
        if(!paddingStates.contains(state)){
            paddingStates.add(state);
        }
        if(this.rootView == null){
            listenWindowInsets(rootView);
        }
        this.rootView = rootView;
    }

    /**
     * Re-pads using the last stored heights without reading new insets. For each state it pads the
     * header first, then the footer, then the content.
     */
    public void applyAllPadding(){
        for (int i = 0; i < paddingStates.size(); i++) {
            PaddingState state = paddingStates.get(i);
            applyHeaderPadding(state, lastStatusHeight);
            applyFooterPadding(state, lastNavBarHeight);
            applyContentPadding(state, lastStatusHeight, lastNavBarHeight);
        }
    }
}
