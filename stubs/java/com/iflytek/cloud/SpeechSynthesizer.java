// Stand-in for the speech SDK's SpeechSynthesizer (com.iflytek.cloud): hands text to Android's TextToSpeech.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class SpeechSynthesizer {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, SynthesizerListener> listeners = new HashMap<>();
    private final TextToSpeech tts;
    private float volume = 1f;
    private boolean initReported;
    // Text that TextToSpeech refused before its engine reported init; spoken (or failed) in onInit.
    private String pendingText, pendingId;

    private SpeechSynthesizer(Context context, final InitListener initListener) {
        tts = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // The InitListener gets Android's TextToSpeech status, TextToSpeech.SUCCESS or
                // TextToSpeech.ERROR, not a speech SDK code.
                onEngineInit(status);
                if (initListener != null) {
                    initListener.onInit(status);
                }
            }
        });
        // Of the SynthesizerListener callbacks, only onSpeakBegin and onCompleted are ever called.
        // Buffer progress, speak progress, pause, resume and event callbacks never fire in this
        // stub.
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                final SynthesizerListener l = listener(utteranceId, false);
                if (l != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            l.onSpeakBegin();
                        }
                    });
                }
            }

            @Override
            public void onDone(String utteranceId) {
                complete(utteranceId, null);
            }

            @Override
            public void onError(String utteranceId) {
                complete(utteranceId, new SpeechError(TextToSpeech.ERROR, "TextToSpeech error"));
            }

            @Override
            public void onError(String utteranceId, int errorCode) {
                complete(utteranceId, new SpeechError(errorCode, "TextToSpeech error " + errorCode));
            }

            @Override
            public void onStop(String utteranceId, boolean interrupted) {
                listener(utteranceId, true);
            }
        });
    }

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        return new SpeechSynthesizer(context, listener);
    }

    /** SPEED, PITCH and VOLUME take "0".."100" with 50 as normal; other parameters are ignored. */
    public boolean setParameter(String key, String value) {
        float level;
        try {
            level = Float.parseFloat(value.trim());
        } catch (RuntimeException e) {
            return false;
        }
        // A level below 5 is raised to 5, so speed and pitch never fall under 0.1 of normal. For
        // example, "75" sets a factor of 1.5.
        float factor = Math.max(level, 5f) / 50f;
        if (SpeechConstant.SPEED.equals(key)) {
            tts.setSpeechRate(factor);
        } else if (SpeechConstant.PITCH.equals(key)) {
            tts.setPitch(factor);
        } else if (SpeechConstant.VOLUME.equals(key)) {
            synchronized (this) {
                volume = Math.min(Math.max(level / 100f, 0f), 1f);
            }
        } else {
            return false;
        }
        return true;
    }

    /** Returns 0 when the text was spoken or queued for the engine's init, else the TextToSpeech error. */
    public synchronized int startSpeaking(String text, SynthesizerListener listener) {
        String id = "utterance-" + NEXT_ID.incrementAndGet();
        if (listener != null) {
            listeners.put(id, listener);
        }
        int result = speak(text, id);
        if (result != TextToSpeech.SUCCESS && !initReported) {
            if (pendingId != null) {
                listeners.remove(pendingId);
            }
            pendingText = text;
            pendingId = id;
            return 0;
        }
        if (result != TextToSpeech.SUCCESS) {
            listeners.remove(id);
        }
        // A failure returns Android's TextToSpeech error code, for example ERROR (-1), not the
        // speech SDK's own error codes.
        return result;
    }

    public synchronized void stopSpeaking() {
        if (pendingId != null) {
            listeners.remove(pendingId);
        }
        pendingText = null;
        pendingId = null;
        tts.stop();
    }

    private int speak(String text, String id) {
        Bundle params = new Bundle();
        params.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, volume);
        return tts.speak(text, TextToSpeech.QUEUE_FLUSH, params, id);
    }

    private synchronized void onEngineInit(int status) {
        initReported = true;
        String text = pendingText, id = pendingId;
        pendingText = null;
        pendingId = null;
        if (id != null) {
            int result = status == TextToSpeech.SUCCESS ? speak(text, id) : status;
            if (result != TextToSpeech.SUCCESS) {
                complete(id, new SpeechError(result, "TextToSpeech could not speak"));
            }
        }
    }

    private synchronized SynthesizerListener listener(String id, boolean remove) {
        return remove ? listeners.remove(id) : listeners.get(id);
    }

    private void complete(String id, final SpeechError error) {
        final SynthesizerListener l = listener(id, true);
        if (l != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    l.onCompleted(error);
                }
            });
        }
    }
}
