/*
 * Checks that dp and px conversion uses the xhdpi density factor of 2, not the physical dpi set
 * below. At factor 2, 6 dp give 12 px; a factor of 300 / 160 = 1.875 would give 11.
 */
package pro.bahia.likubahia.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import pro.bahia.likubahia.application.LikulatorApplication;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class CommonUtilsTest {

    @Test
    public void convertsByTheDensityWhateverThePhysicalDpi() {
        // A density-2 screen whose physical dpi is 300, off its bucket's 320.
        LikulatorApplication.getContext().getResources().getDisplayMetrics().xdpi = 300f;
        assertEquals(12, CommonUtils.dpToPx(6));
        assertEquals(6, CommonUtils.pxToDp(12));
    }
}
