/*
 * Builds an album list item from a JSON object. It reads album fields, collects the album's audio
 * entries and picks one entry's file path as the item key. The title becomes the item label. An
 * entry flagged as default wins the key; otherwise the first entry's path is used. A malformed
 * entry stops parsing and is logged and reported.
 */
package app.music;

import android.text.TextUtils;

import java.util.ArrayList;

import app.alarm.model.ItemData;
import app.util2.AlarmStatReporter;
import app.util2.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlbumBean extends ItemData {

    private String thirdId;
    private String thirdAlbumId;
    private String title;

    private int duration;

    private String imageUrl;

    private int thirdUpdateTime;
    /**
     * parseJson appends to this list. Parsing twice on the same instance accumulates entries from
     * both calls.
     */
    private ArrayList<AudioFileInfo> audioList = new ArrayList<>();

    public AlbumBean(String id) {
        super(id);
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getThirdId() {
        return thirdId;
    }

    public int getThirdUpdateTime() {
        return thirdUpdateTime;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The opt calls give "" for missing strings and 0 for missing ints. Only getJSONObject can
     * throw, when an audiolist element is not an object.
     */
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        try {
            thirdId = jsonObject.optString("thirdId");
            thirdAlbumId = jsonObject.optString("thirdAlbumId");
            title = jsonObject.optString("title");
            duration = jsonObject.optInt("duration");
            imageUrl = jsonObject.optString("img640_640");
            thirdUpdateTime = jsonObject.optInt("thirdUpdateTime");
            JSONArray audioInfoMaps = jsonObject.optJSONArray("audiolist");
            if (audioInfoMaps != null) {
                int size = audioInfoMaps.length();
                for (int i = 0; i < size; i++) {
                    JSONObject obj = audioInfoMaps.getJSONObject(i);
                    AudioFileInfo audioInfo = new AudioFileInfo(obj);
                    audioList.add(audioInfo);
                }
            }

            setLabel(title);
            int audioSize = audioList.size();
            if (audioSize > 0) {
                // prefer the audio marked as default, else fall back to the first one
                for (int i = 0; i < audioSize; i++) {
                    AudioFileInfo audioInfo = audioList.get(i);
                    if (audioInfo.getDefaultFlag() == 1) {
                        setKey(audioInfo.getFilePath());
                        break;
                    }
                }
                // The fallback runs only when no default entry set the key. For example, flags
                // 0,0,0 pick the first path, while flags 0,1,1 stop the loop at the second entry.
                if (TextUtils.isEmpty(getKey())) {
                    AudioFileInfo audioInfo = audioList.get(0);
                    setKey(audioInfo.getFilePath());
                }
            }

        } catch (JSONException e) {
            // Fields and entries parsed before the failing element stay set on the object.
            LogUtils.logErrorTagged("NewsBean", "parseJSONObject e:" + jsonObject);
            AlarmStatReporter.reportEvent11("10038_11_2", null);
        }
    }
}
