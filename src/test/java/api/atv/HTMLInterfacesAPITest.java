/*
 * Robolectric tests check that HTMLInterfacesAPI.setText turns loose text, a styled paragraph and
 * a button element into three child blocks, and that DimensionConverter.toPixels accepts
 * number-plus-unit text and throws on anything else.
 */
package api.atv;

import static org.junit.Assert.*;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import api.element.view.StyledBlockView;

@RunWith(RobolectricTestRunner.class)
public class HTMLInterfacesAPITest {
    /**
     * Expected pixels are computed from the same display metrics that the code under test uses.
     */
    private final DisplayMetrics dm = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();

    @Test
    public void setTextGivesATextBlockPerParagraphAndAButtonPerLinkElement() {
        HTMLInterfacesAPI view = new HTMLInterfacesAPI(RuntimeEnvironment.getApplication(), null);
        view.setText("Suelto<p style=\"font-size:23px;text-align:center\">Hola <a href=\"https://x.example/\">web</a></p><button link=\"https://y.example/\">Ir</button>");
        assertEquals(3, view.getChildCount());
        assertEquals("Suelto", text(view, 0).getText().toString());
        TextView p = text(view, 1);
        assertEquals("Hola web", p.getText().toString());
        // The CSS value of 23px is expected to be applied as 23 sp.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 23, dm), p.getTextSize(), 0.01);
        assertEquals(Gravity.CENTER, p.getGravity());
        // The button element becomes a StyledBlockView, whose first child holds its label.
        assertTrue(view.getChildAt(2) instanceof StyledBlockView);
        assertEquals("Ir", text(view, 2).getText().toString());
    }

    static TextView text(ViewGroup view, int child) {
        // Each block is a ViewGroup whose first child is the TextView.
        return (TextView) ((ViewGroup) view.getChildAt(child)).getChildAt(0);
    }

    @Test
    public void dimensionConverterReadsResourceDimensionsAndRejectsOtherText() {
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm), DimensionConverter.toPixels("16.0sp", dm), 0);
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, dm), DimensionConverter.toPixels("5.0dip", dm), 0);
        // A bare number, a unit alone and an unknown unit must each throw.
        for (String bad : new String[] {"16.0", "sp", "16.0 furlongs"})
            assertThrows(NumberFormatException.class, () -> DimensionConverter.toPixels(bad, dm));
    }
}
