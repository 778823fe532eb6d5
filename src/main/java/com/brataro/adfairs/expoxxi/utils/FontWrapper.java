/*
 * Helpers that hand out system typefaces and wrap text in SpannableStrings, either plain or bold
 * over its whole length.
 */
package com.brataro.adfairs.expoxxi.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;

/**
 * The app's type faces, which are the system's.
 */
public class FontWrapper {

    public static Typeface regularTypeface(Context context) {
        return Typeface.DEFAULT;
    }

    public static Typeface lightTypeface(Context context) {
        // Picks the light sans-serif family by name, in normal style.
        return Typeface.create("sans-serif-light", Typeface.NORMAL);
    }

    public static CharSequence attributedRegularString(Context context, String text) {
        return new SpannableString(text);
    }

    public static CharSequence attributedBoldString(Context context, String text) {
        SpannableString bold = new SpannableString(text);
        // The span runs from 0 to the length, so all of the text is bold; EXCLUSIVE_EXCLUSIVE
        // leaves text inserted at either end unbolded.
        bold.setSpan(new StyleSpan(Typeface.BOLD), 0, bold.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return bold;
    }
}
