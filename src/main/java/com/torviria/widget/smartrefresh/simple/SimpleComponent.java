/*
 * Wraps a refresh indicator View so a layout can treat it as a RefreshHeader, forwarding each
 * callback to a delegate header when one exists and is not this object. The constructor flips the
 * wrapped view vertically when a footer wraps a mirrored header, or the reverse. getSpinnerStyle
 * resolves a style once and caches it. onStateChanged converts footer states to header states, or
 * the reverse, before forwarding them. Without a delegate, most callbacks do nothing and return
 * false or 0.
 */
package com.torviria.widget.smartrefresh.simple;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torviria.widget.smartrefresh.VSmartRefreshLayout;
import com.torviria.widget.smartrefresh.constant.RefreshState;

import refresh.api.FooterComponent;
import refresh.api.HeaderComponent;
import refresh.api.RefreshContent;
import refresh.api.RefreshHeader;
import refresh.api.RefreshLayout;

import app.stage.Mode;

import refresh.listener.RefreshStateListener;

/**
 * 包装一个刷新组件 View，并把各个回调转发给被包装的刷新组件。
 */
public abstract class SimpleComponent extends RelativeLayout implements RefreshHeader {
    /**
     * Returned by getView; when null, as with the three-argument constructor, getView returns this
     * instead.
     */
    protected View contentView;//被包装的 View
    /**
     * Every forwarding method checks both null and this, because forwarding to itself would call
     * the same method again without end.
     */
    protected RefreshHeader delegate;
    /**
     * Filled by getSpinnerStyle and returned as-is on later calls, so changes to layout params
     * after the first call are not seen.
     */
    protected Mode spinnerStyleCache;

    protected SimpleComponent(@NonNull View wrapperView) {
        // Only a view that itself implements RefreshHeader becomes the delegate; any other view
        // gets null, and the callbacks become no-ops.
        this(wrapperView, wrapperView instanceof RefreshHeader ? (RefreshHeader) wrapperView : null);
    }

    protected SimpleComponent(@NonNull View wrapperView, @Nullable RefreshHeader refreshHeader) {
        // The context is borrowed from the wrapped view, and no attributes are passed.
        super(wrapperView.getContext(), null, 0);
        this.contentView = wrapperView;
        this.delegate = refreshHeader;

        // 头部与底部位置互换时翻转被包装的 View
        if (this instanceof FooterComponent && refreshHeader instanceof HeaderComponent
                && refreshHeader.getSpinnerStyle() == Mode.MIRRORED) {
            // A scaleY of -1 mirrors the view vertically so a header view placed in the footer
            // position faces the other way.
            refreshHeader.getView().setScaleY(-1);
        } else if (this instanceof HeaderComponent && delegate instanceof FooterComponent
                && delegate.getSpinnerStyle() == Mode.MIRRORED) {
            // This is the reverse case, where a header wraps a mirrored footer.
            refreshHeader.getView().setScaleY(-1);
        }

    }

    /**
     * Leaves contentView and delegate null, so getView returns this and the forwarding methods do
     * nothing.
     */
    protected SimpleComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void attachKernel(@NonNull RefreshContent refreshContent, int height, int extendHeight) {
        if (delegate != null && delegate != this) {
            delegate.attachKernel(refreshContent, height, extendHeight);
        }
    }

    @Override
    public boolean finishRefresh(boolean success) {
        if (delegate != null && delegate != this) {
            return delegate.finishRefresh(success);
        } else {
            return false;
        }
    }

