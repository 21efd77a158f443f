/*
 * Receives option lists from an interaction, with a finished flag and extras.
 */
package voice.interact;

import android.os.Bundle;

import com.vivo.agent.interact.Option;

public interface InteractCallback {
    void deliverOptions(boolean finished, Option[] options, Bundle extras);
}
