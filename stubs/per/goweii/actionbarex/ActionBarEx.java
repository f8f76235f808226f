package per.goweii.actionbarex;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the title bar view library, which no registry here serves. Written from the app's
 * callers: a title bar container whose child views (title, buttons) come from the layout that
 * holds it, and which callers look up by id.
 */
public class ActionBarEx extends FrameLayout {
    public ActionBarEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
