package com.eltedor.domashniy.presentation.view.tools

import android.content.Context
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.eltedor.domashniy.R

public class ExpandableTextView : AppCompatTextView {

    private var originalText: CharSequence? = null
    private var trimmedText: CharSequence? = null
    private var bufferType: BufferType? = null
    private var trim = true
    private var trimLength = 0

    companion object {
        private const val ELLIPSIS = "....."
        private const val DEFAULT_TRIM_LENGTH = 200
    }

    @JvmOverloads
    public constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {

        val a = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextView)
        trimLength = a.getInt(R.styleable.ExpandableTextView_trimLength, DEFAULT_TRIM_LENGTH)

        a.recycle()

        // Each click switches between the trimmed and full text of the same stored original.
        setOnClickListener {
            trim = !trim
            setText()
            requestFocusFromTouch()
        }
    }

    private fun setText() {
        // Reuses the caller's buffer type so toggling does not change it.
        super.setText(getDisplayableText(), bufferType)
    }

    private fun getDisplayableText(): CharSequence? {
        return if (trim) trimmedText else originalText
    }

    public fun getOriginalText(): CharSequence? {
        return originalText
    }

    override fun setText(text: CharSequence?, type: BufferType?) {

        // Must be assigned before getTrimmedText, which reads this field rather than its argument.
        originalText = text
        trimmedText = getTrimmedText(text)
        bufferType = type
        setText()
    }

    private fun getTrimmedText(text: CharSequence?): CharSequence? {

        if (originalText != null && originalText!!.length > trimLength) {
            // Keeps the first trimLength characters, then adds the ellipsis. With 250
            // characters and trimLength 200, this gives 200 + 5 = 205 characters. The length check
            // keeps the end index within the text.
            return SpannableStringBuilder(originalText, 0, trimLength).append(ELLIPSIS)
        }

        return originalText
    }

    /**
     * Set maximum number of characters to be shown.
     * This can be set from the code too.
     *
     * @param trimLength
     * - integer for maximum length
     */
    public fun setTrimLength(trimLength: Int) {
        this.trimLength = trimLength
        // Recomputed from the stored original so the new length shows at once.
        trimmedText = getTrimmedText(originalText)
        setText()
    }

    public fun getTrimLength(): Int {
        return trimLength
    }
}
