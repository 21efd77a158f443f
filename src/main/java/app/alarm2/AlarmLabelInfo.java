/*
 * Holds a title and summary for an alarm label. Equality and hashing cover the title, the summary
 * and the code.
 */
package app.alarm2;

import java.util.Objects;

public class AlarmLabelInfo {
    private String title;
    private String summary;
    /**
     * With no setter, this stays -101 in every instance, so equality in practice depends only on
     * title and summary.
     */
    private int code = -101;

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public int getCode() {
        return code;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj instanceof AlarmLabelInfo) {
            final AlarmLabelInfo other = (AlarmLabelInfo) obj;
            return code == other.code &&
                    Objects.equals(summary, other.summary) &&
                    Objects.equals(title, other.title);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(code, summary, title);
    }

}
