/*
 * Every callback returns without reading its response. An anonymous subclass for one query, such
 * as the latest point, needs only that one override. Replies to callbacks nobody overrides are
 * discarded, error replies included. The five callbacks cover terminal query, terminal creation,
 * track creation, latest point and distance.
 */
package hyz.app.gaodemaplibrary.map;

import com.amap.api.track.query.model.AddTerminalResponse;
import com.amap.api.track.query.model.AddTrackResponse;
import com.amap.api.track.query.model.DistanceResponse;
import com.amap.api.track.query.model.LatestPointResponse;
import com.amap.api.track.query.model.OnTrackListener;
import com.amap.api.track.query.model.QueryTerminalResponse;

/**
 * Empty track query callbacks; callers override the ones they wait for.
 */
public class SimpleOnTrackListener implements OnTrackListener {
    @Override
    public void onQueryTerminalCallback(QueryTerminalResponse response) {
    }

    @Override
    public void onCreateTerminalCallback(AddTerminalResponse response) {
    }

    @Override
    public void onAddTrackCallback(AddTrackResponse response) {
    }

    @Override
    public void onLatestPointCallback(LatestPointResponse response) {
    }

    @Override
    public void onDistanceCallback(DistanceResponse response) {
    }
}
