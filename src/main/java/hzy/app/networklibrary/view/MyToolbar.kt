/*
 * Plain Toolbar subclass with no added behaviour, open for subclassing.
 */
package hzy.app.networklibrary.view

import android.content.Context
import android.support.v7.widget.Toolbar
import android.util.AttributeSet

open class MyToolbar(mContext: Context, attributeSet: AttributeSet? = null) : Toolbar(mContext, attributeSet)
