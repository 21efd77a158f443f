/*
 * Told each state value VoiceInteractor2 applies, on its looper thread.
 */
package voice.interact;

public interface VoiceStateListener {
    void onStateChanged(int state);
}
