/*
 * DomainState wrapping a successful ProcessingResultValue; hashing uses that value, equality holds
 * for the same object or another SuccessResult whose value passes h.a, and toString prints
 * SUCCESS(result=...).
 */
package app.doc;

import a2.h;

import model.ProcessingResultValue;

public final class SuccessResult implements DomainState {
    public final ProcessingResultValue result;

    public SuccessResult(ProcessingResultValue result) {
        this.result = result;
    }

    @Override
    public int hashCode() {
        // Throws NullPointerException if result is null.
        return this.result.hashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof SuccessResult) {
                SuccessResult success = (SuccessResult) other;
                if (h.a(this.result, success.result)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public String toString() {
        return "SUCCESS(result=" + this.result + ")";
    }
}
