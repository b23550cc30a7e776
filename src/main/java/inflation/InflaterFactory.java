/*
 * Supplies the value of ViewPumpContextWrapper's lazy inflater. invoke builds a plain inflater
 * from the wrapper's base context. It then passes that inflater, the wrapper itself as the
 * context, and false to viewpump's inflater constructor, which it finds by reflection.
 */
package inflation;

import android.content.Context;
import android.view.LayoutInflater;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class InflaterFactory extends Lambda<LayoutInflater> implements Function0<LayoutInflater> {
    public final ViewPumpContextWrapper wrapper;

    @Override
    public LayoutInflater invoke() {
        // This uses the base context rather than the wrapper. LayoutInflater.from asks the
        // context's getSystemService for the inflater, and the wrapper would answer from this same
        // lazy value, recursing.
        LayoutInflater from = LayoutInflater.from(this.wrapper.getBaseContext());
        Intrinsics.checkExpressionValueIsNotNull(from, "LayoutInflater.from(baseContext)");
        ViewPumpContextWrapper viewPumpContextWrapper = this.wrapper;
        try {
            // viewpump's inflater class name starts with '-', so Java source cannot name it.
            return (LayoutInflater) Class.forName("io.github.inflationx.viewpump.internal.-ViewPumpLayoutInflater")
                    .getConstructor(LayoutInflater.class, Context.class, boolean.class)
                    .newInstance(from, viewPumpContextWrapper, false);
        } catch (ReflectiveOperationException e) {
            // Any failure to find or construct the class surfaces as an unchecked exception on
            // first inflater access.
            throw new IllegalStateException(e);
        }
    }

    public InflaterFactory(ViewPumpContextWrapper viewPumpContextWrapper) {
        // The 0 is the Lambda arity, matching Function0's no-argument invoke.
        super(0);
        this.wrapper = viewPumpContextWrapper;
    }
}
