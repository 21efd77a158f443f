/*
 * The name is "alarm.snooze" with a dot, unlike the underscored names of the other commands.
 * execute forwards the map to TimerVoiceCommands.snoozeAlarm and returns its event.
 */
package command;

import com.vivo.aivoice.sdk.SystemAppResponseEvent;

import java.util.Map;

import app.voice.TimerVoiceCommands;
import app.voice.VoiceCommand;

/**
 * Voice command "alarm.snooze": snoozes the ringing alarm.
 */
public class SnoozeAlarmCommand extends VoiceCommand {

    public SnoozeAlarmCommand(TimerVoiceCommands commands) {
        super(commands);
    }

    @Override
    public String getCommandName() {
        return "alarm.snooze";
    }

    @Override
    public SystemAppResponseEvent execute(Map<String, String> param) {
        return commands.snoozeAlarm(param);
    }
}
