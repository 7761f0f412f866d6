/*
 * Builds a form row that inflates a vertical layout with a title, an optional tip text, a divider
 * line and a content area. The content area is either a read-only TextView or an EditText. All
 * styling is read once from XML attributes during construction. The view_is_edit attribute picks
 * which content view is shown, and the stored editVisibility flag then routes every later setter,
 * getter and emptiness check to that same view. Callers fill the row with setContentStr, read it
 * back with getContentTextStr or getTitleTextStr, and validate it with getContentIsEmpty or
 * getContentIsEmptyMust, which show the hint as a toast when the content is blank.
 */
package hzy.app.networklibrary.view

import android.content.Context
import android.text.TextUtils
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
import hzy.app.networklibrary.util.MinganciUtil
import hzy.app.networklibrary.util.showToast
import java.io.IOException
import java.lang.reflect.InvocationTargetException

class LayoutTextWithContentVertical(mContext: Context, attributeSet: AttributeSet? = null) : FrameLayout(mContext, attributeSet) {
    /**
     * Kept for getContentTextStr, which passes it to MinganciUtil.matchStr.
     */
    private lateinit var mContext: Context
    private lateinit var view: View
    /**
     * Set once from attributes. When true, the EditText is the live content view and the TextView
     * is hidden; when false, the reverse.
     */
    private var editVisibility = false
    /**
     * Marks the row as required: it makes init rewrite the title through AppUtil.putStrSearch, and
     * it is the extra condition checked by getContentIsEmptyMust.
     */
    private var mustText = false
    private var contentIsBold = false

    init {
        // The constructor parameter shadows this property, so it is assigned explicitly before
        // init runs.
        this.mContext = mContext
        init(mContext, attributeSet)
    }

