package com.jd.lib.JDCashReward.p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jd.lib.JDCashReward.p.util.CashUtil;
import com.jd.lib.JDCashReward.p.util.DisplayUtil;

import org.junit.Test;

/**
 * The number rules of CashUtil and DisplayUtil's design-px scale.
 */
public class UtilRulesTest {

    @Test
    public void numbersAreCheckedAndDivided() {
        assertTrue(CashUtil.isNumeric("12"));
        assertTrue(CashUtil.isNumeric("0.50"));
        for (String text : new String[]{null, "", "-1", "1e3", " 1", "1.", ".5", "1,5"}) {
            assertFalse(text, CashUtil.isNumeric(text));
        }
        assertEquals(0.3333, CashUtil.divide(1, 3), 0);
        assertEquals(0.6667, CashUtil.divide(2, 3), 0);
        assertEquals(0, CashUtil.divide(5, 0), 0);
    }

    @Test
    public void designPxScaleToTheScreenWidth() {
        DisplayUtil.setScreenSize(1080, 1920);
        assertEquals(1080, DisplayUtil.toPx(750));
        assertEquals(144, DisplayUtil.toPx(100));
        DisplayUtil.setScreenSize(375, 667);
        assertEquals(2, DisplayUtil.toPx(3));
        assertEquals(0, DisplayUtil.toPx(0));
    }
}
