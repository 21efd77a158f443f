/*
 * Creates a single instance eagerly and hands it out through getInstance. Its state lasts only as
 * long as the process.
 */
package alarmstate;

/**
 * Remembers, for the current process, whether the open editor changes an existing alarm and which
 * alarm id was saved last.
 */
public final class AlarmStatusManager {
    private static final AlarmStatusManager INSTANCE = new AlarmStatusManager();
    private boolean modified;
    /**
     * -1 means no alarm has been saved yet.
     */
    private int lastSavedId = -1;

    private AlarmStatusManager() {
    }

    public static AlarmStatusManager getInstance() {
        return INSTANCE;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public void setLastSavedId(int lastSavedId) {
        this.lastSavedId = lastSavedId;
    }
}
