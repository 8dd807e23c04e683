/*
 * An ImageView whose drawing is clipped to the largest circle centred in the view.
 */
package com.pelsalio.jsw_libs.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that draws its image inside a circle.
 */
public class CycleImageView extends ImageView {

    private final Path circle = new Path();

    public CycleImageView(Context context) {
        super(context);
    }

    public CycleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        circle.reset();
        // The path is rebuilt on every draw from the current size. A 200×100 view gets centre
        // (100, 50) and radius 50, so the circle fits the shorter side.
        circle.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.clipPath(circle);
        super.onDraw(canvas);
    }
}
