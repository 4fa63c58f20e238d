/*
 * Speaks text through an iFlytek SpeechSynthesizer held by one process-wide instance. playText
 * creates and configures the synthesizer on first use, then starts speaking with this object as
 * listener, so the synthesizer callbacks drive the isfinish flag: onSpeakBegin clears it and
 * onCompleted sets it again. While the flag is clear, new text from playText or update is dropped
 * rather than queued. markFinished and stopSpeaking let callers reset the flag or cut speech
 * short.
 */
package com.ef.service.engineer.activity.util;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.ef.service.engineer.activity.R;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechListener;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

public class TTSController2 implements SynthesizerListener, MyListener {
    private final static String TAG = "TTSController2";
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile TTSController2 ttsManager = null;
    private Context mContext;
    private SpeechSynthesizer mSpeechSynthesizer;
    /**
     * True while idle; package-private, so same-package code can read or change it directly.
     */
    boolean isfinish = true;
    private SpeechListener listener = new SpeechListener() {
        @Override
        public void onEvent(int i, Bundle bundle) {
        }

        @Override
        public void onBufferReceived(byte[] bytes) {
        }

        @Override
        public void onCompleted(SpeechError speechError) {
            if (speechError != null) {
                Log.e("JAY", speechError.getErrorCode() + "");
            }
        }
    };

    private TTSController2(Context context) {
        // Keeps the application context, so the singleton never holds the caller's activity.
        mContext = context.getApplicationContext();
    }

    /**
     * Only the first call's context is used; contexts passed on later calls are ignored.
     */
    public static TTSController2 getInstance(Context context) {
        if (ttsManager == null) {
            synchronized (TTSController2.class) {
                if (ttsManager == null) {
                    ttsManager = new TTSController2(context);

                }
            }
        }
        return ttsManager;
    }

    /**
     * 初始化语音合成
     */
    public void init() {
        // Replaces any existing synthesizer and configures the new one; calling it is optional,
        // since playText creates one on demand.
        mSpeechSynthesizer = SpeechSynthesizer.createSynthesizer(mContext, null);
        initSpeechSynthesizer();
    }

    /**
     * 开始语音播报
     */
    public void playText(String text) {
        // Text that arrives between onSpeakBegin and onCompleted is discarded.
        if (!isfinish) {
            return;
        }
        if (mSpeechSynthesizer == null) {
            mSpeechSynthesizer = SpeechSynthesizer.createSynthesizer(mContext, null);
            initSpeechSynthesizer();
        }
        // Passing this routes begin, progress and completion callbacks into the overrides below.
        mSpeechSynthesizer.startSpeaking(text, TTSController2.this);
    }

    /**
     * 停止播放
     */
    public void stopSpeaking() {
        if (mSpeechSynthesizer != null) {
            mSpeechSynthesizer.stopSpeaking();
        }
    }

    /**
     * Only re-enables playText; it starts no speech.
     */
    public void markFinished() {
        isfinish = true;
    }

    /**
     * 设置语音合成参数
     */
    private void initSpeechSynthesizer() {
        // Voice, speed, volume and pitch are all read from string resources.
        mSpeechSynthesizer.setParameter(SpeechConstant.VOICE_NAME, mContext.getString(R.string.preference_default_tts_role)); //设置合成音
        mSpeechSynthesizer.setParameter(SpeechConstant.SPEED, mContext.getString(R.string.preference_default_tts_speed) + "");//设置语速
        mSpeechSynthesizer.setParameter(SpeechConstant.VOLUME, mContext.getString(R.string.preference_default_tts_volume) + "");//设置音量
        mSpeechSynthesizer.setParameter(SpeechConstant.PITCH, mContext.getString(R.string.preference_default_tts_pitch) + "");//设置音调
    }

    @Override
    public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
        Log.d(TAG, "onBufferProgress: " + info);
    }

    @Override
    public void onCompleted(SpeechError error) {
        Log.d(TAG, "onCompleted: " + error);
        // A clean finish also stops the synthesizer through destroy; on error the flag is still
        // reset, so the next playText is accepted.
        if (error == null) {
            destroy();
        }
        isfinish = true;
    }

    @Override
    public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        Log.d(TAG, "onEvent: ");
    }

    @Override
    public void onSpeakBegin() {
        Log.d(TAG, "onSpeakBegin: ");
        isfinish = false;
    }

    @Override
    public void onSpeakPaused() {
        Log.d(TAG, "onSpeakPaused: ");
    }

    @Override
    public void onSpeakProgress(int percent, int beginPos, int endPos) {
        Log.d(TAG, "onSpeakProgress: ");
    }

    @Override
    public void onSpeakResumed() {
        Log.d(TAG, "onSpeakResumed: ");
    }

    /**
     * Only stops speaking; the synthesizer object is kept and reused by later playText calls.
     */
    public void destroy() {
        Log.d(TAG, "destroy: ");
        if (mSpeechSynthesizer != null) {
            mSpeechSynthesizer.stopSpeaking();
        }
    }

    @Override
    public void update(String msg) {
        Log.d(TAG, "update: " + msg);
        // Follows the same busy rule as playText, so messages sent during speech are lost.
        playText(msg);
    }
}
