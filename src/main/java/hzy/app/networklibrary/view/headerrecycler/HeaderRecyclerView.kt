/*
 * Plain RecyclerView subclass with no added behaviour; being open, it can be extended.
 */
package hzy.app.networklibrary.view.headerrecycler

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet

open class HeaderRecyclerView(mContext: Context, attributeSet: AttributeSet? = null) : RecyclerView(mContext, attributeSet)
