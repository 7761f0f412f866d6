package hyz.app.gaodemaplibrary

import android.app.Activity
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import hzy.app.networklibrary.base.App
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.RefreshLocation
import hzy.app.networklibrary.util.setBearing
import hzy.app.networklibrary.util.setCityLocation
import hzy.app.networklibrary.util.setDistrictLocation
import hzy.app.networklibrary.util.setLatitude
import hzy.app.networklibrary.util.setLongitude
import hzy.app.networklibrary.util.setProvinceLocation
import org.greenrobot.eventbus.EventBus

open class GaodeUtil {

    /**
     * Creates the location client, starts continuous location and returns the started client.
     * Callers keep it and call startLocation() again to refresh.
     */
    fun initLocation(listener: AMapLocationListener?): AMapLocationClient {
        val client = AMapLocationClient(App.instance())
        client.setLocationOption(AMapLocationClientOption().setInterval(LOCATION_INTERVAL).setNeedAddress(true))
        client.setLocationListener(listener)
        client.startLocation()
        return client
    }

    /**
     * Stores every fix in the settings the app reads back (getLatitude, getCityLocation ...) and
     * posts it as RefreshLocation. Address parts are stored only when the fix carries them, so an
     * earlier city is kept when no address could be looked up.
     */
    class LocationListener(activity: Activity) : AMapLocationListener {
        private val mContext = activity.applicationContext

        override fun onLocationChanged(location: AMapLocation?) {
            if (location == null) return
            if (location.errorCode != 0) {
                LogUtil.show("定位失败：${location.errorCode} ${location.errorInfo}", "location")
                return
            }
            setLatitude(mContext, location.latitude)
            setLongitude(mContext, location.longitude)
            setBearing(mContext, location.bearing)
            if (location.city.isNotEmpty()) {
                setProvinceLocation(mContext, location.province)
                setCityLocation(mContext, location.city)
                setDistrictLocation(mContext, location.district)
            }
            val event = RefreshLocation()
            event.latitude = location.latitude
            event.longitude = location.longitude
            EventBus.getDefault().post(event)
        }
    }

    companion object {
        const val LOCATION_INTERVAL = 2000L
    }
}
