/*
 * Routes "timer_stopwatch" to TimerVoiceCommands.confirmTimerState, passing the parameter map
 * unchanged and returning its SystemAppResponseEvent as the answer given to the assistant.
 */
package command;

import com.vivo.aivoice.sdk.SystemAppResponseEvent;

import java.util.Map;

import app.voice.TimerVoiceCommands;
import app.voice.VoiceCommand;

/**
 * Voice command "timer_stopwatch": answers whether a timer or the stopwatch runs.
 */
public class TimerStopwatchCommand extends VoiceCommand {

    public TimerStopwatchCommand(TimerVoiceCommands commands) {
        super(commands);
    }

    @Override
    public String getCommandName() {
        return "timer_stopwatch";
    }

    @Override
    public SystemAppResponseEvent execute(Map<String, String> param) {
        return commands.confirmTimerState(param);
    }
}
