/*
 * Passes voice items loaded by VoiceItemModule to a ListChangeListener. The constructor creates
 * the module with a callback that forwards each loaded vector to the listener, loadVoiceItems
 * starts a load, and detachView drops the listener.
 */
package voice;

import android.content.Context;

import java.util.Vector;

import app.util2.LogUtils;

import app.voice2.VoiceItemModule;

import list.listener.ListChangeListener;

import voice.VoiceItem;

/**
 * Voice presenter
 */
public class VoicePresenter {
    private ListChangeListener view;
    private VoiceItemModule voiceService;

    private VoiceItemModule.ItemsListener voiceCallback = new VoiceItemModule.ItemsListener() {
        @Override
        public void onItemsLoaded(Vector<VoiceItem> items) {
            // The null check means results that arrive after detachView are ignored.
            if (view != null) {
                view.onItemsChanged(items);
            }
        }
    };

    public VoicePresenter(ListChangeListener view) {
        this.view = view;
        this.voiceService = new VoiceItemModule(voiceCallback);
    }

    /**
     * Load voice items
     */
    public void loadVoiceItems(Context context, Vector<VoiceItem> baseItems, String voiceKeyword) {
        // Logs only whether baseItems is null, not its contents.
        LogUtils.logDebug("VoiceItemPresenter",
                "getVoiceItem() itemBeans:" + (baseItems == null) + " voiceItems:" + voiceKeyword);
        voiceService.getVoiceItem(context, baseItems, voiceKeyword);
    }

    /**
     * Detach view to prevent memory leaks
     */
    public void detachView() {
        this.view = null;
    }
}
