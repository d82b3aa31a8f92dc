/*
 * Stand-in for the Material Design library's Button (com.gc.materialdesign), which no registry
 * here serves: a plain Android button showing the word its layout gives.
 */
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;

public class Button extends android.widget.Button {

    public Button(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
