/*
 * Routes "create_alarm" to TimerVoiceCommands.createAlarm. The "clock" and "repeat" values stay in
 * the parameter map as received, and nothing is validated here before delegating.
 */
package command;

import com.vivo.aivoice.sdk.SystemAppResponseEvent;

import java.util.Map;

import app.voice.TimerVoiceCommands;
import app.voice.VoiceCommand;

/**
 * Voice command "create_alarm": creates an alarm at "clock" (H:mm) repeating on "repeat".
 */
public class CreateAlarmCommand extends VoiceCommand {

    public CreateAlarmCommand(TimerVoiceCommands commands) {
        super(commands);
    }

    @Override
    public String getCommandName() {
        return "create_alarm";
    }

    @Override
    public SystemAppResponseEvent execute(Map<String, String> param) {
        return commands.createAlarm(param);
    }
}
