// Stand-in for the phone maker's voice-assistant prompt: the words the assistant shows and speaks,
// sent to it as a Parcelable.
package com.vivo.agent.interact;

import android.os.Parcel;
import android.os.Parcelable;

public class Prompt implements Parcelable {
    private final CharSequence visualPrompt;
    private final CharSequence voicePrompt;

    public Prompt(CharSequence visualPrompt, CharSequence voicePrompt) {
        this.visualPrompt = visualPrompt;
        this.voicePrompt = voicePrompt;
    }

    public Prompt(CharSequence prompt) {
        this(prompt, prompt);
    }

    protected Prompt(Parcel in) {
        visualPrompt = in.readString();
        voicePrompt = in.readString();
    }

    public CharSequence getVisualPrompt() {
        return visualPrompt;
    }

    public CharSequence getVoicePrompt() {
        return voicePrompt;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(visualPrompt == null ? null : visualPrompt.toString());
        dest.writeString(voicePrompt == null ? null : voicePrompt.toString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Prompt> CREATOR = new Creator<Prompt>() {
        @Override
        public Prompt createFromParcel(Parcel in) {
            return new Prompt(in);
        }

        @Override
        public Prompt[] newArray(int size) {
            return new Prompt[size];
        }
    };
}
