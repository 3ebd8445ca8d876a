// Stand-in for the widget library com.kproduce.roundcorners, which no registry here serves:
// a plain ImageView that layouts can hold, without rounded corners.
package com.kproduce.roundcorners;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundImageView extends ImageView {
    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
