package com.lanmedor.core.common

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import com.lanmedor.core.core.enums.BEFontType
import com.lanmedor.core.data.model.LoopsModel
import java.util.Locale

/** Fills the placeholders (%s, %d, %1$s ...) of the app's texts. */
object GenuinString {
    @JvmStatic
    fun format(template: String, vararg args: Any?): String = String.format(Locale.getDefault(), template, *args)

    /**
     * [template] with its "%s" replaced by the name of [loop]'s group, the name set in [fontType]
     * (and in [color] and underlined when given). Without a name, the placeholder is dropped.
     */
    @JvmStatic
    fun formatSpannableBuilder(
        context: Context?, template: String, fontType: BEFontType, color: Int?, underline: Boolean, loop: LoopsModel?
    ): SpannableStringBuilder {
        val name = loop?.group?.name ?: ""
        val builder = SpannableStringBuilder()
        val index = template.indexOf("%s")
        if (index < 0) return builder.append(template)
        builder.append(template, 0, index)
        val start = builder.length
        builder.append(name)
        val end = builder.length
        if (end > start) {
            builder.setSpan(StyleSpan(fontType.value), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            if (color != null) builder.setSpan(ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            if (underline) builder.setSpan(UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        builder.append(template, index + 2, template.length)
        return builder
    }
}
