/*
 * Wraps a message in one foreground-colour span so a progress dialog shows it in the app's primary
 * dark colour.
 */
package platinum.app.kanhaphotosuit.Photo_Suit.Utility;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import platinum.app.kanhaphotosuit.R;

public class Utility {
    /**
     * The message of a progress dialog, in the app's primary colour.
     */
    public static CharSequence progMsg(Context context, String message) {
        SpannableString text = new SpannableString(message);
        // The span runs from 0 to the text's length, so every character is coloured. Exclusive
        // ends mean text added at either edge stays uncoloured.
        text.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimaryDark)), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }
}
