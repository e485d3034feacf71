/*
 * Holds one public constant array of eight attribute resource ids, shared by every caller as a
 * single array instance.
 */
package app.picker;

/**
 * Styleable attribute resource ids.
 */
public final class PickerAttrIds {
    public static final int[] resourceIds = {
        0x7f040137,
        0x7f040138,
        0x7f040279,
        0x7f040281,
        0x7f0402f6,
        0x7f0402f7,
        0x7f0402f8,
        0x7f0403fd
    };
}
