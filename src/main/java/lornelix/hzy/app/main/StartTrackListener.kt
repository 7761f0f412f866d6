/*
 * Handles the answer to a track-terminal query for the order screen held in orderDealFragment. An
 * existing terminal starts tracking, a missing one is created, and a failed query is logged.
 */
package lornelix.hzy.app.main

import com.amap.api.track.query.model.AddTerminalRequest
import com.amap.api.track.query.model.QueryTerminalResponse
import hyz.app.gaodemaplibrary.map.SimpleOnTrackListener
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.getUserId

class StartTrackListener(val orderDealFragment: OrderDealFragment2) : SimpleOnTrackListener() {

    override fun onQueryTerminalCallback(queryTerminalResponse: QueryTerminalResponse?) {
        // A null response is ignored, so nothing starts and nothing is logged.
        if (queryTerminalResponse == null) return
        if (queryTerminalResponse.isSuccess) {
            if (queryTerminalResponse.isTerminalExist) {
                // terminalId is stored first so the calls below run with the returned terminal id.
                orderDealFragment.terminalId = queryTerminalResponse.tid
                orderDealFragment.startTrackServiceAndAddTrack()
                // Both queries use trackIdDriver while isDaidadaoChufadi() is true and trackId
                // otherwise.
                orderDealFragment.startQueryLatestPoint(if (orderDealFragment.isDaidadaoChufadi()) orderDealFragment.trackIdDriver else orderDealFragment.trackId)
                orderDealFragment.startQueryDistance(if (orderDealFragment.isDaidadaoChufadi()) orderDealFragment.trackIdDriver else orderDealFragment.trackId)
            } else {
                // Terminal not registered yet: create it for the current user
                orderDealFragment.aMapTrackClient?.addTerminal(
                        AddTerminalRequest(getUserId(orderDealFragment.mContext).toString(), OrderDealFragment.TRACK_SERVICE_ID),
                        AddTerminalListener(this@StartTrackListener)
                )
            }
        } else {
            LogUtil.show("网络请求失败，" + queryTerminalResponse.errorMsg, orderDealFragment.TAG)
        }
    }
}
