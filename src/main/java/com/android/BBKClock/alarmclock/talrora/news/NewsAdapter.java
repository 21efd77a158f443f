/*
 * Shows album entries in a RecyclerView, one row per entry with a title, relative update time,
 * cover image and a check icon whose look follows the entry's enabled flag. Tapping a row opens
 * the entry by its third-party id through an ACTION_VIEW intent, asking the keyguard to dismiss
 * first when the device is locked. It then tells the PositionListener which position was tapped.
 * Tapping the check icon only reports the flipped flag and leaves the bean alone. The Context
 * serves both for resources and as the Activity the dismiss request needs.
 */
package com.android.BBKClock.alarmclock.talrora.news;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.android.BBKClock.R;

import callback.PositionListener;

import app.alarm.model.ItemData;

import app.time.RelativeTimeUtils;

import app.util2.LogUtils;
import app.util2.FontUtils;

import app.music.AlbumBean;

import app.glide.GlideUtils;

import java.util.Vector;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsViewHolder> {
    private Context context;
    /**
     * Held by reference, so changes the caller makes to this Vector show up on the next count or
     * bind; null gives an empty list.
     */
    private Vector<ItemData> newsList;
    /**
     * May be null; both click handlers check it before calling.
     */
    private PositionListener listener;
    private boolean interactive;

    public class NewsViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout rootLayout;
        private TextView titleText;
        private TextView timeText;
        private ImageView coverImage;
        private ImageView checkIcon;

        public NewsViewHolder(Context context, View view) {
            super(view);
            rootLayout = (ConstraintLayout) view.findViewById(R.id.root_layout);
            titleText = (TextView) view.findViewById(R.id.item_title);
            timeText = (TextView) view.findViewById(R.id.item_time);
            coverImage = (ImageView) view.findViewById(R.id.cover_img);
            checkIcon = (ImageView) view.findViewById(R.id.check_img);
            // The bold face is applied only when FontUtils.isDefaultFontType reports true, so any
            // other font type keeps the title's layout typeface.
            if (FontUtils.isDefaultFontType(context)) {
                this.titleText.setTypeface(FontUtils.getBoldTypeface());
            }
        }
    }

    public NewsAdapter(Context context, Vector<ItemData> newsList, PositionListener listener, boolean interactive) {
        this.context = context;
        this.newsList = newsList;
        this.listener = listener;
        this.interactive = interactive;
    }

    /**
     * Opens at once when there is no KeyguardManager, or when neither the device nor the keyguard
     * is locked. Otherwise it asks the system to dismiss the keyguard and opens only from
     * onDismissSucceeded, so a cancelled or failed dismiss just logs and nothing opens.
     */
    private void dismissKeyguardAndOpen(String id) {
        KeyguardManager keyguardManager = (KeyguardManager) this.context.getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardManager == null || !(keyguardManager.isDeviceLocked() || keyguardManager.isKeyguardLocked())) {
            openFenghuangFm(this.context, id);
        } else {
            // The cast requires the adapter's Context to be an Activity, because
            // requestDismissKeyguard takes one.
            keyguardManager.requestDismissKeyguard((Activity) this.context, new KeyguardManager.KeyguardDismissCallback() {

                @Override
                public void onDismissCancelled() {
                    super.onDismissCancelled();
                    LogUtils.logDebug("NewsAdapter", "onDismissCancelled");
                }

                @Override
                public void onDismissError() {
                    super.onDismissError();
                    LogUtils.logDebug("NewsAdapter", "onDismissError");
                }

                @Override
                public void onDismissSucceeded() {
                    super.onDismissSucceeded();
                    LogUtils.logDebug("NewsAdapter", "onDismissSucceeded");
                    NewsAdapter.this.openFenghuangFm(NewsAdapter.this.context, id);
                }
            });
        }
    }

    private void openFenghuangFm(Context context, String id) {
        if (context == null) {
            return;
        }
        try {
            LogUtils.logDebug("NewsAdapter", "toFenHuangFM:" + id);
            // The id is appended as is, so an id of 123 gives a URI ending in objId=123.
            String uri = "hap://app/com.ifeng.fmquick/Player?from=2&objId=" + id;
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(uri));
            intent.setPackage("com.vivo.hybrid");
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtils.logErrorTagged("NewsAdapter", "toFenHuangFM = e:" + e);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows rather than throwing.
        Vector<ItemData> vector = this.newsList;
        if (vector == null) {
            return 0;
        }
        return vector.size();
    }

    @Override
    public void onBindViewHolder(final NewsViewHolder holder, int position) {
        // Every entry is cast to AlbumBean, so the list must hold only AlbumBean items; a null
        // entry skips all binding for that row.
        final AlbumBean albumBean = (AlbumBean) this.newsList.get(position);
        if (albumBean != null) {
            // Both branches set the icon and the background, so a recycled row never keeps the
            // previous item's checked look.
            if (albumBean.isEnabled()) {
                holder.checkIcon.setImageResource(R.drawable.news_checkbox_selected);
                holder.rootLayout.setBackgroundResource(R.drawable.item_round_corner_bg);
            } else {
                holder.checkIcon.setImageResource(R.drawable.news_checkbox_unselected);
                holder.rootLayout.setBackground(null);
            }
            holder.titleText.setText(albumBean.getTitle());
            // The update time is multiplied by 1000 to match currentTimeMillis, so 1,700,000,000
            // becomes 1,700,000,000,000. The long literal keeps the product long even if the
            // getter returns an int.
            holder.timeText.setText(RelativeTimeUtils.formatRelativeTime(this.context, System.currentTimeMillis(), albumBean.getThirdUpdateTime() * 1000L));
            // The corner radius is read in pixels from a dimension resource, and the same default
            // drawable is passed for both fallback image arguments.
            GlideUtils.loadImage(this.context, albumBean.getImageUrl(), holder.coverImage, this.context.getResources().getDimensionPixelOffset(R.dimen.news_app_card_content_corner_radius), R.drawable.news_app_play_img_default, R.drawable.news_app_play_img_default);
            // Listeners are recreated on each bind to capture this row's bean, while the position
            // is read at click time through getAdapterPosition so it reflects later moves.
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    NewsAdapter.this.dismissKeyguardAndOpen(albumBean.getThirdId());
                    if (NewsAdapter.this.listener != null) {
                        NewsAdapter.this.listener.onPositionChanged(5, holder.getAdapterPosition());
                    }
                }
            });
            holder.checkIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (NewsAdapter.this.listener != null) {
                        // Reports the negation of the current flag; neither the bean nor the icon
                        // is changed here.
                        NewsAdapter.this.listener.onRangeChanged(5, holder.getAdapterPosition(), !albumBean.isEnabled());
                    }
                }
            });
        }
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        return new NewsViewHolder(this.context, LayoutInflater.from(this.context).inflate(R.layout.news_item_layout, viewGroup, false));
    }

}
