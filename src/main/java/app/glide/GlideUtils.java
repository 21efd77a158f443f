/*
 * Loads a URL into an ImageView with caching, center cropping and rounded corners, after skipping
 * contexts that can no longer host a load. Callers pass the corner radius and the two drawable
 * resource ids.
 */
package app.glide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.util.Util;

import app.util2.LogUtils;

public class GlideUtils {

    /**
     * A null context counts as dead. The destroyed check applies only to an Activity on the main
     * thread; any other context, or a call from another thread, passes.
     */
    @SuppressLint("ObsoleteSdkInt")
    private static boolean isContextDead(Context context) {
        boolean canceled = context == null;
        //destroy activity can't load glide.
        if (!canceled && Util.isOnMainThread() && context instanceof Activity && ((Activity) context).isDestroyed()) {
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
        // DiskCacheStrategy.ALL keeps both the downloaded data and the transformed result on disk,
        // and skipMemoryCache(false) leaves the memory cache in use.
        RequestOptions options = new RequestOptions()
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(errorResId)
                .error(holderResId);

        // CenterCrop runs before RoundedCorners, so the corners are cut from the image after it
        // has been cropped to the view.
        GlideApp.with(context)
                .loadUrl(url).apply(options)
                .transform(new CenterCrop(), new RoundedCorners(radiusDp))
                .into(targetImage);
    }
}
