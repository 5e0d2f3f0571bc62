// Stand-in for ExoPlayer's PlaybackParameters (obfuscated `q`): the playback speed `a` and pitch `b`.
package com.google.android.exoplayer2;

public final class q {
    public final float a;
    public final float b;

    public q(float speed, float pitch) {
        a = speed;
        b = pitch;
    }
}
