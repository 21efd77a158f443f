/*
 * Keeps the parcel count in its own field, while the broadcast text and summary reuse ItemData's
 * key and label. Setting the text therefore replaces the key given to the constructor.
 */
package express;

import app.alarm.model.ItemData;

/**
 * The parcels card of the morning broadcast: how many parcels wait to be collected. The broadcast
 * text is the item's key (spoken), the summary its label (shown).
 */
public class ExpressItem extends ItemData {
    private int count;

    public ExpressItem(String key) {
        super(key);
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setBroadcastText(String text) {
        setKey(text);
    }

    public void setSummary(String summary) {
        setLabel(summary);
    }
}
