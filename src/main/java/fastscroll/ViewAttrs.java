/*
 * Holds twelve int constants in one public array, in ascending order.
 */
package fastscroll;

public final class ViewAttrs {
    public static final int[] ATTRS = {2130968897, 2130968898, 2130968899, 2130968903, 2130968904, 2130968905, 2130968906, 2130968907, 2130968908, 2130968909, 2130968910, 2130968911};

}
