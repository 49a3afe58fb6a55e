/*
 * A plain Button with only the attribute constructor, so it can be declared in layout XML.
 */
package com.valreren.app.ui.widget.button;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class BaseButtonView extends Button {

    public BaseButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
