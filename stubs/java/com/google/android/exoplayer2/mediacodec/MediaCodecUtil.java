/* Stand-in for ExoPlayer 2's MediaCodecUtil (the 2.10 API is not served by any registry): only its DecoderQueryException, as the stand-in player has no renderers. */
package com.google.android.exoplayer2.mediacodec;

/** Finds the MediaCodec decoders of the device. */
public final class MediaCodecUtil {

    /** Thrown when the device's decoders could not be queried. */
    public static class DecoderQueryException extends Exception {
    }
}
