// Stand-in for the phone maker's voice-assistant understanding result: the action and its slots,
// read from the assistant's JSON.
package com.vivo.agent.interact;

import java.util.Map;

public class NluResult {
    private String action;
    private Map<String, Object> slot;

    public String getAction() {
        return action;
    }

    public Map<String, Object> getSlot() {
        return slot;
    }
}
