/*
 * Lets outside input reach a tab page: voice commands with a time and a label, handling of the
 * back key, and choosing which list page to show.
 */
package voice;

/**
 * A tab page driven from outside: a voice command (0 reset, 1 start with a time in seconds and a
 * label, 2 pause), the back key (true when the page used it) and the page of its list to show.
 */
public interface VoiceCommandListener {
    void handleVoiceCommand(int command, long time, String label);

    boolean onBackPressed();

    void setPagePosition(int position);
}
