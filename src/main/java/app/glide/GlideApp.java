/*
 * Returns the app's request manager for a context; the cast holds only when Glide.with hands back
 * a GlideRequests.
 */
package app.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

public final   class  GlideApp {

    @NonNull
    public static  GlideRequests with(@NonNull Context context) {
        return (GlideRequests) Glide.with(context);
    }
}
