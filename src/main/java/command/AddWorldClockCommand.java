/*
 * Pairs the name "add_world_clock" with TimerVoiceCommands.addWorldClock. execute passes the
 * request's parameter map through unchanged and returns that method's response event as its own.
 */
package command;

import com.vivo.aivoice.sdk.SystemAppResponseEvent;

import java.util.Map;

import app.voice.TimerVoiceCommands;
import app.voice.VoiceCommand;

/**
 * Voice command "add_world_clock": adds the named city to the world clock.
 */
public class AddWorldClockCommand extends VoiceCommand {

    public AddWorldClockCommand(TimerVoiceCommands commands) {
        super(commands);
    }

    @Override
    public String getCommandName() {
        return "add_world_clock";
    }

    @Override
    public SystemAppResponseEvent execute(Map<String, String> param) {
        return commands.addWorldClock(param);
    }
}
