/*
 * Zero-argument function whose kind picks which key collection invoke returns, shared through five
 * static instances.
 */
package app.ui;

import app.model.BankAccountFieldKeys;
import app.model.BankRequisiteKeys;
import app.model.BarcodeTypes;
import app.model.MaskedFieldKeys;
import app.util.BitmapLoader;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ItemSupplier extends Lambda implements Function0 {
    /**
     * Static names and kinds map as kind 0 to the BitmapLoader dictionary keys, 1 to
     * BankAccountFieldKeys, 2 to BarcodeTypes keys, 3 to MaskedFieldKeys and 4 to
     * BankRequisiteKeys.
     */
    static public final ItemSupplier dictionaryKeys = new ItemSupplier(0, 0);

    static public final ItemSupplier formats = new ItemSupplier(0, 1);

    static public final ItemSupplier keys = new ItemSupplier(0, 2);

    static public final ItemSupplier types = new ItemSupplier(0, 3);

    static public final ItemSupplier defaults = new ItemSupplier(0, 4);

    public final int kind;

    public ItemSupplier(
            final int arity,
            final int kind
    ) {
        super(arity);
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        switch (kind){
            case 0:
            return BitmapLoader.dictionary.keySet();
            case 1:
                return BankAccountFieldKeys.keys;
            case 2:
                return BarcodeTypes.types.keySet();
            case 3:
                return MaskedFieldKeys.keys;
            // Kind 4 and any other value outside 0 to 3 fall here.
            default:
                return BankRequisiteKeys.keys;
        }
    }
}
