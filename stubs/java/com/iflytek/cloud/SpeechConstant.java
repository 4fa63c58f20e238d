// Stand-in for the speech SDK's SpeechConstant (com.iflytek.cloud): parameter names for SpeechSynthesizer.setParameter.
package com.iflytek.cloud;

public class SpeechConstant {
    public static final String VOICE_NAME = "voice_name";
    public static final String SPEED = "speed";
    public static final String VOLUME = "volume";
    public static final String PITCH = "pitch";
    public static final String LANGUAGE = "language";
}
