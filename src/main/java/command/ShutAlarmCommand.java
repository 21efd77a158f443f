/*
 * Binds "shut_alarm" to TimerVoiceCommands.shutAlarm. execute forwards the parameter map as
 * received and returns that method's response event without any further handling here.
 */
package command;

import com.vivo.aivoice.sdk.SystemAppResponseEvent;

import java.util.Map;

import app.voice.TimerVoiceCommands;
import app.voice.VoiceCommand;

/**
 * Voice command "shut_alarm": dismisses the ringing alarm.
 */
public class ShutAlarmCommand extends VoiceCommand {

    public ShutAlarmCommand(TimerVoiceCommands commands) {
        super(commands);
    }

    @Override
    public String getCommandName() {
        return "shut_alarm";
    }

    @Override
    public SystemAppResponseEvent execute(Map<String, String> param) {
        return commands.shutAlarm(param);
    }
}
