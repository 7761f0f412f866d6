/*
 * An open RecyclerView.ViewHolder that adds nothing, for adapters to use or extend.
 */
package hzy.app.networklibrary.util

import android.support.v7.widget.RecyclerView
import android.view.View

open class MainViewHolder(view: View) : RecyclerView.ViewHolder(view)
