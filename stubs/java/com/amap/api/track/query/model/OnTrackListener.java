// Stand-in for the Amap track query callbacks.
package com.amap.api.track.query.model;

/**
 * Lacks the Amap SDK's history-track and track-query callbacks.
 */
public interface OnTrackListener {
    void onQueryTerminalCallback(QueryTerminalResponse response);
    void onCreateTerminalCallback(AddTerminalResponse response);
    void onAddTrackCallback(AddTrackResponse response);
    void onLatestPointCallback(LatestPointResponse response);
    void onDistanceCallback(DistanceResponse response);
}
