/*
 * Converts images between Android and the engine library's Image type. It builds Bitmaps from a
 * file URI or from a camera ImageProxy, applying rotation, optional mirroring and cropping. It
 * also builds engine Images from a Bitmap, as raw RGBA rows, or from an ImageProxy. A YUV_420_888
 * frame is rebuilt from its three planes and their strides, while a JPEG frame is decoded from its
 * bytes. Both ImageProxy paths rotate the result with Rotate90 before returning it.
 */
package com.garretec.vision.domain;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.util.Log;

import androidx.camera.core.ImageProxy;
import androidx.camera.core.internal.utils.ImageUtil;

import com.garretec.common.Image;
import com.garretec.common.ImagePixelFormat;
import com.garretec.common.Size;
import com.garretec.common.YUVDimensions;
import com.garretec.common.YUVType;
import com.garretec.vision.helpers.Helper;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ImageFactory {

    final static private String TAG = "myapp.ImageFactory";

    // формирует Bitmap из файла
    public static Bitmap bitmapFromFile(Context context, Uri uri) throws Exception {
        // Loads the whole file into memory before decoding; BitmapFactory returns null if the
        // bytes are not an image.
        Log.d(TAG, "bitmapFromFile  uri: " + uri);
        byte[] imgData = Helper.loadFile(context, uri);
        return BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
    }

    // формирует Bitmap по кадру видеопотока
    public static Bitmap bitmapFromImageProxy(ImageProxy frame, Boolean mirror) throws Exception {

        // (а) преобразовываем кадр из YUV в растровое изображение RGB
        // (b) поворачиваем изображение на 90 градусов
        // (с) вырезаем изображение, как подсказывает нам frame.getCropRect()

        Bitmap bitmap = frame.toBitmap();

        // Built from the inverse of the sensor-to-buffer transform; the rotation and mirror are
        // then appended to it.
        Matrix frameToCanvas = new Matrix();

        // обратное преобразование из буфера в координаты сенсора
        frame.getImageInfo().getSensorToBufferTransformMatrix().invert(frameToCanvas);

        // Post-operations apply after the inverse, so the rotation acts on the already inverted
        // coordinates.
        frameToCanvas.postRotate(90f); // rotate as needed

        // Mirroring flips the y axis after the rotation.
        if (mirror)
            frameToCanvas.postScale(1.0f, -1.0f);

        Rect rect = frame.getCropRect();

        Log.d(TAG, "bitmapFromImageProxy   crop: " + rect.width() + "x" + rect.height());

        // The crop rectangle is taken in the converted bitmap's coordinates and must lie inside
        // it, otherwise createBitmap throws. Filtering is off for the transformed copy.
        return Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height(), frameToCanvas, false);
    }

    // формирует Image (из СЭ) по Bitmap
    public static Image imageFromBitmap(Bitmap bitmap) throws Exception {
        // getByteCount equals rowBytes × height, so the buffer fits every row including padding.
        ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());

        // The cast binds the call to Buffer.rewind, which also links on runtimes where ByteBuffer
        // has no rewind override of its own.
        bitmap.copyPixelsToBuffer(buffer);
        ((Buffer) buffer).rewind();

        // allocate creates a heap buffer, so array() returns its backing array with no extra copy.
        byte[] bytes = buffer.array();

        // Row stride is passed separately because rows may be padded. IPF_RGBA matches the byte
        // order that copyPixelsToBuffer produces for ARGB_8888 bitmaps, so other bitmap configs do
        // not fit this format.
        int stride = bitmap.getRowBytes();
        return Image.FromBufferExtended(bytes, bitmap.getWidth(), bitmap.getHeight(), stride, ImagePixelFormat.IPF_RGBA, 1);
    }

    // формирует Image (из СЭ) по ImageProxy-кадру видеопотока
    public static Image imageFromImageProxy(ImageProxy proxy) throws Exception {

        // Width and height are taken before conversion, so the log below can show the size change
        // caused by the rotation.
        Image img = null;
        int w = proxy.getWidth();
        int h = proxy.getHeight();

        int format = proxy.getFormat();
        if (format == ImageFormat.YUV_420_888) {
            img = by_YUV_420_888(proxy);
        } else if (format == ImageFormat.JPEG) {
            img = by_JPEG(proxy);
        } else {
            // Formats other than YUV_420_888 and JPEG are rejected with their readable name.
            throw new Exception ("Unsupported image format " + printImageFormat(format));
        }

        img.Rotate90(1);

        Size rotatedSize = img.GetSize();
        Log.d(TAG, "imageFromImageProxy " + w + "x" + h + " format: " + printImageFormat(format) +
                " => " + rotatedSize.getWidth() + "x" + rotatedSize.getHeight());

        return img;
    }


    private static Image by_JPEG(ImageProxy proxy) throws Exception {
        // Extracts the compressed JPEG bytes from the frame, and the engine decodes them like a
        // file.
        byte[] buf = ImageUtil.jpegImageToJpegByteArray(proxy);
        Image img = Image.FromFileBuffer(buf);
        return img;
    }

    // собирает Image из трёх плоскостей кадра YUV_420_888
    private static Image by_YUV_420_888(ImageProxy proxy) throws Exception {
        int w = proxy.getWidth();
        int h = proxy.getHeight();

        // ######## эти параметры нехило помогают нам доставать пиксели из буфера
        ImageProxy.PlaneProxy planeY = proxy.getPlanes()[0];
        // Planes 0, 1 and 2 hold Y, U and V for YUV_420_888. Each plane's pixel and row strides go
        // into YUVDimensions so the engine can step over interleaved or padded bytes.
        ImageProxy.PlaneProxy planeU = proxy.getPlanes()[1];
        ImageProxy.PlaneProxy planeV = proxy.getPlanes()[2];
        YUVDimensions yuvDims = new YUVDimensions(
                planeY.getPixelStride(),
                planeY.getRowStride(),
                planeU.getPixelStride(),
                planeU.getRowStride(),
                planeV.getPixelStride(),
                planeV.getRowStride(),
                w,
                h,
                YUVType.YUVTYPE_420_888);

        ByteBuffer bufY = planeY.getBuffer();
        ByteBuffer bufU = planeU.getBuffer();
        ByteBuffer bufV = planeV.getBuffer();

        // Every plane, chroma included, gets an array of rowStride × h. Only the bytes remaining
        // in the buffer are copied, and the tail of the array stays zero.
        byte[] imgY = getByteArrayFromByteBuffer(bufY, planeY.getRowStride(), h);
        byte[] imgU = getByteArrayFromByteBuffer(bufU, planeU.getRowStride(), h);
        byte[] imgV = getByteArrayFromByteBuffer(bufV, planeV.getRowStride(), h);

        Image img = Image.FromYUV(imgY, imgU, imgV, yuvDims);
        return img;
    }


    /**
     * Copies from the buffer's current position and advances it. The buffer's remaining bytes must
     * not exceed height × rowStride; for example, a rowStride of 640 and a height of 480 allow at
     * most 307200.
     */
    private static byte[] getByteArrayFromByteBuffer(ByteBuffer byteBuffer, int rowStride, int height) {
        int bytesPerPixel = 1;
        int bytesRemaining = byteBuffer.remaining();
        byte[] newArray = new byte[height * rowStride * bytesPerPixel];
        byteBuffer.get(newArray, 0, bytesRemaining);
        return newArray;
    }


    /**
     * Unknown codes are printed as "(int)" followed by the number, so the log still shows the
     * value.
     */
    private static String printImageFormat(int value) {
        switch (value) {
            case ImageFormat.JPEG: return "JPEG";
            case ImageFormat.NV16: return "NV16";
            case ImageFormat.NV21: return "NV21";
            case ImageFormat.YUV_420_888: return "YUV_420_888";
            case ImageFormat.YUV_422_888: return "YUV_422_888";
            case ImageFormat.YUV_444_888: return "YUV_444_888";
            case ImageFormat.YUY2: return "YUY2";
            default: return "(int)" + value;
        }
    }

}
