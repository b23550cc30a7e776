/*
 * Wraps a ContentResolver so it can be passed around; the Context argument is not stored.
 */
package app.model;

import android.content.ContentResolver;
import android.content.Context;

public class ResolverHolder {

    public ContentResolver resolver;
    public ResolverHolder(ContentResolver resolver, Context context){

        this.resolver = resolver;
    }
}
