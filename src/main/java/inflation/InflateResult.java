/*
 * Immutable value object that holds an inflated view together with the name, context and
 * attributes it came from. Only name and context are required. The view and attrs may be null.
 * equals compares all four fields pairwise, treating null as equal to null. hashCode and toString
 * follow the same field order, starting with the view.
 */
package inflation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import util.text.StringHelper;

public final class InflateResult {
    public final View view;
    public final String name;
    public final Context context;
    public final AttributeSet attrs;

    public InflateResult(View view, String name, Context context, AttributeSet attrs) {
        if (name == null) {
            Intrinsics.checkParameterIsNotNull(name, "name");
            throw null;
        }
        if (context == null) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            throw null;
        }
        // The view is not null-checked, so a result can carry no view.
        this.view = view;
        this.name = name;
        this.context = context;
        this.attrs = attrs;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof InflateResult) {
                InflateResult inflateResult = (InflateResult) obj;
                if (Intrinsics.areEqual(this.view, inflateResult.view) && Intrinsics.areEqual(this.name, inflateResult.name) && Intrinsics.areEqual(this.context, inflateResult.context) && Intrinsics.areEqual(this.attrs, inflateResult.attrs)) {
                    return true;
                }
            }
            return false;
        }
        // The same reference counts as equal without comparing fields.
        return true;
    }

    @Override
    public int hashCode() {
        View resultView = this.view;
        // The chain starts from the view's hash, or 0 when the view is null. Each later field is
        // added and then multiplied by 31, except the last one.
        int viewHash = (resultView != null ? resultView.hashCode() : 0) * 31;
        String str = this.name;
        int nameHash = (viewHash + (str != null ? str.hashCode() : 0)) * 31;
        Context ctx = this.context;
        int contextHash = (nameHash + (ctx != null ? ctx.hashCode() : 0)) * 31;
        AttributeSet attributeSet = this.attrs;
        return contextHash + (attributeSet != null ? attributeSet.hashCode() : 0);
    }

    @Override
    public String toString() {
        // Produces "InflateResult(view=..., name=..., context=..., attrs=...)".
        StringBuilder builder = StringHelper.newBuilder("InflateResult(view=");
        builder.append(this.view);
        builder.append(", name=");
        builder.append(this.name);
        builder.append(", context=");
        builder.append(this.context);
        builder.append(", attrs=");
        builder.append(this.attrs);
        builder.append(")");
        return builder.toString();
    }
}
