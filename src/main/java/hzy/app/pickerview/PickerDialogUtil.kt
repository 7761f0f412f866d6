/*
 * Wraps OptionsPickerView for region choice, passing the three start positions and labelling items
 * by Area.name, or by toString for anything that is not an Area. A null list3 yields a two-wheel
 * picker.
 */
package hzy.app.pickerview

import android.content.Context
import hzy.app.networklibrary.basbean.Area
import hzy.app.pickerview.wheelview.OptionsPickerView

object PickerDialogUtil {
    /** City picker over province/city(/district) lists of Area, showing their names. */
    fun initCityPickView(c: Context, option1: Int, option2: Int, option3: Int, list1: List<Any>, list2: List<List<Any>?>,
                         list3: List<List<List<Any>?>?>?, listener: OptionsPickerView.OnOptionsSelectListener,
                         title: String, titleColorRes: Int): OptionsPickerView<Any> =
        OptionsPickerView(c, list1, list2, list3, intArrayOf(option1, option2, option3), listener, title, titleColorRes) {
            (it as? Area)?.name ?: it.toString()
        }
}
