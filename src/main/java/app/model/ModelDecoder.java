/*
 * Decodes one JSON object into a model value and acts as a one-argument Kotlin function that
 * mapping helpers can take. The constructor fixes which model to build and which key selects the
 * localized string inside the nested name and description objects. invoke reads the fields that
 * model needs and returns a new instance. Any JSON or cast error reaches the caller unwrapped
 * through sneakyThrow.
 */
package app.model;

import app.option.LabelOption;
import app.option.PlainOption;
import app.option.PrioritizedOption;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.json.JSONObject;

public final class ModelDecoder extends Lambda implements Function1
{
    /**
     * Selects the output: 0 gives BankCardType, 1 gives DocumentClass, 2 gives PlainOption, 3
     * gives LabelOption, and any other value gives PrioritizedOption.
     */
    public final int type;
    /**
     * Key read inside the nested objects: for a key k, the name comes from json.name[k].
     */
    public final String key;

    public ModelDecoder(String key, int type)
    {
        // Declares arity 1 to the Kotlin Lambda base class.
        super(1);
        this.type = type;
        this.key = key;
    }

    // Builds the model selected by type from one JSON entry, reading localized texts under key.
    @Override
    public final Object invoke(Object value)
    {
        try
        {
            // Anything other than a JSONObject fails this cast. A null passes the cast and is then
            // rejected by checkNotNullParameter.
            JSONObject json = (JSONObject) value;
            switch (type)
            {
                case 0:
                {
                    Intrinsics.checkNotNullParameter(json, "json");
                    // getJSONObject and getString throw JSONException when name or the key inside
                    // it is missing, so every entry must carry a name for the configured key.
                    String name = json.getJSONObject("name").getString(key);
                    Intrinsics.checkNotNullExpressionValue(name, "getString(...)");
                    // Bank card types require a priority, and getInt throws if it is absent or not
                    // numeric.
                    int priority = json.getInt("priority");
                    return new BankCardType(name, priority);
                }
                case 1:
                {
                    Intrinsics.checkNotNullParameter(json, "json");
                    String name = json.getJSONObject("name").getString(key);
                    Intrinsics.checkNotNullExpressionValue(name, "getString(...)");
                    String icon = json.getString("icon");
                    Intrinsics.checkNotNullExpressionValue(icon, "getString(...)");
                    int multimode = json.getInt("multimode");
                    int priority = json.getInt("priority");
                    JSONObject description_json = json.optJSONObject("description");
                    // The description is optional: if it is absent or not an object, the result is
                    // null, but a description object that is present must contain the key.
                    String description = description_json != null ? description_json.getString(key) : null;
                    return new DocumentClass(name, icon, multimode, priority, description);
                }
                case 2:
                {
                    Intrinsics.checkNotNullParameter(json, "json");
                    String name = json.getJSONObject("name").getString(key);
                    Intrinsics.checkNotNullExpressionValue(name, "getString(...)");
                    return new PlainOption(name);
                }
                case 3:
                {
                    Intrinsics.checkNotNullParameter(json, "json");
                    String name = json.getJSONObject("name").getString(key);
                    Intrinsics.checkNotNullExpressionValue(name, "getString(...)");
                    return new LabelOption(name);
                }
                default:
                {
                    Intrinsics.checkNotNullParameter(json, "json");
                    String name = json.getJSONObject("name").getString(key);
                    Intrinsics.checkNotNullExpressionValue(name, "getString(...)");
                    // Unlike the other cases, a missing or unparsable priority defaults to 0 here.
                    int priority = json.optInt("priority", 0);
                    return new PrioritizedOption(name, priority);
                }
            }
        }
        catch (Throwable thrown)
        {
            // Rethrows the original throwable without wrapping, so callers see the JSONException
            // or ClassCastException itself.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as JSON errors) unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The cast to T is erased at runtime, so any Throwable passes through without a throws
        // clause. The RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
