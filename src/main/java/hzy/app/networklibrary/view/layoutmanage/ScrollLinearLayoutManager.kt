/*
 * LinearLayoutManager subclass with default vertical orientation and no changes.
 */
package hzy.app.networklibrary.view.layoutmanage

import android.content.Context
import android.support.v7.widget.LinearLayoutManager

open class ScrollLinearLayoutManager(mContext: Context) : LinearLayoutManager(mContext)
