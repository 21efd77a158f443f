/*
 * Hosts a horizontally laid-out WidgetPagedRecycleView with an Indicator over it, for use in a
 * RemoteViews layout. Both constructors run init. init inflates the recycler layout into this
 * frame and links the recycler to the indicator and to this view as its page listener. It then
 * adds the indicator after the recycler, so the indicator is drawn above it. The remaining setters
 * forward to the recycler or the indicator.
 */
package com.evmerel.widget.ui.scrolleffect;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmerel.widget.ui.R;

import listener.PageChangeListener;

@RemoteViews.RemoteView
public class WidgetScrollFlipView extends FrameLayout implements PageChangeListener {
    public WidgetPagedRecycleView recycleView;
    public Indicator indicator;
    public LinearLayoutManager layoutManager;

    public WidgetScrollFlipView(final Context context, final AttributeSet set) {
        super(context, set);
        this.init(context);
    }

    private void init(final Context context) {
        // Inflating with this as root attaches the layout's content to this frame, and the
        // recycler is looked up inside it.
        this.recycleView = (WidgetPagedRecycleView)LayoutInflater.from(context).inflate(R.layout.recycle_view, this).findViewById(R.id.recycler_view);
        (this.layoutManager = new LinearLayoutManager(context)).setOrientation(LinearLayoutManager.HORIZONTAL);
        this.recycleView.setOnPageChangeListener((PageChangeListener)this);
        this.recycleView.setLayoutManager(this.layoutManager);
        this.indicator = new Indicator(context, null, 0);
        this.setBackgroundColor(-1694498817);
        this.recycleView.setIndicator(this.indicator);
        // Added after the inflated content, so the FrameLayout draws the indicator on top.
        this.addView(this.indicator);
    }

    public WidgetScrollFlipView(final Context context, final AttributeSet set, final int n) {
        super(context, set, n);
        this.init(context);
    }

    @Override
    public void onPageChanged(final int n) {
    }

    public Indicator getIndicator() {
        return this.indicator;
    }

    /**
     * Left empty, so children's requests to stop interception are neither recorded here nor passed
     * upward.
     */
    public void requestDisallowInterceptTouchEvent(final boolean b) {
    }

    /**
     * The indicator's page count is read from the adapter once, at this call.
     */
    public void setAdapter(final RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter) {
        this.recycleView.setAdapter(adapter);
        this.indicator.setPageCount((int)adapter.getItemCount());
    }

    public void setIndicatorPosition(final Indicator.IndicatorPosition indicatorPosition) {
        this.indicator.setIndicatorPosition(indicatorPosition);
    }

    public void setIndicatorType(final Indicator.IndicatorType type) {
        this.indicator.setIndicatorType(type);
    }

    public void setScrollEffect(final WidgetPagedRecycleView.ScrollEffect scrollEffect) {
        this.recycleView.setScrollEffect(scrollEffect);
    }
}
