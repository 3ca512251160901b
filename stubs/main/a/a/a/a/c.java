package a.a.a.a;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the crash kit's entry point (not served), under the name the code uses:
 * a(context, kits...) sets the kit framework up once with the given kits. It sends nothing
 * anywhere; it keeps the application context and the kits it was started with.
 */
public class c {

    private static c instance;

    private final Context context;
    private final List<Object> kits;

    private c(Context context, Object[] kits) {
        this.context = context.getApplicationContext();
        this.kits = Collections.unmodifiableList(Arrays.asList(kits));
    }

    /** Starts the framework with the kits; later calls return the first instance. */
    public static synchronized c a(Context context, Object... kits) {
        if (instance == null) {
            instance = new c(context, kits);
        }
        return instance;
    }
}
