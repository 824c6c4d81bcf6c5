/*
 * Continuation for CameraDomain.processFrame holding a domain, frame and bitmap; f stores the
 * resumed value, sets the sign bit of label and re-enters processFrame, passing itself and null
 * for the other arguments.
 */
package app.doc;

import android.graphics.Bitmap;

import model.DetectionFrame;

public final class BitmapContinuation extends U1.b_2 {
    public CameraDomain domain;
    public DetectionFrame frame;
    public Bitmap bitmap;
    public Object result;
    public int label;
    public final CameraDomain owner;

    public BitmapContinuation(CameraDomain owner, S1.d_2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object f(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return CameraDomain.processFrame(this.owner, null, null, this);
    }
}
