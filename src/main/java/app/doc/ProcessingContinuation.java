/*
 * Continuation for CameraDomain.loadResult: f saves the resumed value, sets the sign bit of label
 * and calls loadResult again with null and itself.
 */
package app.doc;

public final class ProcessingContinuation extends U1.b_2 {
    public Object result;
    public int label;
    public final CameraDomain owner;

    public ProcessingContinuation(CameraDomain owner, S1.d_2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object f(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.loadResult(null, this);
    }
}
