/*
 * A form row that shows a title on the left and a content value on the right, where the value is
 * either a read-only TextView or an editable EditText. Construction reads the styled attributes,
 * inflates the row into this FrameLayout and gives both content widgets the same gravity, colors,
 * drawable, padding and bold rule. It then calls setEditVisibility, which shows one widget and
 * hides the other. The editVisibility flag is state shared by every later call: setContentStr,
 * setContentHint, getContentTextStr and the two empty checks all read or write whichever widget it
 * selects. mustText prefixes the title with a red "*" and gates getContentIsEmptyMust, and
 * LayoutTextWatch keeps the bold style tied to whether the text is empty.
 */
package hzy.app.networklibrary.view

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import hzy.app.networklibrary.R
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.MinganciUtil

import java.io.IOException
import java.lang.reflect.InvocationTargetException

/**
 * description  左右方式显示，左边为标题文字，右侧为内容文字
 */
class LayoutTextWithContent(
    mContext: Context,
    attributeSet: AttributeSet? = null
) : FrameLayout(mContext, attributeSet) {

    /**
     * Besides styling the title, this flag is the only condition that lets getContentIsEmptyMust
     * report an empty value; it is set once from is_must and never changed afterwards.
     */
    private var mustText: Boolean = false //是否必填项，标题前加*且颜色为红色

    /**
     * Readable from outside but assigned only in init. When true, content text is bold while
     * non-empty and normal while empty; when false it is always normal.
     */
    var contentIsBold: Boolean = false //是否加粗
        private set
    /**
     * Selects the active content widget: true means content_edit_hor, false means
     * content_text_hor. Only init and setEditVisibility change it, and the getters and setters
     * below branch on it.
     */
    private var editVisibility: Boolean = false //是否可编辑

    /**
     * Assigned in init before any accessor runs; every getter below reads through it, so none may
     * be called before construction finishes.
     */
    private lateinit var view: View
    /**
     * Nullable so that setTitleStr can return early, but init always assigns it, so it is non-null
     * once the constructor returns.
     */
    private var mContext: Context? = null

    /**
     * This block sits after the property declarations, so their default initializers run first. If
     * it were placed above them, "mContext = null" and the other defaults would overwrite what
     * init assigns.
     */
    init {
        init(mContext, attributeSet)
    }

    private fun init(mContext: Context, attributeSet: AttributeSet?) {
        this.mContext = mContext
        // Each attribute falls back to a default when absent: empty strings, false flags, 0
        // resource ids and the gray_3 or gray_9 colors.
        val typedArray =
            mContext.obtainStyledAttributes(attributeSet, R.styleable.LayoutTextWithContent)
        val titleText = typedArray.getString(R.styleable.LayoutTextWithContent_title_text) ?: ""
        val tipText = typedArray.getString(R.styleable.LayoutTextWithContent_tip_text) ?: ""
        val contentHint =
            typedArray.getString(R.styleable.LayoutTextWithContent_content_text_hint) ?: ""
        val contentText = typedArray.getString(R.styleable.LayoutTextWithContent_content_text) ?: ""
        // 0, which is also the default, right-aligns the content; any other value left-aligns it.
        val contentGravity = typedArray.getInteger(
            R.styleable.LayoutTextWithContent_content_gravity, 0
        )
        // 0 means no right drawable. It also picks the narrower right padding further down.
        val contentRightResource =
            typedArray.getResourceId(R.styleable.LayoutTextWithContent_content_right_resource, 0)
        val titleLeftResource =
            typedArray.getResourceId(R.styleable.LayoutTextWithContent_title_left_resource, 0)

        val tipIsShow =
            typedArray.getBoolean(R.styleable.LayoutTextWithContent_tip_text_is_show, false)

        // Unlike tip_text_is_show, this flag defaults to true, so the tip line is shown unless the
        // attribute turns it off.
        val tipVisi =
            typedArray.getBoolean(R.styleable.LayoutTextWithContent_view_tip_is_show, true)
        editVisibility =
            typedArray.getBoolean(R.styleable.LayoutTextWithContent_view_is_edit, false)

        mustText =
            typedArray.getBoolean(R.styleable.LayoutTextWithContent_is_must, false)
        val isBoldTitle =
            typedArray.getBoolean(R.styleable.LayoutTextWithContent_title_is_bold, false)
        contentIsBold =
            typedArray.getBoolean(R.styleable.LayoutTextWithContent_content_is_bold, false)

        val tipColor = typedArray.getColor(
            R.styleable.LayoutTextWithContent_tip_text_color,
            resources.getColor(R.color.gray_9)
        )
        val contentColor = typedArray.getColor(
            R.styleable.LayoutTextWithContent_content_text_color,
            resources.getColor(R.color.gray_3)
        )

        val titleColor = typedArray.getColor(
            R.styleable.LayoutTextWithContent_title_text_color,
            resources.getColor(R.color.gray_3)
        )
        val contentHintColor = typedArray.getColor(
            R.styleable.LayoutTextWithContent_content_hint_color,
            resources.getColor(R.color.gray_9)
        )

        // The array must be recycled after the last read; reading it afterwards is not allowed.
        typedArray.recycle()
        // Inflating with this as root attaches the layout's children here and returns the root, so
        // view is this layout itself and findViewById searches its children.
        view = LayoutInflater.from(mContext).inflate(R.layout.view_layout_text_with_content_hor, this)
        view.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        //set data

        //标题
        view.findViewById<TextViewApp>(R.id.title_text_hor).text = titleText
        // Replaces the plain title just set with the result of AppUtil.putStrSearch, given "*",
        // the title and red_f0.
        if (mustText) {
            view.findViewById<TextViewApp>(R.id.title_text_hor).text =
                AppUtil.putStrSearch(mContext, "*", titleText, R.color.red_f0)
        }
        view.findViewById<TextViewApp>(R.id.title_text_hor).paint.isFakeBoldText =
            isBoldTitle
        view.findViewById<TextViewApp>(R.id.title_text_hor).setTextColor(titleColor)
        //提示
        view.findViewById<TextViewApp>(R.id.tip_text_hor).text = tipText
        view.findViewById<TextViewApp>(R.id.tip_text_hor).visibility =
            if (tipIsShow) View.VISIBLE else View.GONE
        view.findViewById<TextViewApp>(R.id.tip_text_hor).setTextColor(tipColor)
        // A resource id of 0 clears the left drawable.
        view.findViewById<TextViewApp>(R.id.title_text_hor)
            .setCompoundDrawablesWithIntrinsicBounds(titleLeftResource, 0, 0, 0)
        view.findViewById<View>(R.id.view_line_tip_hor).visibility =
            if (tipVisi) View.VISIBLE
            else View.GONE

        // At this point the widget holds only what the layout file gives it, because the real
        // content is written later by setEditVisibility.
        if (contentIsBold) {
            if (view.findViewById<EditTextApp>(R.id.content_edit_hor).text.isNullOrEmpty()) {
                AppUtil.setTextViewTypeFaceNormal(
                    view.findViewById<EditTextApp>(R.id.content_edit_hor)
                )
            } else {
                AppUtil.setTextViewTypeFaceBold(
                    view.findViewById<EditTextApp>(R.id.content_edit_hor)
                )
            }
        } else {
            AppUtil.setTextViewTypeFaceNormal(view.findViewById<EditTextApp>(R.id.content_edit_hor))
        }

        // With the watcher added here, the setText in setEditVisibility already updates the style.
        // For example, content "abc" turns the text bold, and clearing it later turns it back to
        // normal.
        if (contentIsBold) {
            view.findViewById<EditTextApp>(R.id.content_edit_hor).addTextChangedListener(
                LayoutTextWatch(
                    view.findViewById<EditTextApp>(R.id.content_edit_hor), contentIsBold
                )
            )
        }
        // Same rule as the attribute: 0 gives RIGHT|CENTER_VERTICAL, anything else gives
        // LEFT|CENTER_VERTICAL.
        if (contentGravity == 0) {
            view.findViewById<EditTextApp>(R.id.content_edit_hor).gravity =
                Gravity.RIGHT or Gravity.CENTER_VERTICAL
        } else {
            view.findViewById<EditTextApp>(R.id.content_edit_hor).gravity =
                Gravity.LEFT or Gravity.CENTER_VERTICAL
        }
        view.findViewById<EditTextApp>(R.id.content_edit_hor).hint = contentHint
        view.findViewById<EditTextApp>(R.id.content_edit_hor).setTextColor(contentColor)
        view.findViewById<EditTextApp>(R.id.content_edit_hor)
            .setHintTextColor(contentHintColor)
        view.findViewById<EditTextApp>(R.id.content_edit_hor)
            .setCompoundDrawablesWithIntrinsicBounds(0, 0, contentRightResource, 0)
        // Left, top and bottom padding are dp_12, dp_16 and dp_16. The right side uses dp_12
        // without a drawable and dp_6 when a right drawable takes up that space.
        if (contentRightResource == 0) {
            view.findViewById<EditTextApp>(R.id.content_edit_hor)
                .setPadding(
                    view.resources.getDimensionPixelSize(R.dimen.dp_12),
                    view.resources.getDimensionPixelSize(R.dimen.dp_16),
                    view.resources.getDimensionPixelSize(R.dimen.dp_12),
                    view.resources.getDimensionPixelSize(R.dimen.dp_16)
                )
        } else {
            view.findViewById<EditTextApp>(R.id.content_edit_hor)
                .setPadding(
                    view.resources.getDimensionPixelSize(R.dimen.dp_12),
                    view.resources.getDimensionPixelSize(R.dimen.dp_16),
                    view.resources.getDimensionPixelSize(R.dimen.dp_6),
                    view.resources.getDimensionPixelSize(R.dimen.dp_16)
                )
        }

        // content_text_hor gets exactly the same setup as the EditText, so switching edit mode
        // later keeps the same look.
        if (contentIsBold) {
            if (view.findViewById<TextViewApp>(R.id.content_text_hor).text.isNullOrEmpty()) {
                AppUtil.setTextViewTypeFaceNormal(
                    view.findViewById<TextViewApp>(R.id.content_text_hor)
                )
            } else {
                AppUtil.setTextViewTypeFaceBold(
                    view.findViewById<TextViewApp>(R.id.content_text_hor)
                )
            }
        } else {
            AppUtil.setTextViewTypeFaceNormal(view.findViewById<TextViewApp>(R.id.content_text_hor))
        }

        if (contentIsBold) {
            view.findViewById<TextViewApp>(R.id.content_text_hor).addTextChangedListener(
                LayoutTextWatch(
                    view.findViewById<TextViewApp>(R.id.content_text_hor),
                    contentIsBold
                )
            )
        }
        if (contentGravity == 0) {
            view.findViewById<TextViewApp>(R.id.content_text_hor).gravity =
                Gravity.RIGHT or Gravity.CENTER_VERTICAL
        } else {
            view.findViewById<TextViewApp>(R.id.content_text_hor).gravity =
                Gravity.LEFT or Gravity.CENTER_VERTICAL
        }
        view.findViewById<TextViewApp>(R.id.content_text_hor).hint = contentHint
        view.findViewById<TextViewApp>(R.id.content_text_hor).setTextColor(contentColor)
        view.findViewById<TextViewApp>(R.id.content_text_hor)
            .setHintTextColor(contentHintColor)
        view.findViewById<TextViewApp>(R.id.content_text_hor)
            .setCompoundDrawablesWithIntrinsicBounds(0, 0, contentRightResource, 0)
        if (contentRightResource == 0) {
            view.findViewById<TextViewApp>(R.id.content_text_hor)
                .setPadding(
                    view.resources.getDimensionPixelSize(R.dimen.dp_12),
                    view.resources.getDimensionPixelSize(R.dimen.dp_16),
                    view.resources.getDimensionPixelSize(R.dimen.dp_12),
                    view.resources.getDimensionPixelSize(R.dimen.dp_16)
                )
        } else {
            view.findViewById<TextViewApp>(R.id.content_text_hor)
                .setPadding(
                    view.resources.getDimensionPixelSize(R.dimen.dp_12),
                    view.resources.getDimensionPixelSize(R.dimen.dp_16),
                    view.resources.getDimensionPixelSize(R.dimen.dp_6),
                    view.resources.getDimensionPixelSize(R.dimen.dp_16)
                )
        }


        // Must come after the widget setup above so that writing the initial text fires the bold
        // watcher already registered.
        setEditVisibility(editVisibility, contentText)
    }

    /**
     * Writes contentText only into the widget it makes visible; the hidden widget keeps its
     * earlier text. The selection puts the cursor after the last character, for example at index 3
     * for "abc".
     */
    fun setEditVisibility(editVisibility: Boolean, contentText: String) {
        this.editVisibility = editVisibility
        view.apply {
            if (editVisibility) {
                findViewById<TextViewApp>(R.id.content_text_hor).visibility = View.GONE
                findViewById<EditTextApp>(R.id.content_edit_hor).visibility = View.VISIBLE
                findViewById<EditTextApp>(R.id.content_edit_hor).setText(contentText)
                findViewById<EditTextApp>(R.id.content_edit_hor).setSelection(contentText.length)
            } else {
                findViewById<TextViewApp>(R.id.content_text_hor).visibility = View.VISIBLE
                findViewById<EditTextApp>(R.id.content_edit_hor).visibility = View.GONE

                findViewById<TextViewApp>(R.id.content_text_hor).text = contentText
            }
        }

    }

    /**
     * null is written as an empty string. In edit mode the cursor moves to the end of the new
     * text.
     */
    fun setContentStr(str: String?) {
        if (editVisibility) {
            contentEdit.setText(str ?: "")
            contentEdit.setSelection((str ?: "").length)
        } else {
            contentText.text = str ?: ""
        }
    }

    /**
     * Sets the hint only on the active widget. The empty checks show that widget's hint as their
     * toast message.
     */
    fun setContentHint(str: String?) {
        if (editVisibility) {
            contentEdit.hint = str ?: ""
        } else {
            contentText.hint = str ?: ""
        }
    }

    /**
     * Does nothing when mContext is null. When mustText is set, the plain text is immediately
     * replaced by the starred version.
     */
    fun setTitleStr(titleText: String?) {
        val context = mContext ?: return
        this.titleText.text = titleText ?: ""
        if (mustText) {
            this.titleText.text =
                AppUtil.putStrSearch(context, "*", titleText, R.color.red_f0)
        }
    }

    /**
     * Always makes the tip visible, even if tip_text_is_show was false; the tip line
     * view_line_tip_hor is left as it is.
     */
    fun setTipText(tipText: String?) {
        this.tipText.apply {
            visibility = View.VISIBLE
            text = tipText ?: ""
        }
    }

    /**
     * These getters call findViewById on every access instead of caching the widgets.
     */
    val contentText: TextView
        get() = view.findViewById<TextViewApp>(R.id.content_text_hor)

    val contentEdit: EditText
        get() = view.findViewById<EditTextApp>(R.id.content_edit_hor)

    val titleText: TextView
        get() = view.findViewById<TextViewApp>(R.id.title_text_hor)

    val tipText: TextView
        get() = view.findViewById<TextViewApp>(R.id.tip_text_hor)

    val viewTip: View
        get() = view.findViewById<View>(R.id.view_line_tip_hor)

    /**
     * In edit mode the typed text passes through MinganciUtil.matchStr, which can throw the
     * declared exceptions. In display mode the raw text is returned.
     */
    @Throws(IOException::class, IllegalAccessException::class, InvocationTargetException::class)
    fun getContentTextStr(): String {
        return if (editVisibility) {
            MinganciUtil.matchStr(mContext, view.findViewById<EditTextApp>(R.id.content_edit_hor).text.toString())
        } else {
            view.findViewById<TextViewApp>(R.id.content_text_hor).text.toString()
        }
    }

    /**
     * Removes one leading "*" only when something follows it. For example, "*Name" gives "Name",
     * while a lone "*" is returned unchanged.
     */
    fun getTitleTextStr(): String {
        val titleStr = view.findViewById<TextViewApp>(R.id.title_text_hor).text.toString()
        return if (titleStr.startsWith("*") && titleStr.length > 1) {
            titleStr.substring(1)
        } else {
            titleStr
        }
    }

    /**
     * Returns true and shows the active widget's hint as a toast only when this view is VISIBLE
     * and the active text is empty. It checks only this view's own visibility, not its parents'.
     * GONE or INVISIBLE rows always count as filled.
     */
    fun getContentIsEmpty(mContext: BaseActivity): Boolean {
        return if (editVisibility) {
            if (visibility == View.VISIBLE) {
                if (TextUtils.isEmpty(view.findViewById<EditTextApp>(R.id.content_edit_hor).text.toString())) {
                    mContext.showToast(view.findViewById<EditTextApp>(R.id.content_edit_hor).hint.toString())
                    true
                } else {
                    false
                }
            } else {
                false
            }
        } else {
            if (visibility == View.VISIBLE) {
                if (TextUtils.isEmpty(view.findViewById<TextViewApp>(R.id.content_text_hor).text.toString())) {
                    mContext.showToast(view.findViewById<TextViewApp>(R.id.content_text_hor).hint.toString())
                    true
                } else {
                    false
                }
            } else {
                false
            }
        }
    }

    /**
     * Same check as getContentIsEmpty, but it also requires mustText. Optional rows always return
     * false and show no toast.
     */
    fun getContentIsEmptyMust(mContext: BaseActivity): Boolean {
        return if (editVisibility) {
            if (visibility == View.VISIBLE && mustText) {
                if (TextUtils.isEmpty(view.findViewById<EditTextApp>(R.id.content_edit_hor).text.toString())) {
                    mContext.showToast(view.findViewById<EditTextApp>(R.id.content_edit_hor).hint.toString())
                    true
                } else {
                    false
                }
            } else {
                false
            }
        } else {
            if (visibility == View.VISIBLE && mustText) {
                if (TextUtils.isEmpty(view.findViewById<TextViewApp>(R.id.content_text_hor).text.toString())) {
                    mContext.showToast(view.findViewById<TextViewApp>(R.id.content_text_hor).hint.toString())
                    true
                } else {
                    false
                }
            } else {
                false
            }
        }
    }


    /**
     * Registered on both content widgets only when contentIsBold is true. afterTextChanged reads
     * textView.text rather than s, so it sees the final text after the edit.
     */
    open class LayoutTextWatch(val textView: TextView, val contentIsBold: Boolean) :
        TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            if (contentIsBold) {
                if (textView.text.isNullOrEmpty()) {
                    AppUtil.setTextViewTypeFaceNormal(textView)
                } else {
                    AppUtil.setTextViewTypeFaceBold(textView)
                }
            } else {
                AppUtil.setTextViewTypeFaceNormal(textView)
            }
        }

    }


}
