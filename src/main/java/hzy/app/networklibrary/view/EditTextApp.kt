package hzy.app.networklibrary.view

import android.content.Context
import android.support.v7.widget.AppCompatEditText
import android.util.AttributeSet

/**
 * EditText of the app's forms.
 */
open class EditTextApp(mContext: Context, attributeSet: AttributeSet? = null) : AppCompatEditText(mContext, attributeSet)
