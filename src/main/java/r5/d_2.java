package r5;

import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import app.stage.Mode;

import refresh.listener.RefreshStateListener;

/**
 * 刷新组件接口
 */
public interface d_2 extends RefreshStateListener {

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

    boolean i();

    /**
     * Methods marked RestrictTo are driven by the refresh library and its subclasses; app code is
     * not meant to call them.
     */
    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
    void c(@NonNull i_2 content, int refreshHeight, int extendHeight);

    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
    void e(float percent, int offset, int extendHeight);

    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
    int m(@NonNull i_2 layout, boolean success, boolean delay);

    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
    void g(boolean success, float percent, int offset, int handle, int extendHeight);

    /**
     * The default does nothing, so implementations without vibration need not override it.
     */
    default void setEnableVibrate(boolean enable) {
    }

    /**
     * Unlike c and s, this callback receives the h_2 layout rather than the i_2 content.
     */
    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
    void p(@NonNull h_2 layout, int handle, int extendHeight);


    boolean d(boolean success);

    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
    void s(@NonNull i_2 kernel, int height, int extendHeight);

    // 原色数组，表示好几种颜色
    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
    void setPrimaryColors(@ColorInt int... colors);
}
