/*
 * Shows a question or lets the user write one, depending on the questionEditable attribute read
 * once when the view is built. That flag picks which of two layouts is inflated, so only one group
 * of view fields is ever non-null: questionEdit and charCountText, or questionText and ownerText.
 * In the editable layout, a text watcher keeps the count text equal to the editor's length. In the
 * display layout, updateTextViewAttrs sizes the text against the caps set by setMaxWidth and
 * setQuestionViewMaxHeight, so those caps should be set first. onMeasure applies the same caps to
 * the whole card.
 */
package com.lanmedor.ui.ui.customview

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.lanmedor.core.data.model.QuestionModel
import com.lanmedor.ui.R

/**
 * A question card. It shows a question (text and who asked it) or, with app:questionEditable="true", lets the
 * user write one: edtAddQuestion holds the text and tvCharCount its length. The width and height can be capped.
 */
class QuestionView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Fixed at construction; it decides for good which layout and which fields are in use.
     */
    private val isEditable: Boolean
    private var questionText: TextView? = null
    private var ownerText: TextView? = null
    private var questionEdit: EditText? = null
    private var charCountText: TextView? = null
    /**
     * A value of 0 or less means no cap, in both updateTextViewAttrs and capSpec.
     */
    private var maxViewWidth = 0
    private var maxViewHeight = 0

    init {
        orientation = VERTICAL
        val array = context.obtainStyledAttributes(attrs, R.styleable.QuestionView, defStyleAttr, 0)
        isEditable = array.getBoolean(R.styleable.QuestionView_questionEditable, false)
        array.recycle()
        if (isEditable) {
            LayoutInflater.from(context).inflate(R.layout.ui_question_edit_view, this, true)
            questionEdit = findViewById(R.id.edtAddQuestion)
            charCountText = findViewById(R.id.tvCharCount)
            // Without this watcher the count would only change when setCustomQuestionData runs.
            questionEdit?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    charCountText?.text = (s?.length ?: 0).toString()
                }
            })
        } else {
            LayoutInflater.from(context).inflate(R.layout.ui_question_view, this, true)
            questionText = findViewById(R.id.tvQuestionText)
            ownerText = findViewById(R.id.tvQuestionOwner)
        }
    }

    /**
     * Shows [question]. The text may use [widthPercent] of the maximum width and [heightPercent] of the maximum
     * height (100 = all); lines past that height end in an ellipsis.
     */
    fun updateTextViewAttrs(question: QuestionModel, widthPercent: Float, heightPercent: Float) {
        // Returns without doing anything for an editable card, because questionText is only found
        // in the display layout.
        val textView = questionText ?: return
        textView.text = question.question ?: ""
        val nickname = question.owner?.nickname
        // A null or empty nickname hides the owner line, so it takes no room and is left out of
        // the height sum below.
        ownerText?.visibility = if (TextUtils.isEmpty(nickname)) View.GONE else View.VISIBLE
        ownerText?.text = nickname ?: ""
        if (maxViewWidth > 0) {
            // The cap is read when this runs, not at layout time: with maxViewWidth 600 and
            // widthPercent 50 the text may use 300 px.
            textView.maxWidth = (maxViewWidth * widthPercent / 100f).toInt()
        }
        if (maxViewHeight > 0) {
            // Being VISIBLE means ownerText was found, so the !! only runs on a view that exists.
            val ownerHeight = if (ownerText?.visibility == View.VISIBLE) ownerText!!.lineHeight else 0
            val available = maxViewHeight * heightPercent / 100f - ownerHeight
            // With maxViewHeight 400, heightPercent 50, an owner line of 40 and a text line of 40,
            // this gives (200 − 40) / 40 = 4 lines. The floor of 1 keeps one line even when the
            // owner line uses up the whole share.
            textView.maxLines = (available / textView.lineHeight).toInt().coerceAtLeast(1)
        }
        requestLayout()
    }

    /** Fills the editor with [question]'s text (cursor at the end) and shows [charCount] as its length. */
    fun setCustomQuestionData(question: QuestionModel, charCount: Int) {
        val text = question.question ?: ""
        // setText fires the watcher, which writes the text's length to the counter; the line after
        // it then replaces that with charCount, so the caller's number is what shows.
        questionEdit?.setText(text)
        // Places the cursor after the last character.
        questionEdit?.setSelection(text.length)
        charCountText?.text = charCount.toString()
    }

    fun setMaxWidth(maxWidth: Int) {
        maxViewWidth = maxWidth
        requestLayout()
    }

    fun setQuestionViewMaxHeight(maxHeight: Int) {
        maxViewHeight = maxHeight
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(capSpec(widthMeasureSpec, maxViewWidth), capSpec(heightMeasureSpec, maxViewHeight))
    }

    /**
     * With a cap of 600: UNSPECIFIED becomes AT_MOST 600, EXACTLY 800 becomes EXACTLY 600, and
     * AT_MOST 500 stays AT_MOST 500. A cap of 0 or less returns the spec unchanged.
     */
    private fun capSpec(spec: Int, max: Int): Int {
        if (max <= 0) return spec
        val size = MeasureSpec.getSize(spec)
        return when (MeasureSpec.getMode(spec)) {
            MeasureSpec.UNSPECIFIED -> MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST)
            else -> MeasureSpec.makeMeasureSpec(minOf(size, max), MeasureSpec.getMode(spec))
        }
    }
}
