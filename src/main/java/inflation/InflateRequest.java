/*
 * Immutable value object that describes one view inflation request: a name, a context, optional
 * attributes and parent, and a fallback creator. The constructor rejects a null name, context or
 * fallback creator; attrs and parent may be null. equals, hashCode and toString all cover the same
 * five fields. Two requests are equal when each field pair is equal or both are null.
 */
package inflation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import io.github.inflationx.viewpump.FallbackViewCreator;
import kotlin.jvm.internal.Intrinsics;
import util.text.StringHelper;

public final class InflateRequest {

    public final String name;
    public final Context context;
    public final AttributeSet attrs;
    public final View parent;
    public final FallbackViewCreator fallbackViewCreator;

    public InflateRequest(String name, Context context, AttributeSet attrs, View parent, FallbackViewCreator fallbackViewCreator) {
        if (name == null) {
            Intrinsics.checkParameterIsNotNull(name, "name");
            // checkParameterIsNotNull throws for a null argument, so this throw is not expected to
            // run; it only ends the branch for the compiler.
            throw null;
        }
        if (context == null) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            throw null;
        }
        if (fallbackViewCreator == null) {
            Intrinsics.checkParameterIsNotNull(fallbackViewCreator, "fallbackViewCreator");
            throw null;
        }
        this.name = name;
        this.context = context;
        this.attrs = attrs;
        this.parent = parent;
        this.fallbackViewCreator = fallbackViewCreator;
    }

    // Default-argument constructor: bit 4 of the mask drops the attributes, bit 8 the parent
    public InflateRequest(String str, Context context, AttributeSet attributeSet, View view, FallbackViewCreator creator, int defaultsMask) {
        // Only bits 4 and 8 are read. A mask of 12 nulls both attrs and parent, a mask of 4 nulls
        // attrs only, and 0 keeps both.
        this(str, context, (defaultsMask & 4) != 0 ? null : attributeSet, (defaultsMask & 8) != 0 ? null : view, creator);
    }

    @Override
    public boolean equals(Object obj) {
        // The same reference is equal without comparing fields.
        if (this != obj) {
            if (obj instanceof InflateRequest) {
                InflateRequest inflateRequest = (InflateRequest) obj;
                if (Intrinsics.areEqual(this.name, inflateRequest.name) && Intrinsics.areEqual(this.context, inflateRequest.context) && Intrinsics.areEqual(this.attrs, inflateRequest.attrs) && Intrinsics.areEqual(this.parent, inflateRequest.parent) && Intrinsics.areEqual(this.fallbackViewCreator, inflateRequest.fallbackViewCreator)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String str = this.name;
        // Each step adds the next field's hash to the running value and multiplies by 31, with a
        // null field counting as 0. The last field is added without a further multiply.
        int nameHash = (str != null ? str.hashCode() : 0) * 31;
        Context ctx = this.context;
        int contextHash = (nameHash + (ctx != null ? ctx.hashCode() : 0)) * 31;
        AttributeSet attributeSet = this.attrs;
        int attrsHash = (contextHash + (attributeSet != null ? attributeSet.hashCode() : 0)) * 31;
        View view = this.parent;
        int parentHash = (attrsHash + (view != null ? view.hashCode() : 0)) * 31;
        FallbackViewCreator creator = this.fallbackViewCreator;
        return parentHash + (creator != null ? creator.hashCode() : 0);
    }

    @Override
    public String toString() {
        // Produces the form "InflateRequest(name=..., context=..., attrs=..., parent=...,
        // fallbackViewCreator=...)", using each field's own toString.
        StringBuilder builder = StringHelper.newBuilder("InflateRequest(name=");
        builder.append(this.name);
        builder.append(", context=");
        builder.append(this.context);
        builder.append(", attrs=");
        builder.append(this.attrs);
        builder.append(", parent=");
        builder.append(this.parent);
        builder.append(", fallbackViewCreator=");
        builder.append(this.fallbackViewCreator);
        builder.append(")");
        return builder.toString();
    }
}
