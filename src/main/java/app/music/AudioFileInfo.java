/*
 * Holds one audio entry of an album read from JSON. A null object leaves defaultFlag and size at 0
 * and filePath null, and missing keys give 0 or "". AlbumBean treats defaultFlag 1 as the default
 * entry.
 */
package app.music;

import org.json.JSONObject;

public class AudioFileInfo {

    private int defaultFlag;

    private int size;
    private String filePath;

    private int audioStream;

    public AudioFileInfo(JSONObject jsonObject) {
        if (jsonObject != null) {
            defaultFlag = jsonObject.optInt("isDefault");
            size = jsonObject.optInt("size");
            filePath = jsonObject.optString("filePath");
            audioStream = jsonObject.optInt("audioStream");
        }
    }

    public String getFilePath() {
        return filePath;
    }

    public int getDefaultFlag() {
        return defaultFlag;
    }
}
