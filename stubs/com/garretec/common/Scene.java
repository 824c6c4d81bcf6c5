/*
 * Stand-in for the native recognition SDK (helper, not an SDK class of its own): what the
 * stand-in engines measure in an image. Everything is computed from the pixels:
 *  - luminance (Y = 0.299 R + 0.587 G + 0.114 B) and its spread over a grid of cells
 *    (cells of `step` x `step` pixels, at most 256 cells along a side);
 *  - blank: the luminance standard deviation over the cells is below BLANK_STD (8 of 255);
 *  - background: the median luminance of the border cells; content box: the bounding box of the
 *    cells whose luminance differs from the background by more than FOREGROUND_DIFF (40 of 255),
 *    or none when fewer than 1/500 of the cells (at least 2) do;
 *  - contrast (luminance standard deviation) and sharpness (mean absolute difference of
 *    neighbouring pixels) inside a rectangle; grey thumbnails of a rectangle;
 *  - barcodes: handed on to ZXing (com.google.zxing:core), which decodes them for real
 *    (hybrid binariser first, global histogram binariser when that finds nothing).
 */
package com.garretec.common;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Binarizer;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;
import com.google.zxing.qrcode.detector.FinderPattern;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Scene {
    public static final double BLANK_STD = 8.0;
    public static final int FOREGROUND_DIFF = 40;
    private static final int GRID_MAX = 256;

    private final int width, height;
    private final byte[] rgba;
    private final byte[] luma;
    private final int step, gw, gh;
    private final int[] grid;
    private final double mean, std;
    private List<Barcode> barcodes;

    private Scene(Image image) {
        rgba = image.pixels();
        width = image.width;
        height = image.height;
        luma = new byte[width * height];
        for (int i = 0, n = width * height; i < n; i++) {
            int o = i * 4;
            luma[i] = (byte) (((rgba[o] & 0xFF) * 299 + (rgba[o + 1] & 0xFF) * 587 + (rgba[o + 2] & 0xFF) * 114 + 500) / 1000);
        }
        step = Math.max(1, (Math.max(width, height) + GRID_MAX - 1) / GRID_MAX);
        gw = (width + step - 1) / step;
        gh = (height + step - 1) / step;
        grid = new int[gw * gh];
        double sum = 0, sum2 = 0;
        for (int cy = 0; cy < gh; cy++)
            for (int cx = 0; cx < gw; cx++) {
                int s = 0, n = 0;
                for (int y = cy * step; y < Math.min(height, (cy + 1) * step); y++)
                    for (int x = cx * step; x < Math.min(width, (cx + 1) * step); x++) {
                        s += luma[y * width + x] & 0xFF;
                        n++;
                    }
                int v = s / n;
                grid[cy * gw + cx] = v;
                sum += v;
                sum2 += (double) v * v;
            }
        mean = sum / grid.length;
        std = Math.sqrt(Math.max(0, sum2 / grid.length - mean * mean));
    }

    /** Measures an image (the image must not be cleared). */
    public static Scene of(Image image) {
        return new Scene(image);
    }

    public int width() { return width; }

    public int height() { return height; }

    public double luminanceMean() { return mean; }

    public double luminanceStd() { return std; }

    public boolean isBlank() { return std < BLANK_STD; }

    public Rectangle whole() { return new Rectangle(0, 0, width, height); }

    /** Bounding box of the content that stands out from the background, or null. */
    public Rectangle contentBox() {
        int[] border = new int[2 * gw + 2 * gh];
        int nb = 0;
        for (int cx = 0; cx < gw; cx++) { border[nb++] = grid[cx]; border[nb++] = grid[(gh - 1) * gw + cx]; }
        for (int cy = 0; cy < gh; cy++) { border[nb++] = grid[cy * gw]; border[nb++] = grid[cy * gw + gw - 1]; }
        int[] sorted = Arrays.copyOf(border, nb);
        Arrays.sort(sorted);
        int background = sorted[nb / 2];
        int minX = gw, minY = gh, maxX = -1, maxY = -1, count = 0;
        for (int cy = 0; cy < gh; cy++)
            for (int cx = 0; cx < gw; cx++)
                if (Math.abs(grid[cy * gw + cx] - background) > FOREGROUND_DIFF) {
                    count++;
                    minX = Math.min(minX, cx);
                    maxX = Math.max(maxX, cx);
                    minY = Math.min(minY, cy);
                    maxY = Math.max(maxY, cy);
                }
        if (count < Math.max(2, grid.length / 500)) return null;
        int x0 = minX * step, y0 = minY * step;
        int x1 = Math.min(width, (maxX + 1) * step), y1 = Math.min(height, (maxY + 1) * step);
        return new Rectangle(x0, y0, x1 - x0, y1 - y0);
    }

    /** Luminance standard deviation inside the rectangle (0..127.5). */
    public double contrast(Rectangle r) {
        int[] b = clip(r);
        double sum = 0, sum2 = 0;
        long n = 0;
        for (int y = b[1]; y < b[3]; y += step)
            for (int x = b[0]; x < b[2]; x += step) {
                int v = luma[y * width + x] & 0xFF;
                sum += v;
                sum2 += (double) v * v;
                n++;
            }
        if (n == 0) return 0;
        double m = sum / n;
        return Math.sqrt(Math.max(0, sum2 / n - m * m));
    }

    /** Mean absolute luminance difference of horizontally and vertically neighbouring pixels inside the rectangle. */
    public double sharpness(Rectangle r) {
        int[] b = clip(r);
        double sum = 0;
        long n = 0;
        for (int y = b[1]; y < b[3] - 1; y += step)
            for (int x = b[0]; x < b[2] - 1; x += step) {
                int v = luma[y * width + x] & 0xFF;
                sum += Math.abs(v - (luma[y * width + x + 1] & 0xFF)) + Math.abs(v - (luma[(y + 1) * width + x] & 0xFF));
                n++;
            }
        return n == 0 ? 0 : sum / (2.0 * n);
    }

    /** n x n mean luminances of the rectangle, row by row. */
    public double[] thumbnail(Rectangle r, int n) {
        int[] b = clip(r);
        double[] out = new double[n * n];
        int w = b[2] - b[0], h = b[3] - b[1];
        for (int ty = 0; ty < n; ty++)
            for (int tx = 0; tx < n; tx++) {
                int xs = b[0] + tx * w / n, xe = Math.max(xs + 1, b[0] + (tx + 1) * w / n);
                int ys = b[1] + ty * h / n, ye = Math.max(ys + 1, b[1] + (ty + 1) * h / n);
                int sx = Math.max(1, (xe - xs) / 8), sy = Math.max(1, (ye - ys) / 8);
                double s = 0;
                int c = 0;
                for (int y = ys; y < Math.min(ye, height); y += sy)
                    for (int x = xs; x < Math.min(xe, width); x += sx) {
                        s += luma[y * width + x] & 0xFF;
                        c++;
                    }
                out[ty * n + tx] = c == 0 ? 0 : s / c;
            }
        return out;
    }

    /** A new image holding the pixels under the rectangle (clipped to the image). */
    public Image crop(Rectangle r) {
        int[] b = clip(r);
        int w = b[2] - b[0], h = b[3] - b[1];
        if (w <= 0 || h <= 0) throw new IllegalArgumentException("empty crop " + r);
        byte[] px = new byte[w * h * 4];
        for (int y = 0; y < h; y++) System.arraycopy(rgba, ((b[1] + y) * width + b[0]) * 4, px, y * w * 4, w * 4);
        return new Image(w, h, px);
    }

    /** The four corners of a rectangle as a quadrangle (top-left, top-right, bottom-right, bottom-left). */
    public static Quadrangle quad(Rectangle r) {
        double x0 = r.getX(), y0 = r.getY(), x1 = r.getX() + r.getWidth(), y1 = r.getY() + r.getHeight();
        return new Quadrangle(new Point(x0, y0), new Point(x1, y0), new Point(x1, y1), new Point(x0, y1));
    }

    private int[] clip(Rectangle r) {
        int x0 = Math.max(0, r.getX()), y0 = Math.max(0, r.getY());
        int x1 = Math.min(width, r.getX() + r.getWidth()), y1 = Math.min(height, r.getY() + r.getHeight());
        return new int[] {x0, y0, Math.max(x0, x1), Math.max(y0, y1)};
    }

    // ---------------------------------------------------------------- barcodes (ZXing)

    /** The barcodes ZXing decodes in the image, limited to the given SDK symbology names (null: all). */
    public List<Barcode> barcodes(Collection<String> symbologies) {
        if (barcodes == null) barcodes = decodeAll();
        List<Barcode> out = new ArrayList<>();
        for (Barcode b : barcodes) if (symbologies == null || symbologies.contains(b.type())) out.add(b);
        return out;
    }

    private List<Barcode> decodeAll() {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        List<BarcodeFormat> formats = new ArrayList<>();
        for (BarcodeFormat f : BarcodeFormat.values()) if (sdkName(f) != null) formats.add(f);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        LuminanceSource source = new PlanarYUVLuminanceSource(luma, width, height, 0, 0, width, height, false);
        Result[] results = new Result[0];
        for (Binarizer binarizer : new Binarizer[] {new HybridBinarizer(source), new GlobalHistogramBinarizer(source)}) {
            try {
                results = new GenericMultipleBarcodeReader(new MultiFormatReader()).decodeMultiple(new BinaryBitmap(binarizer), hints);
            } catch (ReaderException | RuntimeException e) { // ZXing found nothing (or tripped over the image)
                results = new Result[0];
            }
            if (results.length > 0) break;
        }
        Map<String, Barcode> found = new LinkedHashMap<>();
        for (Result r : results) {
            String type = sdkName(r.getBarcodeFormat());
            if (type == null) continue;
            Quadrangle q = quadOf(r);
            if (q == null) continue;
            String identity = type + "\u0000" + r.getText();
            if (!found.containsKey(identity)) found.put(identity, new Barcode(type, r.getText(), payloadBytes(r), q, boxOf(q)));
        }
        return new ArrayList<>(found.values());
    }

    private static String sdkName(BarcodeFormat f) {
        switch (f) {
            case EAN_13:
            case UPC_A: return "EAN_13_UPC_A";
            case MAXICODE:
            case RSS_14:
            case RSS_EXPANDED:
            case UPC_EAN_EXTENSION: return null;
            default: return Barcode.SYMBOLOGIES.contains(f.name()) ? f.name() : null;
        }
    }

    @SuppressWarnings("unchecked")
    private static byte[] payloadBytes(Result r) {
        Map<ResultMetadataType, Object> meta = r.getResultMetadata();
        Object segments = meta == null ? null : meta.get(ResultMetadataType.BYTE_SEGMENTS);
        if (segments instanceof List) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (byte[] s : (List<byte[]>) segments) out.write(s, 0, s.length);
            return out.toByteArray();
        }
        return r.getText() == null ? new byte[0] : r.getText().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * The quadrangle from ZXing's result points: for QR codes the parallelogram on the three
     * finder-pattern centres (bottom-left, top-left, top-right), pushed out by 3.5 modules (ZXing's
     * module size estimate) to the code's corners; for linear codes (two points on the scan line) a band a third as high as it is
     * long; otherwise the extreme points (top-left, top-right, bottom-right, bottom-left).
     */
    private Quadrangle quadOf(Result r) {
        List<ResultPoint> pts = new ArrayList<>();
        if (r.getResultPoints() != null) for (ResultPoint p : r.getResultPoints()) if (p != null) pts.add(p);
        if (pts.isEmpty()) return null;
        if (r.getBarcodeFormat() == BarcodeFormat.QR_CODE && pts.size() >= 3) {
            ResultPoint bl = pts.get(0), tl = pts.get(1), tr = pts.get(2);
            double ax = tr.getX() - tl.getX(), ay = tr.getY() - tl.getY(); // along the top edge
            double bx = bl.getX() - tl.getX(), by = bl.getY() - tl.getY(); // along the left edge
            double la = Math.max(1e-6, Math.hypot(ax, ay)), lb = Math.max(1e-6, Math.hypot(bx, by));
            // finder-pattern centres lie 3.5 modules inside the corners
            double m = 3.5 * (tl instanceof FinderPattern ? ((FinderPattern) tl).getEstimatedModuleSize() : Math.min(la, lb) / 14.0);
            double ux = ax / la * m, uy = ay / la * m, vx = bx / lb * m, vy = by / lb * m;
            double brx = bl.getX() + tr.getX() - tl.getX(), bry = bl.getY() + tr.getY() - tl.getY();
            return new Quadrangle(new Point(tl.getX() - ux - vx, tl.getY() - uy - vy), new Point(tr.getX() + ux - vx, tr.getY() + uy - vy),
                    new Point(brx + ux + vx, bry + uy + vy), new Point(bl.getX() - ux + vx, bl.getY() - uy + vy));
        }
        if (pts.size() <= 2) {
            ResultPoint a = pts.get(0), b = pts.get(pts.size() - 1);
            double dx = b.getX() - a.getX(), dy = b.getY() - a.getY();
            double nx = -dy / 6, ny = dx / 6; // half-height len/6 along the normal
            return new Quadrangle(new Point(a.getX() - nx, a.getY() - ny), new Point(b.getX() - nx, b.getY() - ny),
                    new Point(b.getX() + nx, b.getY() + ny), new Point(a.getX() + nx, a.getY() + ny));
        }
        ResultPoint tl = pts.get(0), tr = tl, br = tl, bl = tl;
        for (ResultPoint p : pts) {
            if (p.getX() + p.getY() < tl.getX() + tl.getY()) tl = p;
            if (p.getX() + p.getY() > br.getX() + br.getY()) br = p;
            if (p.getX() - p.getY() > tr.getX() - tr.getY()) tr = p;
            if (p.getX() - p.getY() < bl.getX() - bl.getY()) bl = p;
        }
        return new Quadrangle(new Point(tl.getX(), tl.getY()), new Point(tr.getX(), tr.getY()),
                new Point(br.getX(), br.getY()), new Point(bl.getX(), bl.getY()));
    }

    private Rectangle boxOf(Quadrangle q) {
        double x0 = Double.MAX_VALUE, y0 = Double.MAX_VALUE, x1 = -Double.MAX_VALUE, y1 = -Double.MAX_VALUE;
        for (int i = 0; i < 4; i++) {
            Point p = q.GetPoint(i);
            x0 = Math.min(x0, p.getX());
            y0 = Math.min(y0, p.getY());
            x1 = Math.max(x1, p.getX());
            y1 = Math.max(y1, p.getY());
        }
        int ix0 = (int) Math.max(0, Math.floor(x0)), iy0 = (int) Math.max(0, Math.floor(y0));
        int ix1 = (int) Math.min(width, Math.ceil(x1)), iy1 = (int) Math.min(height, Math.ceil(y1));
        return new Rectangle(ix0, iy0, Math.max(1, ix1 - ix0), Math.max(1, iy1 - iy0));
    }
}
