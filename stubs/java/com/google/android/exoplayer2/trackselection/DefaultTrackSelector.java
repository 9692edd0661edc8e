/* Stand-in for ExoPlayer 2's DefaultTrackSelector (the 2.10 API is not served by any registry): keeps its Parameters. */
package com.google.android.exoplayer2.trackselection;

/** The default track selector, with the parameters it selects by. */
public class DefaultTrackSelector extends MappingTrackSelector {

    private Parameters parameters;

    public DefaultTrackSelector(AdaptiveTrackSelection.Factory adaptiveTrackSelectionFactory) {
    }

    public void setParameters(Parameters parameters) {
        this.parameters = parameters;
    }

    public Parameters getParameters() {
        // This is null until set, unlike ExoPlayer, which starts with default parameters.
        return parameters;
    }

    /** The parameters of a selection; the stand-in has none to set. */
    public static final class Parameters {
    }

    /** Builds Parameters. */
    public static final class ParametersBuilder {

        public Parameters build() {
            return new Parameters();
        }
    }
}
