package hyz.app.gaodemaplibrary.map

import android.content.Context
import com.amap.api.track.AMapTrackClient

object TrackUtil {
    /**
     * The track client lives on the application context, so it outlasts the screen that asks.
     */
    fun getMapTrackClient(context: Context): AMapTrackClient {
        return AMapTrackClient(context.applicationContext)
    }
}
