// Stand-in for the web host's bundled zxing EncodeHintType (com.dcloud.zxing): the served zxing library's own hint keys.
package com.dcloud.zxing;

public final class EncodeHintType {
    public static final com.google.zxing.EncodeHintType ERROR_CORRECTION = com.google.zxing.EncodeHintType.ERROR_CORRECTION;
    public static final com.google.zxing.EncodeHintType CHARACTER_SET = com.google.zxing.EncodeHintType.CHARACTER_SET;
    public static final com.google.zxing.EncodeHintType MARGIN = com.google.zxing.EncodeHintType.MARGIN;

    private EncodeHintType() {
    }
}
