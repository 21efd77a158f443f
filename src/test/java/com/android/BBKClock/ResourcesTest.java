/*
 * Checks that resource ids written as literals still resolve to the resource types they are used
 * as. It also checks that two custom views read their styled attributes by index, so the sizes
 * passed in show up when the views are measured. The attribute sets are built with Robolectric's
 * builder, and each view is measured directly, without a parent layout.
 */
package com.android.BBKClock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;

import com.android.BBKClock.view.ConstraintHeightListView;
import com.android.BBKClock.view.IndicatorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void literalIdsInTheCodeKeepTheirTypes() {
        Resources res = context.getResources();
        // ids[i] is checked against types[i], so the two arrays must stay the same length and in
        // the same order.
        int[] ids = {0x7f01001e, 0x7f030003, 0x7f06002e, 0x7f070060, 0x7f080242, 0x7f090060, 0x7f0a0027,
                0x7f0c0024, 0x7f0d0000, 0x7f0f001c, 0x7f120013};
        String[] types = {"anim", "array", "color", "dimen", "drawable", "id", "integer", "layout", "plurals",
                "string", "xml"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(types[i], res.getResourceTypeName(ids[i]));
        }
        // The string id must resolve to non-empty text, not only to the string type.
        assertTrue(res.getString(0x7f0f001c).length() > 0);
        // Pins the generated layout constant to the literal value used elsewhere, so a renumbered
        // resource table fails here.
        assertEquals(R.layout.activity_main, 0x7f0c002d);
    }

    @Test
    public void listReadsItsMaxHeightByIndex() {
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.listMaxHeight, "100px").build();
        ConstraintHeightListView list = new ConstraintHeightListView(context, attrs);
        // Forty rows are far taller than 100px, so the list would grow past the cap if the
        // attribute were not read.
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, java.util.Collections.nCopies(40, "alarm")));
        list.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        // The 100px cap wins even over an EXACTLY spec of 1200px.
        assertEquals(100, list.getMeasuredHeight());
    }

    @Test
    public void indicatorReadsRadiusAndSpacingByIndex() {
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.indicatorRadius, "5px")
                .addAttribute(R.attr.indicatorSpacing, "10px").build();
        IndicatorView indicator = new IndicatorView(context, attrs);
        indicator.setIndicatorCont(3);
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        indicator.measure(unspecified, unspecified);
        // Three dots with a 5px radius are 10px wide each, plus two 10px gaps: 30 + 20 = 50. The
        // height is one diameter, 10.
        assertEquals(3 * 10 + 2 * 10, indicator.getMeasuredWidth());
        assertEquals(10, indicator.getMeasuredHeight());
    }
}
