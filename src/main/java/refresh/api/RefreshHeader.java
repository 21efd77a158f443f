/*
 * Contract for a pull-to-refresh header. Besides its view, spinner style and classics style, it
 * takes the library's attach, drag, release, start-animation and finish callbacks, plus the state
 * callbacks inherited from RefreshStateListener. Heights arrive as a refresh height and an extend
 * height, and the drag callbacks also carry a percent and an offset.
 */
package refresh.api;

import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import app.stage.Mode;

import refresh.listener.RefreshStateListener;

/**
 * 刷新组件接口
 */
public interface RefreshHeader extends RefreshStateListener {

    /**
     * 获取真实的视图
     */
    @NonNull
    View getView();

    // 获取指定的变换方式
    @NonNull
    Mode getSpinnerStyle();

    /**
     * 设置廓形组件的样式
     */
    void setClassicsStyle(int style);

    boolean isSupportHorizontalDrag();

    /**
     * Methods marked RestrictTo are driven by the refresh library and its subclasses; app code is
     * not meant to call them.
     */
    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
    void attachKernel(@NonNull RefreshContent content, int refreshHeight, int extendHeight);

    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
    void onDragMoving(float percent, int offset, int extendHeight);

    /**
     * Receives whether the refresh succeeded; the returned int goes back to the library.
     */
    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
    int onFinish(@NonNull RefreshContent layout, boolean success, boolean delay);

    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
    void onDragReleased(boolean success, float percent, int offset, int handle, int extendHeight);

    /**
     * The default does nothing, so implementations without vibration need not override it.
     */
    default void setEnableVibrate(boolean enable) {
    }

    /**
     * Unlike attachKernel and onStartAnimation, this callback receives the RefreshLayout rather than the RefreshContent.
     */
    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
    void onReleaseStart(@NonNull RefreshLayout layout, int handle, int extendHeight);


    /**
     * Not restricted, so app code may call it directly; what the boolean result means is left to
     * each implementation.
     */
    boolean finishRefresh(boolean success);

    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
    void onStartAnimation(@NonNull RefreshContent kernel, int height, int extendHeight);

    // 原色数组，表示好几种颜色
    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
    void setPrimaryColors(@ColorInt int... colors);
}
