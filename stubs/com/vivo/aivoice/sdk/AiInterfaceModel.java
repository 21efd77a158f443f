// Stand-in for the phone maker's voice-assistant SDK link. The assistant app isn't present here: the app's
// command listener is kept, and whoever plays the assistant hands commands (JSON) to it; the link's manager
// takes the app's answers (JSON events) and keeps them in order for the assistant to read.
package com.vivo.aivoice.sdk;

import java.util.ArrayList;
import java.util.List;

public class AiInterfaceModel {
    private static CommandListener mCommandListener;
    private static final AivoiceManagerApi mAivoiceManagerApi = new AivoiceManagerApi();

    /** The assistant's side of the link: takes the app's events as JSON. */
    public static class AivoiceManagerApi {
        private final List<String> events = new ArrayList<>();

        public synchronized void onEvent(String jsonEvent) {
            events.add(jsonEvent);
        }

        /** The events received so far, oldest first. */
        public synchronized List<String> getEvents() {
            return new ArrayList<>(events);
        }
    }

    public static AivoiceManagerApi getmAivoiceManagerApi() {
        return mAivoiceManagerApi;
    }

    public static void setmCommandListener(CommandListener listener) {
        mCommandListener = listener;
    }

    public static CommandListener getmCommandListener() {
        return mCommandListener;
    }
}
