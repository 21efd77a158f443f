// Stand-in for the phone maker's light-effect playback controller. The maker's animator can't run
// here: steps and listeners are kept, play and stop start no frames.
package effect.sequence;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class EffectController {
    /** Takes the play time of each frame. */
    public interface EffectListener {
        void onFrame(long playTime);
    }

    private EffectSequence mSequence = new EffectSequence();
    private final SparseArray<EffectSequence> mGroups = new SparseArray<>();
    private final List<EffectListener> mListeners = new ArrayList<>();

    public void play() {
    }

    public void playInGroup(int groupId) {
    }

    public void playTogetherInGroup(int groupId) {
    }

    public void stop() {
    }

    public void stopGroup(int groupId) {
    }

    public void addStep(EffectStep effectStep) {
        mSequence.steps.add(effectStep);
    }

    public void removeStep(EffectStep effectStep) {
        mSequence.steps.remove(effectStep);
    }

    public void addStepToGroup(int groupId, EffectStep effectStep) {
        EffectSequence group = mGroups.get(groupId);
        if (group == null) {
            group = new EffectSequence();
            mGroups.put(groupId, group);
        }
        group.steps.add(effectStep);
    }

    public void removeStepFromGroup(int groupId, EffectStep effectStep) {
        EffectSequence group = mGroups.get(groupId);
        if (group != null) {
            group.steps.remove(effectStep);
        }
    }

    public void setCallback(EffectSequence effectSequence) {
        mSequence = effectSequence;
    }

    public EffectSequence getSequence() {
        return mSequence;
    }

    public void addListener(EffectListener listener) {
        mListeners.add(listener);
    }
}
