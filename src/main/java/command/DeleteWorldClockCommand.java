/*
 * Delegates "delete_world_clock" to TimerVoiceCommands.deleteWorldClock with the parameter map as
 * given and returns its SystemAppResponseEvent. The shared commands object comes from the
 * VoiceCommand constructor.
 */
package command;

import com.vivo.aivoice.sdk.SystemAppResponseEvent;

import java.util.Map;

import app.voice.TimerVoiceCommands;
import app.voice.VoiceCommand;

/**
 * Voice command "delete_world_clock": removes the named city from the world clock.
 */
public class DeleteWorldClockCommand extends VoiceCommand {

    public DeleteWorldClockCommand(TimerVoiceCommands commands) {
        super(commands);
    }

    @Override
    public String getCommandName() {
        return "delete_world_clock";
    }

    @Override
    public SystemAppResponseEvent execute(Map<String, String> param) {
        return commands.deleteWorldClock(param);
    }
}
