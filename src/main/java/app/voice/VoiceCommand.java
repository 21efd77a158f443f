/*
 * Base for a voice command: subclasses give the name AiCommandExecutor registers them under and
 * run on the shared TimerVoiceCommands.
 */
package app.voice;

import com.vivo.aivoice.sdk.SystemAppResponseEvent;

import java.util.Map;

public abstract class VoiceCommand {
    protected TimerVoiceCommands commands;

    public VoiceCommand(TimerVoiceCommands commands) {
        this.commands = commands;
    }

    public abstract String getCommandName();

    public abstract SystemAppResponseEvent execute(Map<String, String> param);
}
