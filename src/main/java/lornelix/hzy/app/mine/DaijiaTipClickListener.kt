/*
 * Mirror of the dache handler: selects the daijia tip, clears the dache tip and calls the
 * fragment's daijiaSelectView.
 */
package lornelix.hzy.app.mine

import android.view.View

import hzy.app.networklibrary.view.TextViewApp

import lornelix.hzy.app.R

class DaijiaTipClickListener(private val root: View, private val fragment: UploadInfoFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Returning early keeps repeat taps from calling daijiaSelectView again.
        if (root.findViewById<TextViewApp>(R.id.daijia_dan_tip).isSelected){
            return
        }
        root.findViewById<TextViewApp>(R.id.dache_dan_tip).isSelected = false
        root.findViewById<TextViewApp>(R.id.daijia_dan_tip).isSelected = true
        fragment.daijiaSelectView()
    }

}
