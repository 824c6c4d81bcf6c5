/*
 * Darkens the whole view except a rectangular frame, then strokes the frame with rounded corners.
 * The frame is computed at each draw by CameraViewModel.calculateFrame from the current view size,
 * and only while frameProvider is set. getFrame and getSize return the values the last draw used.
 */
package com.garretec.vision;

import app.ui.CameraViewModel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Size;
import android.view.View;

public class FrameView extends View {

    public final Paint strokePaint;
    public CameraViewModel frameProvider;
    public Rect frame;
    public Size lastSize;
    public final int overlayColor;


    public FrameView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        this.lastSize = null;
        this.frameProvider = null;
        this.frame = null;

        this.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Black at alpha 100 of 255, so the area outside the frame is darkened but stays visible.
        this.overlayColor = Color.argb(100, 0, 0, 0);


        int sdk = Build.VERSION.SDK_INT;
        if(sdk >= Build.VERSION_CODES.Q) {
            // On Android 10 and later, this keeps the system's forced dark mode from changing the
            // overlay and stroke colors.
            setForceDarkAllowed(false);
        }

        // set stroke color
        strokePaint.setColor(sdk >= Build.VERSION_CODES.M ? context.getColor(R.color.frame_stroke) : Color.RED);

        strokePaint.setStrokeWidth(getResources().getDimension(R.dimen.frameview_stroke_width));
        strokePaint.setStyle(Paint.Style.STROKE);
    }


    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        lastSize = new Size(getWidth(), getHeight());

        if(frameProvider != null) {

            frame = CameraViewModel.calculateFrame(lastSize);


            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                canvas.save();

                // clipOutRect exists from API 26; below that only the stroke is drawn. Save and
                // restore limit the clip to the overlay fill.
                canvas.clipOutRect(frame);

                canvas.drawColor(overlayColor);

                canvas.restore();
            }
            canvas.drawRoundRect(new RectF(frame), 20.0f, 20.0f, strokePaint);
        }
        else {
            // Cleared so that getFrame returns null while no provider is set.
            frame = null;
        }
    }


    public Rect getFrame() {
        return frame;
    }


    public Size getSize() {
        return lastSize;
    }
}
