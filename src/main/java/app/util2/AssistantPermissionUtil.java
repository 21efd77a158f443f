/*
 * Reads the voice assistant's permission status and keeps it in one static field that settings
 * screens read. A caller builds a request with createRequest, then hands it to
 * fetchAssistantStatus, which attaches a one-shot reply callback and a change listener before
 * sending it through JoviDataManager. Both callbacks feed the reply JSON through
 * parseStatusFromJson, which overwrites the shared status, and then ask the given fragment to
 * refresh. isAssistantVersionSupported is a separate check on the installed assistant's version
 * code.
 */
package app.util2;

import android.content.Context;

import com.android.BBKClock.TimerApplication;
import com.android.BBKClock.alarmclock.setvoicebroadcast.SetTalroRaFragment;
import com.vivo.vipc.livedata.LiveData;

import app.bean.StatusResult;
import app.jovi.JoviDataManager;
import parser.JsonParser;
import app.livedata.LiveDataCallback;
import app.livedata.OnLiveDataChangedListener;
import app.livedata.ParseCallback;
import voice.parse.VoiceParseResult;

public class AssistantPermissionUtil {

    /**
     * Starts at 3 until a reply is parsed, and is written only by parseStatusFromJson, so it holds
     * the last status received from either callback.
     */
    public static int assistantStatus = 3;

    /**
     * The request carries code 110000, the name "biz_permission" and no parameters, and stays
     * inert until fetchAssistantStatus attaches callbacks and sends it.
     */
    public static VoiceParseResult createRequest() {
        VoiceParseResult voiceParseResult = new VoiceParseResult();
        voiceParseResult.setCode(110000);
        voiceParseResult.setName("biz_permission");
        voiceParseResult.setParamItems(null);

        return voiceParseResult;
    }

    public static void fetchAssistantStatus(final SetTalroRaFragment fragment, VoiceParseResult voiceParseResult) {
        LogUtils.logDebug("AssistantPermissionUtil", "getAssistantStatus");
        voiceParseResult.setExtra(new LiveDataCallback() {
            @Override
            public void onLiveData(LiveData liveData) {
                // The status is saved before parsing so the UI refreshes only on a real change.
                // This relies on the parser calling onParsed before parse returns; otherwise the
                // comparison still sees the old value.
                int oldStatus = assistantStatus;
                parseStatusFromJson(liveData);
                if (oldStatus != assistantStatus && fragment != null) {
                    fragment.postRefreshUi();
                }
            }

            @Override
            public void onMessage(String msg) {
                //获取失败
                LogUtils.logErrorTagged("AssistantPermissionUtil", "getAssistantStatus = fetchFailed:" + msg);
            }
        });

        // Later pushes always refresh the fragment, even when the parsed status equals the old
        // one.
        voiceParseResult.setCallback(new OnLiveDataChangedListener() {
            @Override
            public void onChanged(int what, LiveData liveData) {
                LogUtils.logDebug("AssistantPermissionUtil", "onChanged");
                parseStatusFromJson(liveData);
                if (fragment != null) {
                    fragment.postRefreshUi();
                }
            }
        });

        // Must run after both callbacks are set, since the request object carries them to the data
        // manager.
        JoviDataManager.getInstance(TimerApplication.getAppContext()).fetchData(voiceParseResult);
    }

    private static void parseStatusFromJson(LiveData liveData) {
        LogUtils.logDebug("AssistantPermissionUtil", "getStatusFromJson");
        String interScene;
        interScene = liveData.getDataAsString();

        JsonParser jsonParser = new JsonParser();
        jsonParser.parse(interScene, new ParseCallback<StatusResult>() {
            @Override
            public void onParsed(StatusResult voiceParseResult) {
                // An unparsable or empty reply leaves the previous status in place instead of
                // resetting it.
                if (voiceParseResult == null) {
                    return;
                }
                assistantStatus = voiceParseResult.getStatus();
            }
        }, StatusResult.class);
    }

    public static boolean isAssistantVersionSupported(Context context) {
        long currentVersion = AppIdUtils.getVersionCode(context, "com.vivo.assistant");
        // Compares the assistant's version code against the fixed minimum 52700; the helper's
        // result for a missing package is not shown here.
        if (currentVersion >= 52700) {
            return true;
        }
        return false;
    }

}
