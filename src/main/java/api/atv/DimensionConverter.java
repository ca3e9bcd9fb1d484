package api.atv;

import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns a dimension text as Android writes a dimen resource ("16.0sp", "5.0dip", "12px", also
 * "dp", "pt", "in", "mm") into pixels.
 */
public class DimensionConverter {

    private static final Pattern DIMENSION = Pattern.compile("\\s*([-+]?\\d*\\.?\\d+)\\s*([a-z]+)\\s*");
    /** Index = TypedValue.COMPLEX_UNIT_* constant. */
    private static final List<String> UNITS = Arrays.asList("px", "dip", "sp", "pt", "in", "mm");

    /** @throws NumberFormatException when the text is not a number followed by a known unit */
    public static float toPixels(String dimension, DisplayMetrics metrics) {
        Matcher m = DIMENSION.matcher(dimension);
        int unit = m.matches() ? UNITS.indexOf(m.group(2).equals("dp") ? "dip" : m.group(2)) : -1;
        if (unit < 0) {
            throw new NumberFormatException("Not a dimension: " + dimension);
        }
        return TypedValue.applyDimension(unit, Float.parseFloat(m.group(1)), metrics);
    }
}
