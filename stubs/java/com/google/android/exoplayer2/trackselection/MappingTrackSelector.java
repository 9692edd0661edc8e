/* Stand-in for ExoPlayer 2's MappingTrackSelector (the 2.10 API is not served by any registry): a track selector that maps no tracks, as the stand-in player has no renderers. */
package com.google.android.exoplayer2.trackselection;

/** Selects tracks by mapping them to a player's renderers. */
public abstract class MappingTrackSelector {

    /** The tracks mapped to the renderers; null until tracks are mapped, which here is never. */
    public final MappedTrackInfo getCurrentMappedTrackInfo() {
        return null;
    }

    /** How the tracks were mapped to the renderers. */
    public abstract static class MappedTrackInfo {

        /** The support for the tracks of a type: 0 no tracks, 1 unsupported tracks and above. */
        public abstract int getTypeSupport(int trackType);
    }
}
