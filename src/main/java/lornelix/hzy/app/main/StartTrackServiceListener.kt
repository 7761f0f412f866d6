/*
 * Handles the result of a terminal lookup for the order screen's track service and writes the
 * resulting terminal id onto the fragment before starting tracking. If the terminal exists, it
 * starts the service and polls the latest point and distance. If not, it first creates a terminal
 * named after the user id, then starts only the service. Failures are just logged under the
 * fragment's tag.
 */
package lornelix.hzy.app.main

import com.amap.api.track.query.model.AddTerminalRequest
import com.amap.api.track.query.model.AddTerminalResponse
import com.amap.api.track.query.model.QueryTerminalResponse

import hyz.app.gaodemaplibrary.map.SimpleOnTrackListener

import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.getUserId

/**
 * Holds no state of its own; every value it sets lives on the given fragment.
 */
class StartTrackServiceListener(private val fragment: OrderDealFragment) : SimpleOnTrackListener() {

    /**
     * 查询终端回调，如果有终端就开启轨迹服务，然后开始采集轨迹，没有就自动添加终端
     * @param queryTerminalResponse 查询终端响应
     */
    override fun onQueryTerminalCallback(queryTerminalResponse: QueryTerminalResponse?) {
        // A null response ends handling silently, so no tracking starts and nothing is logged.
        if (queryTerminalResponse == null) {
            return
        }
        if (queryTerminalResponse.isSuccess) {

            if (queryTerminalResponse.isTerminalExist) {
                // 当前终端已经创建
                fragment.terminalId = queryTerminalResponse.tid
                // terminalId is assigned first, so it is already set when the start call runs.
                fragment.startTrackServiceAndAddTrack()
                // Both queries use the same id: trackIdDriver when isDaidadaoChufadi() is true,
                // otherwise trackId.
                fragment.startQueryLatestPoint(if (fragment.isDaidadaoChufadi()) fragment.trackIdDriver else fragment.trackId)
                fragment.startQueryDistance(if (fragment.isDaidadaoChufadi()) fragment.trackIdDriver else fragment.trackId)
            } else {
                // 当前终端是新终端， 需要先创建终端才可以上报轨迹
                fragment.aMapTrackClient?.addTerminal(
                    AddTerminalRequest(getUserId(fragment.mContext).toString() /* 终端名称*/, OrderDealFragment.TRACK_SERVICE_ID), object : SimpleOnTrackListener() {
                        // Runs only if aMapTrackClient was non-null; a null client skips creation
                        // without any log.
                        override fun onCreateTerminalCallback(addTerminalResponse: AddTerminalResponse?) {
                            if (addTerminalResponse == null) {
                                return
                            }
                            if (addTerminalResponse.isSuccess) {
                                //创建成功
                                fragment.terminalId = addTerminalResponse.tid
                                // Unlike the existing-terminal branch, this path does not start
                                // the latest-point or distance queries.
                                fragment.startTrackServiceAndAddTrack()
                            } else {
                                //请求失败
                                LogUtil.show("网络请求失败，" + addTerminalResponse.errorMsg, fragment.TAG)
                            }
                        }
                    }
                )
            }
        } else {
            //请求失败
            LogUtil.show("网络请求失败，" + queryTerminalResponse.errorMsg, fragment.TAG)
        }
    }
}
