/*
 * Sets up pages that use SmartRefreshLayout. It switches refresh and load-more on or off, gives a
 * RecyclerView without a layout manager a vertical linear one, and, under an AppBarLayout, allows
 * refresh only while the bar is fully expanded.
 */
package hzy.app.networklibrary.util

import android.support.design.widget.AppBarLayout
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

object ViewUtil {
    fun initSrlRecycler(srl: SmartRefreshLayout, recyclerView: RecyclerView, isEnableLoadmore: Boolean) {
        srl.setEnableLoadmore(isEnableLoadmore)
        // A layout manager that is already set is kept.
        if (recyclerView.layoutManager == null) recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
    }

    fun initSrlNestScroll(srl: SmartRefreshLayout, nestScrollView: NestedScrollView, isEnableRefresh: Boolean, isEnableLoadmore: Boolean) {
        // Only the two switches are set; the scroll view itself is not changed.
        srl.setEnableRefresh(isEnableRefresh)
        srl.setEnableLoadmore(isEnableLoadmore)
    }

    /** 下拉刷新只在 AppBarLayout 完全展开时可用 */
    fun initCoordinatorRecycler(srl: SmartRefreshLayout, appBarLayout: AppBarLayout, isEnableRefresh: Boolean, isEnableLoadmore: Boolean) {
        srl.setEnableRefresh(isEnableRefresh)
        srl.setEnableLoadmore(isEnableLoadmore)
        // When refresh starts off, no listener is added, so refresh stays off whatever the bar
        // does.
        if (isEnableRefresh) {
            // verticalOffset is 0 only while the bar is fully expanded, so any collapse turns
            // refresh off until the bar opens again.
            appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
                srl.setEnableRefresh(verticalOffset == 0)
            })
        }
    }
}
