// Stand-in for the phone maker's voice-assistant SDK command: an intent name and its parameters,
// read from the assistant's JSON.
package com.vivo.aivoice.sdk.command;

import java.util.Map;

public class SystemIntentCommand {
    private String intent;
    private Map<String, String> payload;

    public String getIntent() {
        return intent;
    }

    public Map<String, String> getPayload() {
        return payload;
    }
}
