/*
 * Keeps one process-wide instance that talks to the assistant's live-data provider through two
 * LiveDataConsumer connections, one for one-off fetches and one for change subscriptions.
 * fetchData turns a parsed voice request's typed parameters into ContentValues, sends them with
 * the request's name and code, and passes the reply to the request's LiveDataCallback.
 * registerChangeListener subscribes to the named table and forwards only successful changes. After
 * disposeConsumers releases both connections, each method rebuilds its own consumer on next use.
 */
package app.jovi;

import android.content.ContentValues;
import android.content.Context;

import com.android.BBKClock.alarmclock.talrora.common.base.ParamItem;
import com.vivo.vipc.livedata.LiveData;
import com.vivo.vipc.livedata.LiveDataConsumer;

import app.livedata.LiveDataCallback;
import app.livedata.OnLiveDataChangedListener;

import app.util2.LogUtils;

import voice.parse.VoiceParseResult;

import java.util.ArrayList;

public final class JoviDataManager {

    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built object.
     */
    private static volatile JoviDataManager instance;
    private final Context appContext;
    private LiveDataConsumer assistantConsumer = null;
    private LiveDataConsumer changeConsumer = null;

    private JoviDataManager(Context ctx) {
        // Only the application context is stored; fetchData and registerChangeListener use it to
        // rebuild a disposed consumer.
        appContext = ctx.getApplicationContext();
        assistantConsumer = LiveDataConsumer.create(ctx, "com.vivo.assistant");
        changeConsumer = LiveDataConsumer.create(ctx, "com.vivo.assistant");
    }

    public static synchronized JoviDataManager getInstance(Context ctx) {
        if (null == instance) {
            synchronized (JoviDataManager.class) {
                if (null == instance) {
                    instance = new JoviDataManager(ctx);
                }
            }
        }
        return instance;
    }

    public void disposeConsumers() {
        if (null != assistantConsumer) {
            assistantConsumer.dispose();
            // Nulling the field is what makes the fetch and listener paths create a fresh consumer
            // later.
            assistantConsumer = null;
        }
        if (null != changeConsumer) {
            changeConsumer.dispose();
            changeConsumer = null;
        }
    }

    public void fetchData(final VoiceParseResult parseResult) {
        final LiveDataCallback callback = parseResult.getExtra();
        if (assistantConsumer == null) {
            assistantConsumer = LiveDataConsumer.create(this.appContext, "com.vivo.assistant");
        }
        ArrayList<ParamItem> items = parseResult.getParamItems();
        ContentValues valuesIn = new ContentValues();
        if (null != items) {
            // Items with an unlisted type code are dropped, and each value must already be the
            // boxed type its code names. For example, a type 0 item named count holding 5 is put
            // as count=5, an Integer.
            for (int i = 0, size = items.size(); i < size; i++) {
                ParamItem paramItem = items.get(i);
                // 1: string, 0: int, 2: boolean, 3: double, 4: long
                if (paramItem.type == 1) {
                    valuesIn.put(paramItem.name, paramItem.value.toString());
                } else if (paramItem.type == 0) {
                    valuesIn.put(paramItem.name, (Integer) paramItem.value);
                } else if (paramItem.type == 2) {
                    valuesIn.put(paramItem.name, (Boolean) paramItem.value);
                } else if (paramItem.type == 3) {
                    valuesIn.put(paramItem.name, (Double) paramItem.value);
                } else if (paramItem.type == 4) {
                    valuesIn.put(paramItem.name, (Long) paramItem.value);
                }
            }
        }
        String tableName = parseResult.getName();
        int transactionId = parseResult.getCode();
        try {
            // The reply arrives through GetListener; a failed fetch reports its error code to the
            // callback as text, so code 3 becomes the message "3". Exceptions thrown while
            // starting the request are only logged.
            assistantConsumer.fetchData(tableName, transactionId, valuesIn, new LiveData.GetListener() {
                @Override
                public void onGet(boolean success, LiveData liveData) {
                    if (success) {
                        callback.onLiveData(liveData);
                    } else {
                        callback.onMessage(String.valueOf(liveData.getErrorCode()));
                    }
                }
            });
        } catch (Exception e) {
            LogUtils.logErrorTagged("JoviDataManager", e.toString());
        }
    }

    public void registerChangeListener(final VoiceParseResult parseResult) {
        if (changeConsumer == null) {
            changeConsumer = LiveDataConsumer.create(this.appContext, "com.vivo.assistant");
        }
        final OnLiveDataChangedListener listener = parseResult.getCallback();
        String tableName = parseResult.getName();
        changeConsumer.addChangeListener(tableName, new LiveData.ChangedListener() {
            @Override
            public void onChanged(int type, LiveData liveData) {
                // Failed change events are logged and dropped, and a request without a listener
                // receives nothing.
                if (!liveData.isSuccess()) {
                    LogUtils.logErrorTagged("JoviDataManager", "registerDataChange = onChanged errorCode:" + liveData.getErrorCode());
                    return;
                }
                if (null != listener) {
                    listener.onChanged(type, liveData);
                }
            }
        });
    }
}
