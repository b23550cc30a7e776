package inflation;

import android.view.LayoutInflater;

public final class InflaterFactory extends i.h.b.g_2 implements i.h.a.a<g.a.a.a.h.d_2> {
    public final ViewPumpContextWrapper wrapper;

    @Override
    public Object a() {
        Object inflaterCompanion = g.a.a.a.h.d_2.g_3;
        // Uses the base context, not the wrapper. LayoutInflater.from calls getSystemService,
        // which on the wrapper would route back to this inflater and recurse.
        LayoutInflater from = LayoutInflater.from(this.wrapper.getBaseContext());
        i.h.b.f_2.b(from, "LayoutInflater.from(baseContext)");
        ViewPumpContextWrapper viewPumpContextWrapper = this.wrapper;
        return new g.a.a.a.h.d_2(from, viewPumpContextWrapper, false);
    }

    public InflaterFactory(ViewPumpContextWrapper viewPumpContextWrapper) {
        super(0);
        this.wrapper = viewPumpContextWrapper;
    }
}
