/*
 * Continuation for DocUniSession.processImage: f stores the resumed value, sets the sign bit of
 * label and calls processImage again with null and itself.
 */
package app.doc;

public final class ResultContinuation extends U1.b_2 {
    public Object result;
    public int label;
    public final DocUniSession owner;

    public ResultContinuation(DocUniSession owner, S1.d_2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object f(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.processImage(null, this);
    }
}
