// Stand-in for the widget library com.kproduce.roundcorners, which no registry here serves:
// a plain Button that layouts can hold, without rounded corners.
package com.kproduce.roundcorners;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class RoundButton extends Button {
    public RoundButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
