/* Stand-in for ExoPlayer 2's MediaCodecRenderer (the 2.10 API is not served by any registry): only its DecoderInitializationException, as the stand-in player has no renderers. */
package com.google.android.exoplayer2.mediacodec;

/** A renderer that decodes with MediaCodec. */
public abstract class MediaCodecRenderer {

    /** Thrown when no decoder for a media type could be set up. */
    public static class DecoderInitializationException extends Exception {

        public final String mimeType;
        public final boolean secureDecoderRequired;

        /**
         * This is private and nothing here calls it, so unlike in ExoPlayer no instance can be
         * made.
         */
        private DecoderInitializationException(String message, Throwable cause, String mimeType,
                boolean secureDecoderRequired) {
            super(message, cause);
            this.mimeType = mimeType;
            this.secureDecoderRequired = secureDecoderRequired;
        }
    }
}
