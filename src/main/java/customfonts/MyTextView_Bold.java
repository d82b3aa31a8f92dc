/*
 * A TextView that sets the platform's default bold typeface in every constructor, so views built
 * in code and views inflated from XML look alike.
 */
package customfonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView in bold.
 */
public class MyTextView_Bold extends TextView {

    public MyTextView_Bold(Context context) {
        super(context);
        // Set after the super call, so it replaces any typeface the attributes chose.
        setTypeface(Typeface.DEFAULT_BOLD);
    }

    public MyTextView_Bold(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.DEFAULT_BOLD);
    }

    public MyTextView_Bold(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTypeface(Typeface.DEFAULT_BOLD);
    }
}
