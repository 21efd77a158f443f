/*
 * Installs the callback through which the voice assistant queries app state and delivers commands.
 * Each command arrives as JSON and is decoded with Gson into an intent name and payload. It is
 * then run through a freshly built AiCommandExecutor, and any response is encoded back to JSON and
 * sent through the assistant's onEvent.
 */
package app.voice;

import com.android.BBKClock.TimerApplication;
import com.google.gson.Gson;
import com.vivo.aivoice.sdk.AiInterfaceModel;
import com.vivo.aivoice.sdk.CommandListener;
import com.vivo.aivoice.sdk.SystemAppResponseEvent;
import com.vivo.aivoice.sdk.command.SystemIntentCommand;

import java.util.Map;

import app.util2.LogUtils;
import app.util2.VoiceUtils;

import vivo.restrictedusage.annotation.RestrictedUsage;

@RestrictedUsage(supportRegions = 1)
public class AiVoiceModelManager {

    public static void setCommandListener() {
        CommandListener commandListener = new CommandListener() {
            @Override
            public String getAppStatus(String key) {
                String status = "";
                if ("current_ui".equals(key)) {
                    VoiceUtils voiceUtils = VoiceUtils.getInstance(TimerApplication.getInstance());
                    status = voiceUtils.getTabIndex();
                }
                return status;
            }

            @Override
            public void handleCommand(String command) {
                LogUtils.logDebug("AiVoiceModelManager", "handleCommand = command:" + command);
                Gson gson = new Gson();
                SystemIntentCommand intentCommand = gson.fromJson(command, SystemIntentCommand.class);
                String intent = intentCommand.getIntent();
                Map<String, String> param = intentCommand.getPayload();

                // A new executor is built and filled for every command, so no command state
                // carries over between calls.
                AiCommandExecutor executor = new AiCommandExecutor();
                executor.registerAll();
                SystemAppResponseEvent result = executor.execute(intent, param);

                // A null result, from an unknown intent or a command that returns null, sends
                // nothing back to the assistant.
                if (result != null) {
                    String jsonEvent = gson.toJson(result, SystemAppResponseEvent.class);
                    AiInterfaceModel.getmAivoiceManagerApi().onEvent(jsonEvent);
                }
            }
        };

        AiInterfaceModel.setmCommandListener(commandListener);
    }
}
