/*
 * Answers "city_time_diff" by delegating to TimerVoiceCommands.queryCityTimeDiff with the
 * unmodified parameter map. This class adds no checks of its own, and the reply event is whatever
 * that method returns.
 */
package command;

import com.vivo.aivoice.sdk.SystemAppResponseEvent;

import java.util.Map;

import app.voice.TimerVoiceCommands;
import app.voice.VoiceCommand;

/**
 * Voice command "city_time_diff": answers the time difference between two cities.
 */
public class CityTimeDiffCommand extends VoiceCommand {

    public CityTimeDiffCommand(TimerVoiceCommands commands) {
        super(commands);
    }

    @Override
    public String getCommandName() {
        return "city_time_diff";
    }

    @Override
    public SystemAppResponseEvent execute(Map<String, String> param) {
        return commands.queryCityTimeDiff(param);
    }
}
