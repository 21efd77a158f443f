/*
 * Mutable data holder for an image entry bound to the item_image layout, carrying a URI, a name, a
 * tag, a progress value and enabled and checked flags. SubtitledImageItem extends it and writes
 * the name field directly.
 */
package app.item;

import android.net.Uri;
import com.android.BBKClock.R;

public class ImageItem implements LayoutItem {

    /**
     * Starts true, so a new item is enabled until setEnabled(false).
     */
    private boolean enabled = true;

    private boolean checked;

    /**
     * Defaults to 4 until setSpanCount overrides it.
     */
    private int spanCount = 4;

    private Uri imageUri;

    /**
     * Zero until setProgress is called; no range is enforced here.
     */
    private int progress;

    private String tag;

    private boolean shown = true;

    /**
     * Protected so subclasses can assign it in their own constructors.
     */
    protected String name;

    public ImageItem() {
        super();
    }

    public ImageItem(String name) {
        super();
        this.name = name;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_image;
    }

    public int getSpanCount() {
        return spanCount;
    }

    public int getProgress() {
        return progress;
    }

    public String getTag() {
        return tag;
    }

    public String getName() {
        return name;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

}
