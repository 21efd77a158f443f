/*
 * Watches the system setting input_method_state and reports each change to one listener as an open
 * or closed flag. The constructor builds a ContentObserver on a main-looper Handler, so onChange
 * runs on the main thread. register stores the listener and attaches the observer; unregister
 * clears the listener, detaches the observer and then tries to delete the setting's URI, ignoring
 * any exception. Only a weak reference to the application context is kept, so once it is gone,
 * registration and callbacks do nothing.
 */
package com.torviria.widget.search;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.torviria.core.utils.VSettingSystemUtils;

import java.lang.ref.WeakReference;

/**
 * 输入法监听者(主要监听 input_method_state 的值变化)
 */

public class InputMethodObserver {
    private Uri inputMethodUri = Settings.System.getUriFor("input_method_state");
    private ContentObserver observer;

    private InputMethodListener listener;
    private WeakReference<Context> contextRef;

    public InputMethodObserver(Context context){
        contextRef = new WeakReference<Context>(context.getApplicationContext());
        inputMethodUri = Settings.System.getUriFor("input_method_state");
        observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                Context context = contextRef.get();
                if(context != null){
                    // Re-reads the value on every change with 0 as the fallback; any nonzero value
                    // counts as open, so 1 gives true and 0 gives false.
                    int inputMStatus = VSettingSystemUtils.getInt(context,"input_method_state",0);
                    if(listener != null){
                        listener.onInputMethodChanged(inputMStatus != 0 ? true : false);
                    }
                }
            }
        };
    }

    public void register(InputMethodListener listener){
        this.listener = listener;
        Context context = contextRef.get();
        if(context != null){
            // Passing false means only this exact URI, not its descendants, triggers onChange.
            context.getContentResolver().registerContentObserver(inputMethodUri, false, observer);
        }
    }

    public void unregister(){
        listener = null;
        Context context = contextRef.get();
        if(observer != null && context != null){
            context.getContentResolver().unregisterContentObserver(observer);
            try {
                //清楚数据假如不存在会报错
                context.getContentResolver().delete(inputMethodUri, null, null);
            }catch (Exception e){
            }
        }
    }

    public interface InputMethodListener{
        void onInputMethodChanged(boolean open);
    }
}