    private fun init(mContext: Context, attributeSet: AttributeSet?) {
        val ta = mContext.obtainStyledAttributes(attributeSet, R.styleable.LayoutTextWithContentVertical)
        val titleText = ta.getString(R.styleable.LayoutTextWithContentVertical_title_text) ?: ""
        val tipText = ta.getString(R.styleable.LayoutTextWithContentVertical_tip_text) ?: ""
        val hintText = ta.getString(R.styleable.LayoutTextWithContentVertical_content_text_hint) ?: ""
        val contentText = ta.getString(R.styleable.LayoutTextWithContentVertical_content_text) ?: ""
        // A value of 0 gives left alignment of the content, and any other value gives right
        // alignment.
        val gravity = ta.getInteger(R.styleable.LayoutTextWithContentVertical_content_gravity, 0)
        val drawableRight = ta.getResourceId(R.styleable.LayoutTextWithContentVertical_content_right_resource, 0)
        val drawableLeft = ta.getResourceId(R.styleable.LayoutTextWithContentVertical_title_left_resource, 0)
        val isShowTipText = ta.getBoolean(R.styleable.LayoutTextWithContentVertical_tip_text_is_show, false)
        val isShowTipLineView = ta.getBoolean(R.styleable.LayoutTextWithContentVertical_view_tip_is_show, true)
        editVisibility = ta.getBoolean(R.styleable.LayoutTextWithContentVertical_view_is_edit, false)
        mustText = ta.getBoolean(R.styleable.LayoutTextWithContentVertical_is_must, false)
        val titleIsBold = ta.getBoolean(R.styleable.LayoutTextWithContentVertical_title_is_bold, false)
        contentIsBold = ta.getBoolean(R.styleable.LayoutTextWithContentVertical_content_is_bold, false)
        val subColor = ta.getColor(R.styleable.LayoutTextWithContentVertical_tip_text_color, resources.getColor(R.color.gray_9))
        val textColor = ta.getColor(R.styleable.LayoutTextWithContentVertical_content_text_color, resources.getColor(R.color.gray_3))
        val titleTextColor = ta.getColor(R.styleable.LayoutTextWithContentVertical_title_text_color, resources.getColor(R.color.gray_3))
        val hintColor = ta.getColor(R.styleable.LayoutTextWithContentVertical_content_hint_color, resources.getColor(R.color.gray_9))
        ta.recycle()

        // Inflating with this as root attaches the layout to this FrameLayout and returns this, so
        // view is the widget itself and the layout params below apply to it.
        view = LayoutInflater.from(mContext).inflate(R.layout.view_layout_text_with_content_vertical, this)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val titleTextView = findViewById<TextViewApp>(R.id.title_text_vertical)
        titleTextView.text = titleText
        // The plain title set above is replaced by AppUtil.putStrSearch output, which is given
        // "*", the title and a red colour.
        if (mustText) {
            titleTextView.text = AppUtil.putStrSearch(mContext, "*", titleText, R.color.red_f0)
        }
        titleTextView.paint.isFakeBoldText = titleIsBold
        titleTextView.setTextColor(titleTextColor)
        val tipTextView = findViewById<TextViewApp>(R.id.tip_text_vertical)
        tipTextView.text = tipText
        tipTextView.visibility = if (isShowTipText) View.VISIBLE else View.GONE
        tipTextView.setTextColor(subColor)
        titleTextView.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, 0, 0, 0)
        val bottomLine = findViewById<View>(R.id.view_line_tip_vertical)
        bottomLine.visibility = if (isShowTipLineView) View.VISIBLE else View.GONE
        if (editVisibility) {
            val contentTextView = findViewById<TextViewApp>(R.id.content_text_vertical)
            contentTextView.visibility = View.GONE
            val contentEdit = findViewById<EditTextApp>(R.id.content_edit_vertical)
            contentEdit.visibility = View.VISIBLE
            if (contentIsBold) {
                if (contentEdit.text == null || contentEdit.text!!.isEmpty()) {
                    AppUtil.setTextViewTypeFaceNormal(contentEdit)
                } else {
                    AppUtil.setTextViewTypeFaceBold(contentEdit)
                }

            } else {
                AppUtil.setTextViewTypeFaceNormal(contentEdit)

            }
            if (contentIsBold) {
                // The watcher is attached before setText, so the initial content assignment below
                // already passes through it.
                contentEdit.addTextChangedListener(LayoutTextWithContent.LayoutTextWatch(contentEdit, contentIsBold))

            }
            contentEdit.setText(contentText)
            // Puts the cursor after the initial text, e.g. "abc" leaves the cursor at 3.
            contentEdit.setSelection(contentText.length)
            // For example, content_gravity 0 gives CENTER_VERTICAL|LEFT, while 1 or 2 gives
            // CENTER_VERTICAL|RIGHT.
            if (gravity == 0) {
                contentEdit.gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
            } else {
                contentEdit.gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
            }
            contentEdit.hint = hintText

            contentEdit.setTextColor(textColor)
            contentEdit.setHintTextColor(hintColor)

            // A drawableRight of 0 (the attribute default) sets no drawable.
            contentEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRight, 0)
        } else {
            // Display mode repeats the edit branch on the TextView, without placing a cursor.
            val contentTextView = findViewById<TextViewApp>(R.id.content_text_vertical)
            contentTextView.visibility = View.VISIBLE
            val contentEdit = findViewById<EditTextApp>(R.id.content_edit_vertical)
            contentEdit.visibility = View.GONE

            if (contentIsBold) {
                if (contentTextView.text == null || contentTextView.text.isEmpty()) {
                    AppUtil.setTextViewTypeFaceNormal(contentTextView)
                } else {
                    AppUtil.setTextViewTypeFaceBold(contentTextView)
                }

            } else {
                AppUtil.setTextViewTypeFaceNormal(contentTextView)

            }
            if (contentIsBold) {
                contentTextView.addTextChangedListener(LayoutTextWithContent.LayoutTextWatch(contentTextView, contentIsBold))

            }
            contentTextView.text = contentText
            if (gravity == 0) {
                contentTextView.gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
            } else {
                contentTextView.gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
            }
            contentTextView.hint = hintText

            contentTextView.setTextColor(textColor)
            contentTextView.setHintTextColor(hintColor)
            contentTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRight, 0)


        }

    }

    fun getContentIsBold(): Boolean {
        return contentIsBold
    }


    /**
     * 设置内容
     */
    fun setContentStr(str: String?) {
        // Writes to whichever view was chosen at construction. Null becomes an empty string, and
        // in edit mode the cursor moves to the end.
        if (editVisibility) {
            getContentEdit().setText(str ?: "")
            getContentEdit().setSelection((str ?: "").length)
        } else {
            getContentText().text = str ?: ""
        }
    }

    /**
     * 获取内容框
     */
    fun getContentText(): TextView {
        // Returns the TextView even in edit mode, where it is hidden.
        return findViewById(R.id.content_text_vertical)
    }

    fun getContentEdit(): EditText {
        return findViewById(R.id.content_edit_vertical)
    }

    /**
     * 获取标题框
     */
    fun getTitleText(): TextView {
        return findViewById(R.id.title_text_vertical)
    }

    /**
     * 获取副标题
     */
    fun getTipText(): TextView {
        return findViewById(R.id.tip_text_vertical)
    }

    /**
     * 获得 分割线
     */
    fun getViewTip(): View {
        return findViewById(R.id.view_line_tip_vertical)
    }

    /**
     * 获取 内容 字符串，可编辑时经 MinganciUtil 处理后返回
     */
    @Throws(IOException::class, IllegalAccessException::class, InvocationTargetException::class)
    fun getContentTextStr(): String {
        // Only edit-mode text passes through MinganciUtil.matchStr, which is where the declared
        // exceptions can arise; display-mode text is returned as is.
        if (editVisibility) {
            val contentEdit = findViewById<EditTextApp>(R.id.content_edit_vertical)
            return MinganciUtil.matchStr(mContext, contentEdit.text.toString())
        } else {
            val contentTextView = findViewById<TextViewApp>(R.id.content_text_vertical)
            return contentTextView.text.toString()
        }
    }

    /**
     * 获取 标题 字符串（去掉开头的 *）
     */
    fun getTitleTextStr(): String {
        val titleTextView = findViewById<TextViewApp>(R.id.title_text_vertical)
        var str = titleTextView.text.toString()
        // For example, "*Name" becomes "Name", while a lone "*" is kept because its length is 1.
        if (str.startsWith("*") && str.length > 1) {
            str = str.substring(1)
        }
        return str
    }

    /**
     * 判断 内容 框是否 为空，为空时提示 hint
     */
    fun getContentIsEmpty(mContext: BaseActivity): Boolean {
        // Returns true only when the row is visible and the active content is blank. A GONE or
        // INVISIBLE row counts as filled, so hidden rows never block a form. The toast shows the
        // content view's hint.
        if (editVisibility) {
            if (visibility == View.VISIBLE) {
                val contentEdit = findViewById<EditTextApp>(R.id.content_edit_vertical)
                if (TextUtils.isEmpty(contentEdit.text.toString())) {
                    showToast(mContext, contentEdit.hint.toString())
                    return true
                }
            }
            return false
        } else {
            if (visibility == View.VISIBLE) {
                val contentTextView = findViewById<TextViewApp>(R.id.content_text_vertical)
                if (TextUtils.isEmpty(contentTextView.text.toString())) {
                    showToast(mContext, contentTextView.hint.toString())
                    return true
                }
            }
            return false
        }
    }

    /**
     * 必填时判断 内容 框是否 为空，为空时提示 hint
     */
    fun getContentIsEmptyMust(mContext: BaseActivity): Boolean {
        // Same as getContentIsEmpty but also requires mustText. For example, a visible,
        // non-required, empty row returns false with no toast.
        if (editVisibility) {
            if (visibility == View.VISIBLE && mustText) {
                val contentEdit = findViewById<EditTextApp>(R.id.content_edit_vertical)
                if (TextUtils.isEmpty(contentEdit.text.toString())) {
                    showToast(mContext, contentEdit.hint.toString())
                    return true
                }
            }
            return false
        } else {
            if (visibility == View.VISIBLE && mustText) {
                val contentTextView = findViewById<TextViewApp>(R.id.content_text_vertical)
                if (TextUtils.isEmpty(contentTextView.text.toString())) {
                    showToast(mContext, contentTextView.hint.toString())
                    return true
                }
            }
            return false
        }
    }
}
