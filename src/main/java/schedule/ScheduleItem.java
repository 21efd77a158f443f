/*
 * Card and speech data for one to-do. Plain setters fill the display fields. setBroadcastText and
 * setSummary write through to ItemData's key and label, so the spoken text and the notification
 * line live in the base class.
 */
package schedule;

import app.alarm.model.ItemData;

/**
 * One to-do of the morning broadcast (calendar event, to-do, meeting): what the card shows
 * (title, day, time, category) and what is spoken. The broadcast text is the item's key, the text
 * the broadcast speaks; the summary is its label, the line the notification shows.
 */
public class ScheduleItem extends ItemData {
    private String title;
    private String dayLabel;
    private String timeText;
    private String category;
    /**
     * Zero until setEventId is called.
     */
    private long eventId;

    /**
     * The constructor key is the first broadcast text; setBroadcastText replaces it later.
     */
    public ScheduleItem(String key) {
        super(key);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDayLabel() {
        return dayLabel;
    }

    public void setDayLabel(String dayLabel) {
        this.dayLabel = dayLabel;
    }

    public String getTimeText() {
        return timeText;
    }

    public void setTimeText(String timeText) {
        this.timeText = timeText;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public long getEventId() {
        return eventId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public void setBroadcastText(String text) {
        // There is no separate field: the broadcast text is the ItemData key itself, so this
        // overwrites the key.
        setKey(text);
    }

    public void setSummary(String summary) {
        setLabel(summary);
    }
}
