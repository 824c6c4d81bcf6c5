/*
 * Custom view that draws one bitmap fitted inside its bounds, keeping the aspect ratio and
 * centring the image. setImageBitmap stores the bitmap and requests a redraw. onDraw computes a
 * single scale and offset and draws the bitmap through a transformed canvas.
 */
package com.garretec.vision;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class PhotoView extends View {

    private static final String TAG = "myapp.PhotoView";

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Only a reference is held; the caller owns the bitmap and must keep it valid while it is
     * shown.
     */
    private Bitmap bitmap;    // исходное фото

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only requests a redraw; the stored bitmap is not reset, so a bitmap that is still set is
     * drawn again.
     */
    public void clear() {
        invalidate();
    }

    public void setImageBitmap(Bitmap bmp) {

        // сохраняем ссылку
        bitmap = bmp;

        // перерисовываемся
        invalidate();
    }


    // отрисовка
    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);

        if (bitmap == null)
            return;

        // размеры вьюхи и исходной картинки
        float canvasWidth  = getWidth();
        float canvasHeight = getHeight();
        float imageWidth   = bitmap.getWidth();
        float imageHeight  = bitmap.getHeight();

        // коэффициент масштабирования и сдвига
        float k = Math.min(canvasWidth/imageWidth, canvasHeight/imageHeight);
        // Offsets are in image units because they are applied after the scale. For example, a
        // 1000x500 view and a 400x400 image give k = min(2.5, 1.25) = 1.25, dx = (800 − 400) / 2 =
        // 200 and dy = 0, so the image spans screen x from 250 to 750.
        float dx = (canvasWidth/k - imageWidth) / 2;
        float dy = (canvasHeight/k - imageHeight) / 2;

        Log.w(TAG, "--- draw image " + imageWidth + "x" + imageHeight +
                   "  => canvas " + canvasWidth + "x" + canvasHeight +
                   "   scale: " + k +
                   " dx:" + dx + " dy:" + dy);

        // рисуем изображение в его исходных координатах,
        // с учетом смещения и масштабирования до размеров PhotoView
        canvas.scale(k, k);
        // Translate comes after scale, so dx and dy are multiplied by k; swapping the two calls
        // would misplace the centring.
        canvas.translate(dx, dy);
        canvas.drawBitmap(bitmap, 0, 0, paint);
    }

}
