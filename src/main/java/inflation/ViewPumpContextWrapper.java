package inflation;

import android.content.Context;
import android.content.ContextWrapper;

import i.h.b.h_2;
import i.h.b.j_2;

public final class ViewPumpContextWrapper extends ContextWrapper {
    public static final i.i.d_2[] delegatedProperties;
    public static final Companion companion;
    public final i.b_2 inflater;

    static {
        // delegatedProperties is filled before companion is created; it holds the single reference
        // describing the inflater property.
        i.i.d_2[] properties = new i.i.d_2[1];
        h_2 reference = new h_2(j_2.a(ViewPumpContextWrapper.class), "inflater", "getInflater()Lio/github/inflationx/viewpump/internal/-ViewPumpLayoutInflater;");
        j_2.a.getClass();
        properties[0] = reference;
        delegatedProperties = properties;
        companion = new Companion(null);
    }

    public ViewPumpContextWrapper(Context context, i.h.b.e_2 marker) {
        super(context);
        // The factory keeps this wrapper so the inflater it builds can take the wrapper as its
        // context.
        InflaterFactory inflaterFactory = new InflaterFactory(this);
        this.inflater = new i.f_2<>(inflaterFactory);
    }

    public static final ContextWrapper wrap(Context context) {
        companion.getClass();
        // A null base context fails before any wrapper is built.
        if (context == null) {
            i.h.b.f_2.e("base");
            throw null;
        }
        ViewPumpContextWrapper viewPumpContextWrapper = new ViewPumpContextWrapper(context, null);
        return viewPumpContextWrapper;
    }

    @Override
    public Object getSystemService(String str) {
        if (str != null) {
            // Only "layout_inflater" is answered from the inflater field. Every other service
            // comes from the base context.
            if (i.h.b.f_2.a("layout_inflater", str)) {
                i.i.d_2 property = delegatedProperties[0];
                return (g.a.a.a.h.d_2) this.inflater.getValue();
            }
            return super.getSystemService(str);
        }
        // A null service name is rejected rather than passed to the base context.
        i.h.b.f_2.e("name");
        throw null;
    }

    public static final class Companion {
        public Companion(i.h.b.e_2 marker) {
        }
    }
}