    @Override
    public void onDragMoving(float percent, int offset, int extendHeight) {
        if (delegate != null && delegate != this) {
            delegate.onDragMoving(percent, offset, extendHeight);
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Beyond identity, another RefreshHeader is equal when its getView returns the same View
        // instance that this wrapper exposes.
        if (super.equals(obj)) {
            return true;
        }
        if (obj instanceof RefreshHeader) {
            return getView() == ((RefreshHeader) obj).getView();
        }
        return false;
    }

    @Override
    public void onDragReleased(boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {
        if (delegate != null && delegate != this) {
            delegate.onDragReleased(isDragging, percent, offset, headerHeight, extendHeight);
        }
    }

    @NonNull
    @Override
    public Mode getSpinnerStyle() {
        // The order is cache, then delegate, then the style from the layout params, then a fill
        // style for full-height params, then DEFAULT. A style taken from the delegate is not
        // cached.
        if (spinnerStyleCache != null) {
            return spinnerStyleCache;
        }
        if (delegate != null && delegate != this) {
            return delegate.getSpinnerStyle();
        }
        if (contentView != null) {
            ViewGroup.LayoutParams lp = contentView.getLayoutParams();
            if (lp instanceof VSmartRefreshLayout.LayoutParams) {
                // The cache is set even when the params hold null; in that case the code falls
                // through to the height checks.
                spinnerStyleCache = ((VSmartRefreshLayout.LayoutParams) lp).spinnerStyle;
                if (spinnerStyleCache != null) {
                    return spinnerStyleCache;
                }
            }
            if (lp != null) {
                //高度为 0（MATCH_CONSTRAINT）或 MATCH_PARENT 时，取第一个可填充的样式
                if (lp.height == 0 || lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                    // Example: a wrapped view with height MATCH_PARENT takes the first entry of
                    // MODES in order whose fillsParent is true.
                    for (Mode style : Mode.MODES) {
                        if (style.fillsParent) {
                            return spinnerStyleCache = style;
                        }
                    }
                }
            }
        }
        // Example: a view with WRAP_CONTENT height and no style in its params ends here and caches
        // DEFAULT.
        return spinnerStyleCache = Mode.DEFAULT;
    }

    @NonNull
    @Override
    public View getView() {
        return contentView != null ? contentView : this;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return delegate != null && delegate != this && delegate.isSupportHorizontalDrag();
    }

    @Override
    public int onFinish(@NonNull RefreshContent refreshLayout, boolean isSuccess, boolean effectLast) {
        if (this.delegate != null && this.delegate != this) {
            return this.delegate.onFinish(refreshLayout, isSuccess, effectLast);
        } else {
            return 0;
        }
    }

    @Override
    public void onStateChanged(@NonNull RefreshContent refreshKernel, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        if (delegate != null && delegate != this) {
            // Example: a footer wrapping a header delegate turns a state whose isFooter is true
            // into its toHeader form, so the header delegate sees the states it expects.
            if (this instanceof FooterComponent && delegate instanceof HeaderComponent) {
                if (oldState.isFooter) {
                    oldState = oldState.toHeader();
                }
                if (newState.isFooter) {
                    newState = newState.toHeader();
                }
            } else if (this instanceof HeaderComponent && delegate instanceof FooterComponent) {
                if (oldState.isHeader) {
                    oldState = oldState.toFooter();
                }
                if (newState.isHeader) {
                    newState = newState.toFooter();
                }
            }
            RefreshStateListener stateListener = delegate;
            if (stateListener != null) {
                stateListener.onStateChanged(refreshKernel, oldState, newState);
            }
        }
    }

    @Override
    public void onReleaseStart(@NonNull RefreshLayout refreshLayout, int extendHeight, int maxDragHeight) {
        if (delegate != null && delegate != this) {
            delegate.onReleaseStart(refreshLayout, extendHeight, maxDragHeight);
        } else if (contentView != null) {
            ViewGroup.LayoutParams lp = contentView.getLayoutParams();
            if (lp instanceof VSmartRefreshLayout.LayoutParams) {
                refreshLayout.setRefreshHeader(this, ((VSmartRefreshLayout.LayoutParams) lp).backgroundColor);
            }
        }
    }

    @Override
    public void onStartAnimation(@NonNull RefreshContent refreshLayout, int height, int maxDragHeight) {
        if (delegate != null && delegate != this) {
            delegate.onStartAnimation(refreshLayout, height, maxDragHeight);
        }
    }

    @Override
    public void setClassicsStyle(int styleInt) {
    }


    public void setNoMoreDataText(String text) {

    }

    @Override
    public void setPrimaryColors(@ColorInt int... colors) {
        if (delegate != null && delegate != this) {
            delegate.setPrimaryColors(colors);
        }
    }

    public void setTextFailed(String tip) {
    }

    public void setTextFinish(String tip) {
    }

    public void setTextLoading(String tip) {
    }

    public void setTextPulling(String tip) {
    }

    public void setTextRefreshing(String tip) {
    }

    public void setTextRelease(String tip) {
    }

}
