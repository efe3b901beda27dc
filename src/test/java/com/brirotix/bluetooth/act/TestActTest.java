/*
 * Builds TestAct on its own after the shared app state is reset. It checks the number picker
 * behind the pop button and the spinner that a SolraRio post fills, reading the pop-up and the
 * toast through Robolectric's shadows.
 */
package com.brirotix.bluetooth.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.brirotix.bluetooth.R;
import com.brirotix.bluetooth.modle.Bike;
import com.solrario.SolraRio;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TestActTest {

    @Before
    public void setUp() throws Exception {
        // SolraRio's subscriptions and the other process-wide state are cleared, so only this
        // activity's subscription receives the post.
        Bike.reset();
    }

    /** The pop-up picker offers 6..35 and writes the picked value on its button; a posted String fills the spinner, whose pick is toasted. */
    @Test
    public void pickerAndSpinnerOfferSixToThirtyFive() {
        TestAct act = Robolectric.buildActivity(TestAct.class).setup().get();
        Button pop = act.findViewById(R.id.pop);
        pop.performClick();
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        RecyclerView rows = window.getContentView().findViewById(R.id.ds_RecyclerView);
        Bike.layout(rows);
        // 30 entries run from 6 to 35.
        assertEquals(30, rows.getAdapter().getItemCount());
        assertEquals("6", ((TextView) rows.getChildAt(0).findViewById(R.id.ids_name)).getText().toString());
        // Child 2 is "8", two entries after "6".
        rows.getChildAt(2).performClick();
        assertEquals("8", pop.getText().toString());
        assertFalse(window.isShowing());

        // Posting a String addressed to TestAct fills the spinner; idle() delivers the post on the
        // main looper.
        SolraRio.getDefaut().post("x", TestAct.class);
        Bike.idle();
        Spinner spinner = act.findViewById(R.id.spinner_simple);
        assertEquals(30, spinner.getAdapter().getCount());
        assertEquals("35", spinner.getAdapter().getItem(29));
        // Position 5 is "11" (6 + 5), which the selection toasts.
        spinner.setSelection(5);
        Bike.idle();
        assertEquals("11", ShadowToast.getTextOfLatestToast());
    }
}
