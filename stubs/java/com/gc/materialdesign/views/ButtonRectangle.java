/*
 * Stand-in for the Material Design library's ButtonRectangle (com.gc.materialdesign), which no
 * registry here serves: a plain Android button showing the word its layout gives.
 */
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;

public class ButtonRectangle extends Button {

    public ButtonRectangle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
