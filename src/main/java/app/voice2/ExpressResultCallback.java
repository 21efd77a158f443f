/*
 * Turns the parsed express data into one entry holding the uncollected count. It builds plural
 * spoken and summary text for that count, appends the entry to group 3 of the owner's list and
 * notifies the listener. Null data only logs, and a count of zero adds nothing.
 */
package app.voice2;

import com.android.BBKClock.R;

import app.livedata.ParseCallback;

import express.ExpressData;
import express.ExpressItem;

import app.util2.LogUtils;

class ExpressResultCallback implements ParseCallback<ExpressData> {
    final ExpressCallback callback;

    ExpressResultCallback(ExpressCallback expressCallback) {
        this.callback = expressCallback;
    }

    @Override
    public void onParsed(ExpressData expressData) {
        if (expressData == null) {
            LogUtils.logDebug("VoiceItemModule", "getJoviExpressDataAsync,data is null");
            return;
        }
        int unCollectNum = expressData.getUncollectedCount();
        ExpressItem expressItem = new ExpressItem("");
        expressItem.setCount(unCollectNum);
        // The count picks the plural form and is also the format argument. With a count of zero,
        // no text is built and the listener is not called.
        if (unCollectNum != 0) {
            expressItem.setBroadcastText(this.callback.context.getResources().getQuantityString(
                    R.plurals.express_pick_up_title, unCollectNum, Integer.valueOf(unCollectNum)));
            expressItem.setSummary(this.callback.context.getResources().getQuantityString(
                    R.plurals.express_pick_up, unCollectNum, Integer.valueOf(unCollectNum)));
            ExpressCallback expressCallback = this.callback;
            // Each result appends one more entry to the group, so a second delivery adds a second
            // entry instead of replacing the first.
            expressCallback.owner.addItem(expressCallback.items, 3, expressItem, this.callback.owner.typeIndex);
            if (this.callback.owner.listener != null) {
                this.callback.owner.listener.onItemsLoaded(this.callback.items);
            }
        }
    }
}
