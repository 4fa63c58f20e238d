/*
 * Singleton that speaks text through the speech synthesis SDK, creating and configuring its
 * synthesizer only once, in the private constructor. The voice name and language are fixed in
 * code, while speed, volume and pitch come from string resources. Each playText call passes a new
 * TTSListenner whose callbacks only log, so the class keeps no state about whether speech is in
 * progress and never drops text. stopSpeaking halts current speech and leaves the synthesizer in
 * place for the next call.
 */
package com.ef.service.engineer.activity.util;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.ef.service.engineer.activity.R;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

public class TTSControllerUtils {

    private Context mContext;
    private SpeechSynthesizer mSpeechSynthesizer;
    /**
     * Created by the first getInstance call and shared by every later caller.
     */
    private static TTSControllerUtils instance;
    private static final String TAG = "TTSControllerUtils";

    /**
     * Receives the application context from getInstance; the InitListener only logs the init
     * result code.
     */
    private TTSControllerUtils(Context context) {

        this.mContext = context;
        mSpeechSynthesizer = SpeechSynthesizer.createSynthesizer(this.mContext, new InitListener() {
            @Override
            public void onInit(int i) {
                Log.d(TAG, "onInit: " + i);
            }
        });
        initSpeechSynthesizer();
    }

    /**
     * Wraps the caller's context as the application context before construction; later calls
     * ignore their context.
     */
    public static TTSControllerUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (TTSControllerUtils.class) {
                if (instance == null) {
                    instance = new TTSControllerUtils(context.getApplicationContext());
                }
            }
        }
        return instance;
    }


    /**
     * 设置语音合成参数
     */
    private void initSpeechSynthesizer() {
        // Voice and language are fixed strings, unlike the other three parameters, which come from
        // resources.
        mSpeechSynthesizer.setParameter(SpeechConstant.VOICE_NAME, "xiaoyu");
        // 设置在线合成发音人
        mSpeechSynthesizer.setParameter(SpeechConstant.LANGUAGE, "zh_cn");//设置合成语言
        mSpeechSynthesizer.setParameter(SpeechConstant.SPEED, mContext.getString(R.string.preference_default_tts_speed) + "");//设置语速
        mSpeechSynthesizer.setParameter(SpeechConstant.VOLUME, mContext.getString(R.string.preference_default_tts_volume) + "");//设置音量
        mSpeechSynthesizer.setParameter(SpeechConstant.PITCH, mContext.getString(R.string.preference_default_tts_pitch) + "");//设置音调
    }


    public void playText(String text) {
        // A new listener is made for every call, so no callback state carries over between
        // utterances.
        mSpeechSynthesizer.startSpeaking(text, new TTSListenner());
    }

    public void stopSpeaking() {
        if (mSpeechSynthesizer != null) {
            mSpeechSynthesizer.stopSpeaking();
        }
    }

    /**
     * Callbacks here only write to the log and change no state in the outer class.
     */
    class TTSListenner implements SynthesizerListener {

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
            Log.d(TAG, "onBufferProgress: " + info);
        }

        @Override
        public void onCompleted(SpeechError error) {
            // error is null when playback finished successfully
            Log.d(TAG, "onCompleted: " + (error != null ? error.getErrorDescription() : null));
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            Log.d(TAG, "onEvent: " + eventType + "  " + arg1 + "   " + arg2);
        }


        /**
         * Intentionally left empty; speech start is not logged.
         */
        @Override
        public void onSpeakBegin() {
        }

        @Override
        public void onSpeakPaused() {
            Log.d(TAG, "onSpeakPaused: ");
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
            Log.d(TAG, "onSpeakProgress: " + percent + "  " + beginPos + "   " + endPos);
        }

        @Override
        public void onSpeakResumed() {
            Log.d(TAG, "onSpeakResumed: ");
        }
    }
}
