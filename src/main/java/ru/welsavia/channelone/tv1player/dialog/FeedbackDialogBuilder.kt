/*
 * Builds a feedback dialog from FeedbackData and reports the user's choice through onClickButton
 * as a FeedbackResult. On Android TV it builds a stock multi-choice AlertDialog; on other devices
 * it inflates a themed layout with generated checkboxes, a free-text field with a length limit,
 * and custom-drawn buttons. In both variants, selected options are reported as their ids converted
 * to strings, and the send button stays disabled until at least one option is checked. The basic
 * variant also requires the text to be within textMaxLength. createdCheckboxes is filled by
 * buildDialogBasic and read by that dialog's send handler.
 */
package ru.welsavia.channelone.tv1player.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.StateListDrawable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.CheckedTextView
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import ru.welsavia.channelone.tv1player.R
import ru.welsavia.channelone.tv1player.entities.FeedbackData
import ru.welsavia.channelone.tv1player.entities.FeedbackResult
import ru.welsavia.channelone.tv1player.util.isAndroidTV

class FeedbackDialogBuilder(
    val context: Context,
    val feedbackData: FeedbackData
) {

    private var onClickButton: ((FeedbackResult) -> Unit)? = null
    private val createdCheckboxes = mutableListOf<CheckBox>()

    fun build(): Dialog {
        return if (isAndroidTV(context)) buildDialogTV() else buildDialogBasic()
    }

    fun buildDialogTV(): Dialog {
        // choices and selected are parallel arrays indexed by option position. selected also
        // serves as the initial all-unchecked state given to setMultiChoiceItems.
        val choices = feedbackData.options.map { it.name }.toTypedArray()
        val selected = BooleanArray(choices.size) { false }

        // Tracks how many entries in selected are true, so the positive button can be enabled
        // without rescanning the array.
        var selectedCount = 0

        // Each toggle updates the array and the counter. For example, checking two items and then
        // unchecking one leaves the count at 1, so send stays enabled.
        val onClick = { dialogInterface: DialogInterface, which: Int, isChecked: Boolean ->
            selected[which] = isChecked
            if (isChecked) selectedCount++ else selectedCount--
            (dialogInterface as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).isEnabled = selectedCount > 0
        }

        // Keeps only the checked positions and maps them to option ids. With selected [false,
        // true, true] and option ids 7, 9, 4, idsList becomes ["9", "4"]. The text is empty
        // because this variant has no input field.
        val onClickSend = { dialogInterface: DialogInterface, _: Int ->
            val indexes = selected
                .mapIndexed { index, b -> index to b }
                .filter { (_, isSelected) -> isSelected }
                .map { (index, _) -> feedbackData.options[index].id }

            val selectedItems = indexes.map { "$it" }.toList()

            onClickButton?.invoke(
                FeedbackResult(
                    idsList = selectedItems,
                    text = ""
                )
            )

            dialogInterface.cancel()
        }

        val onClickClose = { dialogInterface: DialogInterface, _: Int ->
            dialogInterface.cancel()
        }

        val dialog = AlertDialog.Builder(context)
            .setTitle(feedbackData.headerText)
            .setMultiChoiceItems(choices, selected, onClick)
            .setPositiveButton(feedbackData.buttonText, onClickSend)
            .setNegativeButton(R.string.feedback_cancel, onClickClose)
            .create()

        // Buttons exist only once the dialog is shown, so send is disabled here rather than on the
        // builder.
        dialog.setOnShowListener { dialogInterface ->
            val alertDialog = dialogInterface as AlertDialog
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled = false

            val listView = alertDialog.listView
            // Posting waits for the ListView to lay out its rows. Only rows that exist at that
            // moment get the two-line ellipsized setting.
            listView.post {
                for (i in 0 until listView.childCount) {
                    val view = listView.getChildAt(i)
                    if (view is CheckedTextView) {
                        view.apply {
                            isSingleLine = false
                            maxLines = 2
                            ellipsize = TextUtils.TruncateAt.END
                        }
                    }
                }
            }
        }

        return dialog
    }

    fun buildDialogBasic(): Dialog {
        // The wrapper applies the feedback theme both to the inflated layout and to the checkboxes
        // created below, while the Dialog itself gets the same style as its theme.
        val themedContext = ContextThemeWrapper(context, R.style.SdkInternalThemeFeedbackDialog)
        val dialog = Dialog(themedContext, R.style.SdkInternalThemeFeedbackDialog)
        val view = LayoutInflater.from(themedContext).inflate(R.layout.feedback_dialog, null)

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(view)

        val cvRoot = view.findViewById<CardView>(R.id.root_container)
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val llCheckboxContainer = view.findViewById<LinearLayout>(R.id.ll_checkbox_container)
        val tilDetails = view.findViewById<TextInputLayout>(R.id.til_details)
        val etDetails = view.findViewById<TextInputEditText>(R.id.et_details)
        val btnSend = view.findViewById<Button>(R.id.btn_send)
        val btnClose = view.findViewById<ImageButton>(R.id.btn_close)

        // Each color can be overridden through the FeedbackDialog attributes in the context's
        // theme, with a color resource as the fallback. All values must be read before recycle()
        // below.
        val typedArray = context.obtainStyledAttributes(R.styleable.FeedbackDialog)
        val backgroundColor = typedArray.getColor(
            R.styleable.FeedbackDialog_feedbackDialogBackgroundColor,
            ContextCompat.getColor(context, R.color.feedback_dialog_background)
        )
        val titleColor = typedArray.getColor(
            R.styleable.FeedbackDialog_feedbackDialogTitleColor,
            ContextCompat.getColor(context, R.color.feedback_primary_text)
        )
        val buttonBackgroundColor = typedArray.getColor(
            R.styleable.FeedbackDialog_feedbackButtonBackgroundColor,
            ContextCompat.getColor(context, R.color.feedback_button_background)
        )
        val buttonTextColor = typedArray.getColor(
            R.styleable.FeedbackDialog_feedbackButtonTextColor,
            ContextCompat.getColor(context, R.color.feedback_button_text)
        )
        val itemTextColor = typedArray.getColor(
            R.styleable.FeedbackDialog_feedbackItemTextColor,
            ContextCompat.getColor(context, R.color.feedback_primary_text)
        )
        val checkboxColor = typedArray.getColor(
            R.styleable.FeedbackDialog_feedbackCheckboxColor,
            ContextCompat.getColor(context, R.color.feedback_primary_text)
        )
        val inputBackgroundColor = typedArray.getColor(
            R.styleable.FeedbackDialog_feedbackInputBackgroundColor,
            ContextCompat.getColor(context, R.color.feedback_input_background)
        )
        val closeButtonBackgroundColor = typedArray.getColor(
            R.styleable.FeedbackDialog_feedbackCloseButtonBackgroundColor,
            ContextCompat.getColor(context, R.color.feedback_input_background)
        )
        typedArray.recycle()

        cvRoot.setCardBackgroundColor(backgroundColor)

        tvTitle.text = feedbackData.headerText
        tvTitle.setTextColor(titleColor)

        // Creates one checkbox per option in data order, added full width to the container and
        // also kept in createdCheckboxes for the send handler.
        feedbackData.options.forEach { option ->
            val checkbox = CheckBox(
                themedContext,
                null,
                0,
                R.style.SdkFeedbackCheckBox
            ).apply {
                // The view id carries the option id, so the send handler recovers it with
                // it.id.toString().
                id = option.id
                text = option.name
                setTextColor(itemTextColor)
                buttonTintList = ColorStateList.valueOf(checkboxColor)
                // Небольшой внутренний отступ слева
                setPadding(
                    (1 * resources.displayMetrics.density).toInt(),
                    paddingTop,
                    paddingRight,
                    paddingBottom
                )
                isSingleLine = false
                maxLines = 2
                ellipsize = TextUtils.TruncateAt.END
            }
            llCheckboxContainer.addView(
                checkbox,
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            )
            createdCheckboxes.add(checkbox)
        }

        btnSend.background = buildButtonBackground(buttonBackgroundColor)
        btnSend.setTextColor(buttonTextColor)
        // Starts disabled because no option is checked yet. updateButtonEnabled re-evaluates it
        // after each change.
        btnSend.isEnabled = false

        tilDetails.setBoxBackgroundColor(inputBackgroundColor)

        btnClose.background = buildCloseButtonBackground(closeButtonBackgroundColor)

        val maxLength = feedbackData.textMaxLength
        // Both values are shared by the checkbox and text listeners. isWithinLimit starts true
        // because the field starts empty.
        var checkedCount = 0
        var isWithinLimit = true

        val updateButtonEnabled: () -> Unit = {
            btnSend.isEnabled = checkedCount > 0 && isWithinLimit
        }

        createdCheckboxes.forEach { checkbox ->
            checkbox.setOnCheckedChangeListener { _, isChecked ->
                checkedCount += if (isChecked) 1 else -1
                updateButtonEnabled()
            }
        }

        val errorColor = ContextCompat.getColor(themedContext, R.color.color_red_feedback)
        val normalColor = ContextCompat.getColor(themedContext, R.color.disable_color)
        // The error stroke is 2dp and the normal stroke is half of that. At density 3.0 that is
        // 6px for the error and 3px otherwise.
        val errorWidth = (2 * themedContext.resources.displayMetrics.density).toInt()

        tilDetails.counterMaxLength = maxLength

        etDetails.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // A null text counts as length 0. With maxLength 200, 200 characters are allowed
                // and 201 are not.
                val currentWithinLimit = (s?.length ?: 0) <= maxLength
                // Restyles and re-evaluates the button only when the text crosses the limit, not
                // on every keystroke.
                if (currentWithinLimit != isWithinLimit) {
                    isWithinLimit = currentWithinLimit

                    if (isWithinLimit) {
                        tilDetails.boxStrokeColor = normalColor
                        tilDetails.setBoxStrokeWidth(errorWidth / 2)
                        tilDetails.setBoxStrokeWidthFocused(errorWidth / 2)
                    } else {
                        tilDetails.boxStrokeColor = errorColor
                        tilDetails.setBoxStrokeWidth(errorWidth)
                        tilDetails.setBoxStrokeWidthFocused(errorWidth)
                    }

                    updateButtonEnabled()
                }
            }
        })

        etDetails.hint = feedbackData.hintText
        etDetails.setTextColor(ContextCompat.getColor(themedContext, R.color.feedback_primary_text))
        etDetails.setHintTextColor(ContextCompat.getColor(themedContext, R.color.feedback_secondary_text))
        btnSend.text = feedbackData.buttonText

        btnSend.setOnClickListener {
            val selectedIds = createdCheckboxes
                .filter { it.isChecked }
                .map { it.id.toString() }

            // Surrounding whitespace is trimmed before the text is reported.
            val details = etDetails.text.toString().trim()

            onClickButton?.invoke(
                FeedbackResult(
                    idsList = selectedIds,
                    text = details
                )
            )

            dialog.dismiss()
        }

        btnClose.setOnClickListener {
            dialog.dismiss()
        }

        // Centers the window horizontally and lets the soft keyboard resize it so the input stays
        // visible.
        dialog.window?.apply {
            setGravity(Gravity.CENTER_HORIZONTAL)
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }

        return dialog
    }

    /**
     * The disabled state uses the enabled color at alpha 128 (about 50%). StateListDrawable picks
     * the first matching state, so the empty catch-all must come after the disabled entry or it
     * would always win.
     */
    private fun buildButtonBackground(enabledColor: Int): StateListDrawable {
        val radiusPx = 16 * context.resources.displayMetrics.density
        val strokeWidthPx = (1 * context.resources.displayMetrics.density).toInt()
        val strokeColor = ContextCompat.getColor(context, R.color.feedback_button_stroke)
        val disabledColor = Color.argb(128, Color.red(enabledColor), Color.green(enabledColor), Color.blue(enabledColor))

        val state = StateListDrawable()
        state.addState(
            intArrayOf(-android.R.attr.state_enabled),
            makeShape(radiusPx, strokeWidthPx, strokeColor, disabledColor)
        )
        state.addState(
            intArrayOf(),
            makeShape(radiusPx, strokeWidthPx, strokeColor, enabledColor)
        )
        return state
    }

    /**
     * A ripple in the secondary-text color, bounded by an oval mask. There is no content layer.
     */
    private fun buildCloseButtonBackground(fillColor: Int): RippleDrawable {
        val rippleColor = ColorStateList.valueOf(
            ContextCompat.getColor(context, R.color.feedback_secondary_text)
        )

        val maskDrawable = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(fillColor)
        }

        return RippleDrawable(
            rippleColor,
            maskDrawable,
            null
        )
    }

    /**
     * A rounded rectangle with a solid fill and an outline stroke, used for both states of the
     * send button.
     */
    private fun makeShape(
        cornerRadius: Float,
        strokeWidth: Int,
        strokeColor: Int,
        fillColor: Int
    ): GradientDrawable {
        return GradientDrawable().apply {
            setColor(fillColor)
            setCornerRadius(cornerRadius)
            setStroke(strokeWidth, strokeColor)
        }
    }

    /**
     * The callback is read when send is clicked, so it may be set before or after build().
     */
    fun setOnClickButton(onClickButton: ((FeedbackResult) -> Unit)?): FeedbackDialogBuilder {
        this.onClickButton = onClickButton
        return this
    }
}
