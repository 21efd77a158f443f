// Stand-in for the phone maker's voice-assistant SDK event: the app's answer to a voice command,
// sent to the assistant as JSON.
package com.vivo.aivoice.sdk;

import java.util.Map;

public class SystemAppResponseEvent {
    private final String status;
    private final Map<String, String> nlg;
    private final Map<String, String> payload;
    private final String msg;
    private final String intent;
    private final String appName;

    public SystemAppResponseEvent(String status, Map<String, String> nlg, Map<String, String> payload,
                                  String msg, String intent, String appName) {
        this.status = status;
        this.nlg = nlg;
        this.payload = payload;
        this.msg = msg;
        this.intent = intent;
        this.appName = appName;
    }

    public String getStatus() {
        return status;
    }

    public Map<String, String> getPayload() {
        return payload;
    }

    public String getMsg() {
        return msg;
    }
}
