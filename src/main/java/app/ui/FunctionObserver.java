package app.ui;

import androidx.lifecycle.Observer;

/**
 * Adapts a one-argument function to a LiveData Observer. Equality and hash follow the wrapped
 * function, so two wrappers of one function count as the same observer.
 */
public final class FunctionObserver implements Observer {
    public final Z1.l_2 function;

    public FunctionObserver(Z1.l_2 function) {
        this.function = function;
    }

    @Override
    public final void onChanged(Object obj) {
        function.j(obj);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof Observer) {
            return (obj instanceof FunctionObserver) && a2.h.a(function, ((FunctionObserver) obj).function);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return function.hashCode();
    }
}
