/*
 * Draws the quads of a Visualization over the view, scaled from the image size to the view width
 * and centred vertically. quadResult holds a list of sets of quads. Earlier sets are drawn fainter
 * and the last set at full opacity, and each quad is drawn as a closed outline through its points.
 */
package com.garretec.vision;

import compat.ForceDarkHelper;

import processing.Point;
import processing.Quad;
import processing.Visualization;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Size;
import android.view.View;

import java.util.List;
import java.util.Set;

public class QuadView extends View {
    public final Paint paint;

    public float strokeWidth = 7.0F;
    public Visualization quadResult = null;

    public QuadView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // 1 is Paint.ANTI_ALIAS_FLAG.
        this.paint = new Paint(1);

        Log.d("myapp.QuadView", "init view");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ForceDarkHelper.allowForceDark(this);
        }


        int strokeWidth = (int)this.getResources().getDimension(R.dimen.quadsview_stroke_width);

        // The dimension is cut to whole pixels before it becomes the float stroke width, replacing
        // the default of 7.
        this.strokeWidth = strokeWidth;
    }

    public void setColor(int color) {
        int sdk = Build.VERSION.SDK_INT;
        // Below API 23 the given color is replaced by opaque red.
        paint.setColor(sdk >= Build.VERSION_CODES.M ? color : 0xFFFF0000);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Visualization res = this.quadResult;

        if (res == null) {
            return;
        }

        Size size      = res.size;
        float canvasW  = (float) this.getWidth();
        float canvasH  = (float) this.getHeight();
        float imageW   = (float) (size.getWidth());
        float imageH   = (float) (size.getHeight());
        // Only the width sets the scale. For example, an image of 1000x2000 on a canvas of
        // 500x1200 gives scale 0.5 and dy = (1200/0.5 - 2000)/2 = 200 image units, which centres
        // the image vertically.
        float scale    = canvasW / imageW;
        float dy       = (canvasH / scale - imageH) / 2.0F;

        Log.d("myapp.QuadView", "DRAW quads " + imageW + 'x' + imageH + "  => canvas " + canvasW + 'x' + canvasH + "   scale: " + scale + "  dy: " + dy);

        canvas.scale(scale, scale);      //  Scale
        canvas.translate(0.0F, dy);      // Translate

        final Paint linePaint = this.paint;
        // Divided by scale so the line keeps the same on-screen width after canvas.scale.
        linePaint.setStrokeWidth(this.strokeWidth / scale);

        final List array  = res.quads;
        final int last    = array.size() - 1;

        for (int i = 0; i <= last; i++) {
            // Alpha rises with the index. With 3 sets, last is 2, so index 0 gets 100/2 = 50,
            // index 1 gets 200/2 = 100 and index 2 gets 255. With one set, last is 0 and only the
            // 255 branch runs; with an empty list the loop does not run.
            linePaint.setAlpha(i == last ? 255 : ((i + 1) * 100) / last);

            for (Quad quad : (Set<Quad>) array.get(i)) {
                final List points = quad.points;

                // Quads with fewer than two points draw nothing.
                if (points.size() > 1) {
                    for (int j = 1; j < points.size(); ++j) {
                        final Point from = (Point) points.get(j - 1);
                        final Point to = (Point) points.get(j);
                        canvas.drawLine(from.x, from.y, to.x, to.y, linePaint);
                    }

                    // Closing segment from the last point back to the first.
                    final Point first = (Point) points.get(0);
                    final Point lastPoint = (Point) points.get(points.size() - 1);
                    canvas.drawLine(first.x, first.y, lastPoint.x, lastPoint.y, linePaint);
                }
            }
        }
    }
}
