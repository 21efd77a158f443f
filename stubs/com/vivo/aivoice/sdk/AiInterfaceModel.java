// Stand-in for the phone maker's voice-assistant SDK link. The assistant app isn't present here, so
// no link is made: the manager API is null (which the callers check) and no command ever arrives.
package com.vivo.aivoice.sdk;

public class AiInterfaceModel {
    private static CommandListener mCommandListener;
    private static AivoiceManagerApi mAivoiceManagerApi;

    /** The assistant's side of the link: takes the app's events as JSON. */
    public interface AivoiceManagerApi {
        void onEvent(String jsonEvent);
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
