/*
 * Stateless DomainState marking that nothing was found, shared as INSTANCE; every NotFoundResult
 * equals every other and all share one constant hash code.
 */
package app.doc;

public final class NotFoundResult implements DomainState {
    public static final NotFoundResult INSTANCE;

    static {
        INSTANCE = new NotFoundResult();
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof NotFoundResult)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return -1731745480;
    }

    @Override
    public String toString() {
        return "NOT_FOUND";
    }
}
