/*
 * Groups attribute resource ids into three constant int arrays; each array lists its ids in
 * ascending numeric order, so a given id keeps a fixed index within its array.
 */
package app.attrs;

// Styleable attribute id arrays.
public final class AttrIds {
    public static final int[] attrsPrimary = {2130968660, 2130968662, 2130969062, 2130969239, 2130969240};

    public static final int[] attrsExtended = {
            16843037,
            2130969070,
            2130969071,
            2130969072,
            2130969073,
            2130969074,
            2130969075,
            2130969076,
            2130969077,
            2130969078,
            2130969079,
            2130969080,
            2130969081,
    };

    public static final int[] attrsStyle = {
        2130968914, 2130969256
    };

}
