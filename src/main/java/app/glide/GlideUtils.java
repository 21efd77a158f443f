package app.glide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import e4.k_2;

import app.util2.LogUtils;

import s3.i_2;
import s3.s;

public class GlideUtils {

    @SuppressLint("ObsoleteSdkInt")
    private static boolean isContextDead(Context context) {
        boolean canceled = context == null;
        //destroy activity can't load glide.
        if (!canceled && k_2.r() && context instanceof Activity && ((Activity) context).isDestroyed()) {
            canceled = true;
            LogUtils.logErrorTagged("GlideUtils", "activity is destroyed!");
        }
        return canceled;
    }

    public static void loadImage(Context context, String url, ImageView targetImage,
                                 int radiusDp, int errorResId, int holderResId) {
        if (isContextDead(context)) {
            return;
        }
        a4.d_2 options = new a4.d_2()
                .Z(false)
                .e(l3.a.a)
                .R(errorResId)
                .g(holderResId);

        // Transformations run in the order listed, the first one before the one given radiusDp.
        GlideApp.with(context)
                .loadUrl(url).a(options)
                .transform(new i_2(), new s(radiusDp))
                .r0(targetImage);
    }
}
