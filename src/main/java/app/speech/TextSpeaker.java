/*
 * Plays text through a TextToSpeech engine, or an audio file through MediaPlayerManager. speak,
 * pause and destroy post messages to a background HandlerThread that starts on first use, so
 * playback work runs off the caller's thread. Message codes are 1 play, 2 pause, 3 stop and 4
 * destroy, and the handler forwards each to the nested SpeechPlayer, whose play, pause, stop and
 * destroy are synchronized. SpeechPlayer creates the engine at construction and again on
 * reconfigure, and relays engine progress to the SpeechListener. getPosition and reconfigure call
 * the player directly on the caller's thread.
 */
package app.speech;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;

import java.util.Locale;
import java.util.UUID;

import app.util2.AppIdUtils;
import app.util2.LogUtils;

public class TextSpeaker {
    private SpeechPlayer speechAsyncPlayer;
    private HandlerThread handlerThread;
    private Handler handler;

    public TextSpeaker(final Context context, final SpeechListener iSpeechListener) {
        LogUtils.logDebug("TextSpeaker", "TextSpeaker");
        // The player and engine are created at once; the worker thread waits until the first
        // message.
        speechAsyncPlayer = new SpeechPlayer(context.getApplicationContext(), iSpeechListener);
    }

    /**
     * Builds the thread and handler on the first call, or on the first call after destroy cleared
     * them.
     */
    private Handler ensureHandler() {
        if (handler == null) {
            handlerThread = new HandlerThread("text_speaker");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    LogUtils.logDebug("TextSpeaker", "handleMessage:" + msg.what);
                    switch (msg.what) {
                        case 1:
                            int type = msg.arg1;
                            String content = (String) msg.obj;
                            speechAsyncPlayer.play(type, content);
                            break;
                        case 2:
                            speechAsyncPlayer.pause();
                            break;
                        case 3:
                            speechAsyncPlayer.stop();
                            break;
                        case 4:
                            speechAsyncPlayer.destroy();
                            break;
                        default:
                            break;
                    }
                }
            };
        }
        return handler;
    }

    /**
     * Runs on the caller's thread and replaces only the TTS engine; the MediaPlayerManager keeps
     * the listener it was built with.
     */
    public void reconfigure(Context context, SpeechListener iSpeechListener) {
        speechAsyncPlayer.init(context, iSpeechListener);
    }

    /**
     * Queued messages are dropped first so a pending play cannot run after teardown. ensureHandler
     * creates a thread if none exists, so the destroy message always has a looper. quitSafely
     * still delivers the destroy message already queued, and clearing the fields makes the next
     * request start a new thread. The media player stays released afterwards, so later file
     * playback does nothing.
     */
    public void destroy() {
        ensureHandler().removeCallbacksAndMessages(null);
        LogUtils.logDebug("TextSpeaker", "destroySpeak");
        Message msg = Message.obtain();
        msg.what = 4;
        ensureHandler().sendMessage(msg);
        if (handlerThread != null) {
            handlerThread.quitSafely();
            handler = null;
            handlerThread = null;
        }
    }

    public int getPosition() {
        return speechAsyncPlayer.getPosition();
    }

    public void pause() {
        LogUtils.logDebug("TextSpeaker", "pauseSpeak");
        Message msg = Message.obtain();
        msg.what = 2;
        ensureHandler().sendMessage(msg);
    }

    /**
     * type 1 speaks content as text, type 2 treats it as an audio path, and play ignores any other
     * value.
     */
    public void speak(int type, String content) {
        LogUtils.logDebug("TextSpeaker", "startSpeak");
        Message msg = Message.obtain();
        msg.what = 1;
        msg.arg1 = type;
        msg.obj = content;
        ensureHandler().sendMessage(msg);
    }

    static class SpeechPlayer {

        private TextToSpeech tts;
        private MediaPlayerManager mediaManager;

        SpeechPlayer(final Context context, final SpeechListener listener) {
            init(context, listener);
            mediaManager = new MediaPlayerManager(listener);
        }

        /**
         * Any existing engine is stopped and shut down first, so only the newest engine is live.
         */
        public void init(final Context context, final SpeechListener listener) {
            LogUtils.logDebug("SpeechAsyncPlayer", "createTextToSpeech:" + (tts == null));

            try {
                if(tts != null) {
                    tts.stop();
                    tts.shutdown();
                }
            } catch (Exception e) {
                LogUtils.logErrorTagged("SpeechAsyncPlayer", e.toString());
            }
            UtteranceProgressListener utteranceProgressListener = new UtteranceProgressListener() {

                @Override
                public void onDone(String utteranceId) {
                    LogUtils.logDebug("SpeechAsyncPlayer", "UtteranceProgressListener  onDone");
                    if (listener != null) {
                        listener.onDone(utteranceId);
                    }
                }

                @Override
                public void onError(String utteranceId) {
                    LogUtils.logDebug("SpeechAsyncPlayer", "UtteranceProgressListener  onError utteranceId:" + utteranceId);
                    if (listener != null) {
                        listener.onError(utteranceId);
                    }
                }

                @Override
                public void onStart(String utteranceId) {
                    LogUtils.logDebug("SpeechAsyncPlayer", "UtteranceProgressListener  onStart");
                    if (listener != null) {
                        listener.onStart(utteranceId);
                    }
                }
            };

            // When the named package reports the TTS feature, the three-argument constructor binds
            // that package's engine; otherwise the system default engine is used.
            boolean isAiServiceSupportTts = AppIdUtils.isFeatureSupported(context, "com.vivo.aiservice", "aiservice.support.tts");
            LogUtils.logDebug("SpeechAsyncPlayer", "isAiServiceSupportTts:" + isAiServiceSupportTts);
            // Runs asynchronously after construction and reads the tts field at that time. A
            // language of "zh" selects Chinese and any other value, such as "fr", selects English.
            // On a non-success status, onReady is never called for that engine.
            TextToSpeech.OnInitListener ttsListenner = status -> {
                if (status == TextToSpeech.SUCCESS) {
                    String language = Locale.getDefault().getLanguage();
                    LogUtils.logDebug("SpeechAsyncPlayer", "TTSlistenner  success language:" + language);
                    if (tts != null) {
                        tts.setLanguage(TextUtils.equals("zh", language) ? Locale.CHINESE : Locale.ENGLISH);
                    }
                    if (listener != null) {
                        listener.onReady();
                    }
                }
            };
            if (isAiServiceSupportTts) {
                LogUtils.logDebug("SpeechAsyncPlayer", "aiservice speech");
                tts = new TextToSpeech(context, ttsListenner, "com.vivo.aiservice");
            } else {
                LogUtils.logDebug("SpeechAsyncPlayer", "system tts speech");
                tts = new TextToSpeech(context, ttsListenner);
            }
            // Progress callbacks are attached right away, before the engine reports it is ready.
            tts.setOnUtteranceProgressListener(utteranceProgressListener);
        }

        /**
         * The TTS engine is shut down before the media player, and any exception from the engine
         * is caught so the media player is still stopped and released.
         */
        public synchronized void destroy() {
            LogUtils.logDebug("SpeechAsyncPlayer", "destroy");
            try {
                if (tts != null) {
                    tts.stop();
                    tts.shutdown();
                }
            } catch (Exception e) {
                LogUtils.logErrorTagged("SpeechAsyncPlayer", e.toString());
            }

            if (mediaManager.isPlaying()) {
                mediaManager.stop();
            }
            mediaManager.release();
        }

        public int getPosition() {
            return mediaManager.getCurrentPosition();
        }

        /**
         * TextToSpeech has no pause, so a speaking utterance is stopped and cannot resume, while
         * file audio pauses and resumes on the next start with the same path.
         */
        public synchronized void pause() {
            LogUtils.logDebug("SpeechAsyncPlayer", "pause");
            try {
                if (tts != null && tts.isSpeaking()) {
                    LogUtils.logDebug("SpeechAsyncPlayer", "mSpeech pause");
                    tts.stop();
                }
            } catch (Exception e) {
                LogUtils.logErrorTagged("SpeechAsyncPlayer", "pause e:" + e);
            }
            if (mediaManager != null && mediaManager.isPlaying()) {
                LogUtils.logDebug("SpeechAsyncPlayer", "mMediaPlayerManager pause");
                mediaManager.pause();
            }
        }

        /**
         * Only a hash of the text is logged. QUEUE_FLUSH drops any utterance still queued, and the
         * random UUID is the utteranceId returned in the progress callbacks. The bundle requests
         * the alarm stream.
         */
        public synchronized void play(int type, String content) {
            LogUtils.logDebug("SpeechAsyncPlayer", "start type:" + type);
            if (type == 1) {//tts
                if (TextUtils.isEmpty(content)) {
                    LogUtils.logDebug("SpeechAsyncPlayer", "start content is empty");
                    return;
                }
                LogUtils.logDebug("SpeechAsyncPlayer", "speak:" + content.hashCode());
                Bundle bundle = new Bundle();
                bundle.putString("deviceid", "deviceid");
                bundle.putInt("streamType", AudioManager.STREAM_ALARM);
                bundle.putString("audio_focus", "0");
                try {
                    if (tts != null) {
                        tts.speak(content, TextToSpeech.QUEUE_FLUSH, bundle, UUID.randomUUID().toString());
                    }
                } catch (Exception e) {
                    LogUtils.logErrorTagged("SpeechAsyncPlayer", e.toString());
                }
            } else if (type == 2) {//audio file
                mediaManager.setDataSource(content);
                mediaManager.start();
            }
        }

        /**
         * The engine stops only if it is speaking; the media player is told to stop regardless,
         * and MediaPlayerManager catches any state error.
         */
        public synchronized void stop() {

            LogUtils.logDebug("SpeechAsyncPlayer", "stop");
            try {
                if (tts != null && tts.isSpeaking()) {
                    tts.stop();
                }
            } catch (Exception e) {
                LogUtils.logErrorTagged("SpeechAsyncPlayer", "stop e:" + e);
            }
            if (mediaManager != null) {
                mediaManager.stop();
            }
        }
    }
}
