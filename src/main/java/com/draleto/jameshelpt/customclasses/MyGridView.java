/*
 * A GridView that sets its own height from its item count, so it can sit expanded inside a
 * scrolling parent.
 */
package com.draleto.jameshelpt.customclasses;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

public class MyGridView extends GridView {
    private int old_count = 0;
    private ViewGroup.LayoutParams params;

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The layout height is reset only when the count changes. This keeps setLayoutParams from
        // re-triggering the change on every draw. The height is the count times the first child's
        // height, so 5 items 120 px tall give 600 px, and 0 items give 0.
        if (getCount() != old_count) {
            old_count = getCount();
            params = getLayoutParams();

            params.height = getCount() * (old_count > 0 ? getChildAt(0).getHeight() : 0);
            setLayoutParams(params);
        }

        super.onDraw(canvas);
    }
}
