/*
 * Hands "nearest_alarm" to TimerVoiceCommands.queryNearestAlarm. The parameter map is passed along
 * untouched, and the resulting event is returned directly as the command's answer.
 */
package command;

import com.vivo.aivoice.sdk.SystemAppResponseEvent;

import java.util.Map;

import app.voice.TimerVoiceCommands;
import app.voice.VoiceCommand;

/**
 * Voice command "nearest_alarm": answers how long until the next alarm.
 */
public class NearestAlarmCommand extends VoiceCommand {

    public NearestAlarmCommand(TimerVoiceCommands commands) {
        super(commands);
    }

    @Override
    public String getCommandName() {
        return "nearest_alarm";
    }

    @Override
    public SystemAppResponseEvent execute(Map<String, String> param) {
        return commands.queryNearestAlarm(param);
    }
}
