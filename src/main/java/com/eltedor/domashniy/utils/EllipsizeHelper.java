/*
 * Gives an EllipsizeTextView a colored "next" suffix read from string resources.
 */
package com.eltedor.domashniy.utils;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.eltedor.domashniy.R;
import com.eltedor.domashniy.views.EllipsizeTextView;

public class EllipsizeHelper {

    private EllipsizeHelper() {
    }

    /**
     * Colors from the first occurrence of the key string to the end of the text. The key must
     * occur in the text, because indexOf returns -1 otherwise and setSpan rejects a negative
     * start.
     */
    public static void setEllipsize(EllipsizeTextView view, int colorId) {
        SpannableStringBuilder builder = new SpannableStringBuilder(view.getResources().getString(R.string.ellipsize_next));
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(view.getResources().getColor(colorId));
        builder.setSpan(
                foregroundColorSpan, builder.toString().indexOf(view.getResources().getString(R.string.ellipsize_next_key)), view.getResources().getString(R.string.ellipsize_next).length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        view.setEllipsizeText(builder, 0);
    }
}
