/*
 * Draggable overlay that shows a question with its asker's avatar, handle and optional badge,
 * centred in the base view. The three-argument updateTextViewAttrs fills in the text and profile,
 * then shrinks the font to fit the height left by viewMaxHeight. It records max, current and min
 * sizes that a caller can use for later resizing through the one-argument overload. Fitting casts
 * context to Activity to read the screen width.
 */
package com.lanmedor.camera.ui.customview.draggableview.draggablequestion

import android.app.Activity
import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.lanmedor.camera.databinding.IncludeDraggableQuestionViewBinding
import com.lanmedor.camera.ui.customview.draggableview.DraggableBaseCustomView
import com.lanmedor.core.R
import com.lanmedor.core.common.GenuinString
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Utility
import com.lanmedor.core.data.model.QuestionModel
import kotlin.math.min
import kotlin.math.roundToInt

class DraggableQuestionView : DraggableBaseCustomView {

    private val binding: IncludeDraggableQuestionViewBinding
    /**
     * Total height in pixels the view may use. The one-argument constructor leaves it at 0, which
     * makes the fitting limit negative, so text shrinks to size 1.
     */
    private var viewMaxHeight = 0
    /**
     * These font bounds are in sp and are rewritten by fitFontToHeight: max is the fitted size,
     * current is that size capped at fontSizeCap, and min is half the capped size.
     */
    var maxFontSize = 0
    var currentFontSize = 0
    var minFontSize = 0
    /**
     * Caps the shown and minimum sizes only; maxFontSize can still exceed it.
     */
    private val fontSizeCap = 25

    /**
     * Inflates the question layout and adds its root at wrap_content, centred in this view.
     */
    constructor(context: Context?) : super(context) {
        val inflater = LayoutInflater.from(context)
        binding = IncludeDraggableQuestionViewBinding.inflate(inflater)
        val rootView: View = binding.root
        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        params.addRule(RelativeLayout.CENTER_IN_PARENT)
        rootView.layoutParams = params
        addView(rootView, params)
    }

    /**
     * Delegates first so binding exists before the height limit is stored.
     */
    constructor(context: Context, viewMaxHeight: Int) : this(context) {
        this.viewMaxHeight = viewMaxHeight
    }

    /**
     * Without an owner, the label becomes the localized frq_ask string formatted with
     * Utility.globalBrandForName, the avatar slot shows setGenuinLogo and the badge is hidden.
     */
    private fun setProfile(questionModel: QuestionModel) {
        val owner = questionModel.owner
        if (owner != null) {
            binding.llOwnerDp.setDpWithImage(
                context, owner.isAvatar, owner.profileImage, "",
                false
            )
            binding.tvQuestionAskedBy.text = String.format(
                "@%s",
                owner.nickname
            )
            if (owner.brand != null) {
                binding.llProfileBadge.visibility = VISIBLE
                binding.llProfileBadge.setBrandBadge(owner.brand)
            } else {
                binding.llProfileBadge.visibility = GONE
            }
        } else {
            binding.tvQuestionAskedBy.text = GenuinString.format(
                LanguageManager.getStringFromKeyResourceId(
                    context.resources,
                    R.string.frq_ask
                ),
                Utility.globalBrandForName
            )
            binding.llOwnerDp.setGenuinLogo()
            binding.llProfileBadge.visibility = GONE
        }
    }

    /**
     * currentFontValue is stored here but overwritten by fitFontToHeight, which starts shrinking
     * from maxFontValue.
     */
    fun updateTextViewAttrs(question: QuestionModel, currentFontValue: Float, maxFontValue: Float) {
        currentFontSize = currentFontValue.roundToInt()
        maxFontSize = maxFontValue.roundToInt()
        binding.tvQuestion.text = question.question
        setProfile(question)
        fitFontToHeight(findQuestionViewMaxHeight(), maxFontValue)
    }

    /**
     * Applies the size directly, with no refit and no check against minFontSize or maxFontSize.
     */
    fun updateTextViewAttrs(currentFontValue: Float) {
        currentFontSize = currentFontValue.roundToInt()
        binding.tvQuestion.setTextSize(TypedValue.COMPLEX_UNIT_SP, currentFontValue)
    }

    // Shrinks the question text one step at a time until its measured height fits maxHeight
    private fun fitFontToHeight(maxHeight: Int, fontValue: Float) {
        // Size is decremented before the first measure, so the result is always at least one below
        // fontValue, even if the text already fits. It stops at 1 even if the text never fits.
        binding.tvQuestion.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED)
        var fontSize = fontValue.toInt()
        val screenWidth = Utility.getScreenWidthHeight(context as Activity)[0]
        // Wrap width is the screen width minus 120dp converted to pixels.
        val width = (screenWidth - Utility.dpToPx(120f, context)).toInt()
        var height = 0
        do {
            --fontSize
            val text = binding.tvQuestion.text.toString()
            binding.tvQuestion.setText(text, TextView.BufferType.SPANNABLE)
            binding.tvQuestion.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize.toFloat())
            // An AT_MOST width makes the text wrap at that width, and an unspecified height
            // reports its full wrapped height for the comparison.
            binding.tvQuestion.measure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            )
            height = binding.tvQuestion.measuredHeight
        } while (height > maxHeight && fontSize > 1)
        Utility.printErrorLog("finalFont:$fontSize, finalHeight: $height")
        // For example, a fitted size of 40 gives current min(40, 25) = 25 and min 12, while a
        // fitted size of 18 gives current 18 and min 9.
        val minFont = min(fontSize, fontSizeCap) / 2
        val currentFont: Int = if (fontSize < fontSizeCap) fontSize else fontSizeCap
        maxFontSize = fontSize
        currentFontSize = currentFont
        minFontSize = minFont
        Utility.printErrorLog("finalFont:$fontSize, finalHeight: $height, finalCurrentFont:$currentFont, finalMinFont:$minFont")
        // The view shows the capped current size, not maxFontSize.
        binding.tvQuestion.setTextSize(TypedValue.COMPLEX_UNIT_SP, currentFontSize.toFloat())
    }

    private fun findQuestionViewMaxHeight(): Int {
        val oldHeight =
            viewMaxHeight - ((binding.tvQuestion.paddingTop - binding.ivBottomAngle.paddingBottom) + binding.ivBottomAngle.height + (binding.llQuestionBox.bottom - binding.ivBottomAngle.top))
        // View heights come from the last layout pass and read 0 before it. Example: 600 px minus
        // a 90 px owner row minus 10dp (30 px at 3x density) leaves 480.
        val maxHeight = viewMaxHeight - binding.llQuestionOwner.height - Utility.dpToPx(
            10f,
            context
        )
        Utility.printErrorLog("findQuestionViewMaxHeight: $maxHeight tempOld:$oldHeight")
        // Conversion drops any fractional pixel.
        return maxHeight.toInt()
    }

}
