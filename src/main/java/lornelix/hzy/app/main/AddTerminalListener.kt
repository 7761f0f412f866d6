/*
 * Handles the track service's answer to a terminal-creation request. On success the fragment gets
 * the new terminal id and then starts the track service. On failure only a log line is written, so
 * tracking stays off.
 */
package lornelix.hzy.app.main

import com.amap.api.track.query.model.AddTerminalResponse
import hyz.app.gaodemaplibrary.map.SimpleOnTrackListener
import hzy.app.networklibrary.util.LogUtil

//创建终端回调监听器
class AddTerminalListener(val owner: StartTrackListener) : SimpleOnTrackListener() {
    override fun onCreateTerminalCallback(addTerminalResponse: AddTerminalResponse?) {
        if (addTerminalResponse == null) {
            // A null response is dropped with no log.
            return
        }
        if (addTerminalResponse.isSuccess) {
            owner.orderDealFragment.terminalId = addTerminalResponse.tid
            owner.orderDealFragment.startTrackServiceAndAddTrack()
        } else {
            val errorMsg = addTerminalResponse.errorMsg
            LogUtil.show("网络请求失败，$errorMsg", owner.orderDealFragment.TAG)
        }
    }
}
