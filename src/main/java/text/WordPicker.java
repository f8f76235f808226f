package text;

import android.text.Layout;
import android.widget.TextView;

/**
 * The word of a TextView under a touch point.
 */
public final class WordPicker {
    /** The letters, digits and apostrophes around the touched character; "" between words. */
    public static String getWordAt(TextView view, float x, float y) {
        Layout layout = view.getLayout();
        CharSequence text = view.getText();
        // A view not yet laid out has no Layout, so a touch before layout finds no word.
        if (layout == null || text.length() == 0) {
            return "";
        }
        // The touch point is relative to the view; subtracting padding and adding scroll turns it
        // into layout coordinates.
        int line = layout.getLineForVertical((int) y - view.getTotalPaddingTop() + view.getScrollY());
        int offset = layout.getOffsetForHorizontal(line, x - view.getTotalPaddingLeft() + view.getScrollX());
        // offset can equal the text length, just past the last character. A touch on the space or
        // end right after a word takes that word.
        if (offset >= text.length() || !isWordChar(text.charAt(offset))) {
            if (offset > 0 && isWordChar(text.charAt(offset - 1))) {
                offset--;
            } else {
                return "";
            }
        }
        // For example, in "it's fine" a touch on 's' (offset 3) widens to start 0 and end 4,
        // giving "it's".
        int start = offset, end = offset;
        while (start > 0 && isWordChar(text.charAt(start - 1))) {
            start--;
        }
        while (end < text.length() && isWordChar(text.charAt(end))) {
            end++;
        }
        return text.subSequence(start, end).toString();
    }

    private static boolean isWordChar(char c) {
        return Character.isLetterOrDigit(c) || c == '\'';
    }
}
