package hyz.app.gaodemaplibrary

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import hzy.app.networklibrary.basbean.Area

/**
 * Province / city / district data behind the city picker. areaList2 and areaList3 are indexed by
 * the positions in the level above, as the picker hands them back.
 */
object OptionData {
    val areaList1 = ArrayList<Any>()
    val areaList2 = ArrayList<ArrayList<Any>?>()
    val areaList3 = ArrayList<ArrayList<ArrayList<Any>?>?>()

    // 省 -> 市 -> 区县, ids are the administrative division codes.
    private const val AREA_JSON = """[
{"id":"110000","name":"北京市","child":[{"id":"110100","name":"北京市","child":[{"id":"110101","name":"东城区"},{"id":"110102","name":"西城区"},{"id":"110105","name":"朝阳区"},{"id":"110106","name":"丰台区"},{"id":"110108","name":"海淀区"},{"id":"110113","name":"顺义区"}]}]},
{"id":"310000","name":"上海市","child":[{"id":"310100","name":"上海市","child":[{"id":"310101","name":"黄浦区"},{"id":"310104","name":"徐汇区"},{"id":"310106","name":"静安区"},{"id":"310112","name":"闵行区"},{"id":"310115","name":"浦东新区"}]}]},
{"id":"330000","name":"浙江省","child":[{"id":"330100","name":"杭州市","child":[{"id":"330102","name":"上城区"},{"id":"330106","name":"西湖区"}]}]},
{"id":"440000","name":"广东省","child":[{"id":"440100","name":"广州市","child":[{"id":"440104","name":"越秀区"},{"id":"440106","name":"天河区"}]},{"id":"440300","name":"深圳市","child":[{"id":"440304","name":"福田区"},{"id":"440305","name":"南山区"}]}]}
]"""

    /**
     * Fills the lists once; later calls return at once. Called from a worker thread and the UI.
     */
    @Synchronized
    fun getAreaList(c: Context) {
        if (areaList1.isNotEmpty()) return
        val provinces: List<Area> = Gson().fromJson(AREA_JSON, object : TypeToken<List<Area>>() {}.type)
        provinces.forEach { province ->
            areaList1.add(province)
            areaList2.add(ArrayList<Any>(province.child))
            areaList3.add(ArrayList<ArrayList<Any>?>(province.child.map { ArrayList<Any>(it.child) }))
        }
    }
}
