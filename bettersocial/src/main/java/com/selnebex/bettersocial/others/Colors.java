/*
 * Maps sixteen color names to numeric data values 0 to 15 and converts a color's value into the
 * value used for a given kind of block or item. Lookups go by name, case-insensitively, or by
 * numeric value, and return null or a supplied default when nothing matches. Bed, glass, wool,
 * carpet and concrete use the reversed value (15 minus data), while dye and banner use the value
 * as it is. forMaterial picks between these by testing the material's name.
 */
package com.selnebex.bettersocial.others;

import javax.annotation.Nonnull;

import org.bukkit.Material;

public enum Colors {

    BLACK(0),
    RED(1),
    GREEN(2),
    BROWN(3),

    BLUE(4),
    PURPLE(5),
    CYAN(6),
    LIGHT_GRAY(7),

    GRAY(8),
    PINK(9),
    LIME(10),
    YELLOW(11),

    LIGHT_BLUE(12),
    MAGENTA(13),
    ORANGE(14),
    WHITE(15);

    /**
     * Set once from the constant's argument, so it equals the constant's position in declaration
     * order, from BLACK at 0 to WHITE at 15.
     */
    private short data;

    Colors(int data) {
        this.data = (short) data;
    }

    public String getName() {
        return name();
    }

    public short getData() {
        return data;
    }

    /**
     * A null name never matches, because equalsIgnoreCase(null) is false, so the result is null;
     * the overload below returns its default instead.
     */
    public static Colors getByName(final String string) {
        for (Colors value : Colors.values()) {
            if (value.name().equalsIgnoreCase(string)) {
                return value;
            }
        }
        return null;
    }

    public static Colors getByName(final String string, final Colors defaultColor) {
        for (Colors value : Colors.values()) {
            if (value.name().equalsIgnoreCase(string)) {
                return value;
            }
        }
        return defaultColor;
    }

    /**
     * The int and short overloads do the same linear search; an id outside 0 to 15 matches no
     * constant.
     */
    public static Colors getById(final int id) {
        for (Colors value : Colors.values()) {
            if (value.data == id) {
                return value;
            }
        }
        return null;
    }

    public static Colors getById(final int id, final Colors defaultColor) {
        for (Colors value : Colors.values()) {
            if (value.data == id) {
                return value;
            }
        }
        return defaultColor;
    }

    public static Colors getById(final short id) {
        for (Colors value : Colors.values()) {
            if (value.data == id) {
                return value;
            }
        }
        return null;
    }

    public static Colors getById(final short id, final Colors defaultColor) {
        for (Colors value : Colors.values()) {
            if (value.data == id) {
                return value;
            }
        }
        return defaultColor;
    }

    /**
     *
     * @return the same color for bed
     */
    public short forBed() {
        // Reverses the range, so BLUE (4) gives 11 and WHITE (15) gives 0; the same formula is
        // repeated in the glass, wool, carpet and concrete methods.
        return (short) (15 - data);
    }

    /**
    *
    * @return the same color for glass
    */
    public short forGlass() {
        return (short) (15 - data);
    }

    /**
     *
     * @return the same color for wool
     */
    public short forWool() {
        return (short) (15 - data);
    }

    /**
     *
     * @return the same color for carpet
     */
    public short forCarpet() {
        return (short) (15 - data);
    }

    /**
     *
     * @return the same color for concrete
     */
    public short forConcrete() {
        return (short) (15 - data);
    }

    /**
     *
     * @return the same color for dye
     */
    public short forDye() {
        return data;
    }

    /**
     *
     * @return the same color for banner
     */
    public short forBanner() {
        return data;
    }

    /**
     *
     * @return the same color for Material param
     */
    public short forMaterial(@Nonnull final Material m) {
        // The first name test that matches wins, so GLASS is checked before the others; any name
        // containing it, such as a pane, takes the glass value.
        if (m == null) return 0;
        final String mString = m.name();
        if (mString.contains("GLASS")) {
            return forGlass();
        } else if (mString.equals("BED") || mString.endsWith("_BED")) {
            return forBed();
        } else if (mString.contains("CONCRETE")) {
            return forConcrete();
        } else if (mString.equals("INK_SAC") || mString.equals("INK_SACK") || mString.endsWith("_DYE")) {
            return forDye();
        } else if (mString.contains("BANNER")) {
            return forBanner();
        } else if (mString.contains("WOOL") || mString.contains("CARPET")) {
            return forWool();
        } else
            return data;
    }
}
