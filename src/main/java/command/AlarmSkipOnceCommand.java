/*
 * Maps "alarm_skip_once" onto TimerVoiceCommands.alarmSkipOnce, using the commands object held by
 * the VoiceCommand base. The parameter map and the returned SystemAppResponseEvent pass through
 * untouched.
 */
package command;

import com.vivo.aivoice.sdk.SystemAppResponseEvent;

import java.util.Map;

import app.voice.TimerVoiceCommands;
import app.voice.VoiceCommand;

/**
 * Voice command "alarm_skip_once": skips the next ring of an alarm once.
 */
public class AlarmSkipOnceCommand extends VoiceCommand {

    public AlarmSkipOnceCommand(TimerVoiceCommands commands) {
        super(commands);
    }

    @Override
    public String getCommandName() {
        return "alarm_skip_once";
    }

    @Override
    public SystemAppResponseEvent execute(Map<String, String> param) {
        return commands.alarmSkipOnce(param);
    }
}
