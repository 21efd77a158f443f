// Stand-in for the phone maker's voice-assistant SDK listener: the assistant asks the app's state and
// hands it commands (as JSON) through it.
package com.vivo.aivoice.sdk;

public abstract class CommandListener {
    public abstract String getAppStatus(String key);

    public abstract void handleCommand(String command);
}
