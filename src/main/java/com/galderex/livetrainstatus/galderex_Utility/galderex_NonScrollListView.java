package com.galderex.livetrainstatus.galderex_Utility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView that is as tall as all its rows, so it can sit inside a scrolling page.
 */
public class galderex_NonScrollListView extends ListView {

    public galderex_NonScrollListView(Context context) {
        super(context);
    }

    public galderex_NonScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public galderex_NonScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int allRows = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, allRows);
        getLayoutParams().height = getMeasuredHeight();
    }
}
