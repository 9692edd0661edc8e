/* Stand-in for ExoPlayer 2's ErrorMessageProvider (the 2.10 API is not served by any registry). */
package com.google.android.exoplayer2.util;

import android.util.Pair;

/** Turns an error into a message to show: an error code and the text. */
public interface ErrorMessageProvider<T extends Throwable> {

    Pair<Integer, String> getErrorMessage(T throwable);
}
