/*
 * Routes a voice intent name to the registered VoiceCommand and returns that command's response.
 * registerAll must run before execute, or every lookup misses.
 */
package app.voice;

import com.vivo.aivoice.sdk.SystemAppResponseEvent;

import java.util.HashMap;
import java.util.Map;

import command.AddWorldClockCommand;
import command.AlarmSkipOnceCommand;
import command.CityTimeDiffCommand;
import command.CreateAlarmCommand;
import command.DeleteWorldClockCommand;
import command.NearestAlarmCommand;
import command.ShutAlarmCommand;
import command.SnoozeAlarmCommand;
import command.TimerStopwatchCommand;

import app.util2.LogUtils;

public class AiCommandExecutor {
    /**
     * Keyed by each command's getCommandName. Because this is a HashMap, registering a second
     * command with the same name replaces the first.
     */
    private final Map<String, VoiceCommand> commandMap = new HashMap<>();

    private void register(VoiceCommand command) {
        commandMap.put(command.getCommandName(), command);
    }

    /**
     * Returns null when no command is registered under commandName, including a null name. Callers
     * treat null as "send no reply".
     */
    public SystemAppResponseEvent execute(String commandName, Map<String, String> param) {
        VoiceCommand command = commandMap.get(commandName);
        if (command != null) {
            LogUtils.logDebug("AICommandExecutor", "execute ai voice command " + command.getCommandName());
            return command.execute(param);
        }
        return null;
    }

    /**
     * All nine commands share one TimerVoiceCommands, so they use the same VoiceUtils-backed
     * handler object.
     */
    public void registerAll() {
        TimerVoiceCommands voice = new TimerVoiceCommands();
        register(new DeleteWorldClockCommand(voice));
        register(new SnoozeAlarmCommand(voice));
        register(new ShutAlarmCommand(voice));
        register(new AddWorldClockCommand(voice));
        register(new CityTimeDiffCommand(voice));
        register(new AlarmSkipOnceCommand(voice));
        register(new CreateAlarmCommand(voice));
        register(new NearestAlarmCommand(voice));
        register(new TimerStopwatchCommand(voice));
    }
}
