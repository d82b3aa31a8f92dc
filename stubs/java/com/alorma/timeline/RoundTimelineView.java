/*
 * Stand-in for the Timeline library's RoundTimelineView (com.alorma.timeline), which no registry
 * here serves: a vertical line with a round dot for a stop. Type 1 is a stop the line runs on
 * from; type 3 the last stop, where the line ends at the dot.
 */
package com.alorma.timeline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class RoundTimelineView extends View {

    public static final int TYPE_LINE = 1;
    public static final int TYPE_END = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int timelineType = TYPE_LINE;

    public RoundTimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(21, 101, 192));
        paint.setStrokeWidth(6);
    }

    public void setTimelineType(int timelineType) {
        this.timelineType = timelineType;
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        float x = getWidth() / 2f;
        float y = getHeight() / 2f;
        canvas.drawLine(x, 0, x, timelineType == TYPE_END ? y : getHeight(), paint);
        canvas.drawCircle(x, y, Math.min(getWidth(), getHeight()) / 4f, paint);
    }
}
