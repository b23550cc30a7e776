/*
 * A ContextWrapper that answers requests for the layout inflater service with viewpump's inflater
 * and passes every other service name to the base context. The inflater is built on first request
 * through an UnsafeLazyImpl over InflaterFactory and is then reused. That lazy does no locking, so
 * concurrent first requests could each build one. wrap is the static entry point and rejects a
 * null context.
 */
package inflation;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;

import kotlin.Lazy;
import kotlin.UnsafeLazyImpl;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class ViewPumpContextWrapper extends ContextWrapper {
    public static final KProperty[] delegatedProperties;
    public static final Companion companion;
    public final Lazy<LayoutInflater> inflater;

    static {
        KProperty[] properties = new KProperty[1];
        // Kotlin property metadata describing the inflater property and its getter signature.
        PropertyReference1Impl reference = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ViewPumpContextWrapper.class), "inflater", "getInflater()Lio/github/inflationx/viewpump/internal/-ViewPumpLayoutInflater;");
        properties[0] = Reflection.property1(reference);
        delegatedProperties = properties;
        companion = new Companion(null);
    }

    public ViewPumpContextWrapper(Context context, DefaultConstructorMarker marker) {
        super(context);
        InflaterFactory inflaterFactory = new InflaterFactory(this);
        // The factory gets this wrapper, but it reads the base context only when the value is
        // first requested.
        this.inflater = new UnsafeLazyImpl<>(inflaterFactory);
    }

    /**
     * Returns a new wrapper around the given context on each call.
     */
    public static final ContextWrapper wrap(Context context) {
        if (context == null) {
            Intrinsics.checkParameterIsNotNull(context, "base");
            throw null;
        }
        ViewPumpContextWrapper viewPumpContextWrapper = new ViewPumpContextWrapper(context, null);
        return viewPumpContextWrapper;
    }

    @Override
    public Object getSystemService(String str) {
        if (str != null) {
            // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE, so
            // LayoutInflater.from on this wrapper yields the viewpump inflater.
            if (Intrinsics.areEqual("layout_inflater", str)) {
                return this.inflater.getValue();
            }
            return super.getSystemService(str);
        }
        // A null service name is rejected instead of being passed to the base context.
        Intrinsics.checkParameterIsNotNull(str, "name");
        throw null;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }
    }
}
