/*
 * A plain holder filled by separate setters, one per field plus the raw text. Nothing here splits
 * the raw text, so each field is null until its setter runs. Only the title has a getter.
 */
package app.spotify;

/**
 * A Spotify ringtone as stored in an alarm's ringtone uri: the fields joined by "<<Spotify>>" are
 * the track uri, the track title and up to two optional details.
 */
public class SpotifyTrackInfo {
    /**
     * The unsplit stored text, kept beside the parsed fields.
     */
    private String rawInfo;
    private String firstField;
    private String secondField;
    private String thirdField;
    private String fourthField;

    public void setRawInfo(String rawInfo) {
        this.rawInfo = rawInfo;
    }

    public void setFirstField(String firstField) {
        this.firstField = firstField;
    }

    public void setSecondField(String secondField) {
        this.secondField = secondField;
    }

    public void setThirdField(String thirdField) {
        this.thirdField = thirdField;
    }

    public void setFourthField(String fourthField) {
        this.fourthField = fourthField;
    }

    /**
     * The track title shown as the ringtone's name.
     */
    public String getTitle() {
        // Returns null until setSecondField has been called.
        return secondField;
    }
}
