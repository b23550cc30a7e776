/*
 * Holds seven int constants in one public array, listed in ascending order.
 */
package styleable;

public final class ViewAttrs {
    public static final int ATTRS[] = {
            2130969180,
            2130969181,
            2130969182,
            2130969183,
            2130969184,
            2130969185,
            2130969186
    };
}
