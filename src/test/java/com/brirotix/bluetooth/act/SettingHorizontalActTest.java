/*
 * Runs the landscape settings screen under the "land" qualifier, opened through Bike.openSettings
 * with status byte 1 set to 0x13 and no readable battery. Three tabs swap the content of one
 * RecyclerView. The helpers lay the list out again on every access, because a tab switch or a
 * status frame rebinds its rows. A command is checked against the last bytes written to the bike's
 * GATT. "Nothing sent" means those bytes equal the ones read before the action.
 */
package com.brirotix.bluetooth.act;

import static com.brirotix.bluetooth.modle.Bike.hex;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.brirotix.bluetooth.R;
import com.brirotix.bluetooth.modle.Bike;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The landscape settings screen, opened from the dashboard with the bike connected. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class SettingHorizontalActTest {
    private Bike bike;
    private SettingHorizontalAct act;

    @Before
    public void setUp() throws Exception {
        Bike.reset();
        bike = new Bike();
        // Battery 0 leaves frame byte 25 unset, so the battery row starts at "0%".
        act = bike.openSettings(SettingHorizontalAct.class, 0x13, 0);
    }

    private RecyclerView list() {
        RecyclerView list = act.findViewById(R.id.recycler_content);
        Bike.layout(list);
        return list;
    }

    private String text(int row, int id) {
        return ((TextView) list().getChildAt(row).findViewById(id)).getText().toString();
    }

    /**
     * performClick() calls the view's listener directly, with no hit test; touch() below is the
     * path that goes through geometry.
     */
    private void tap(int row, int id) {
        list().getChildAt(row).findViewById(id).performClick();
        Bike.idle();
    }

    /** Touches the middle of a row's view as a finger does, so that a view with no room is missed. */
    private void touch(int row, int id) {
        View item = list().getChildAt(row);
        View view = item.findViewById(id);
        // getLeft and getTop are relative to the row, which matches the coordinates the row's
        // dispatchTouchEvent expects.
        float x = view.getLeft() + view.getWidth() / 2f, y = view.getTop() + view.getHeight() / 2f;
        // A down and an up at the same point, with down time, event time and meta state all 0,
        // make one tap.
        item.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        item.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        Bike.idle();
    }

    private void confirm(Dialog dialog, String text) {
        ((EditText) dialog.findViewById(R.id.dialog_eh_content)).setText(text);
        dialog.findViewById(R.id.dialog_eh_ok).performClick();
        Bike.idle();
    }

    /** Battery, riding and settings lists by their tabs, refreshed by each frame; a refreshed row does no other row's job. */
    @Test
    public void listsSwitchAndFollowEachFrame() {
        // The battery tab is shown first and has 6 rows.
        assertEquals(6, list().getAdapter().getItemCount());
        assertEquals("Battery level", text(0, R.id.isc_name));
        assertEquals("0%", text(0, R.id.isc_value));
        // status(0x13, 87) sets byte 25 to 170 and byte 18 to 87, so the battery reads as 87%.
        bike.status(0x13, 87);
        assertEquals("87%", text(0, R.id.isc_value));
        act.findViewById(R.id.qixing_layout).performClick();
        assertEquals(3, list().getAdapter().getItemCount());
        assertEquals("Torque", text(0, R.id.isc_name));
        act.findViewById(R.id.setting_layout).performClick();
        // This frame arrives while the settings tab is shown; the battery tab must still show 87%
        // once it is selected again.
        bike.status(0x13, 87);
        assertEquals(9, list().getAdapter().getItemCount());
        assertEquals("Unit", text(0, R.id.isc_name));
        act.findViewById(R.id.dianchi_layout).performClick();
        assertEquals("87%", text(0, R.id.isc_value));
        // Every row of the battery tab is tapped on its name and its value; neither tap may open a
        // dialog or change the last written bytes.
        byte[] before = bike.written();
        for (int row = 0; row < 6; row++) {
            tap(row, R.id.name_layout);
            tap(row, R.id.isc_value);
        }
        assertNull(ShadowDialog.getLatestDialog());
        assertArrayEquals(before, bike.written());
    }

    /** The unit picker sends miles (bit 0x40 set) or km (cleared), keeping byte 1's other bits. */
    @Test
    public void unitPickerSendsKmOrMiles() {
        act.findViewById(R.id.setting_layout).performClick();
        assertEquals("km", text(0, R.id.isc_select_content));
        tap(0, R.id.isc_select_layout);
        Bike.pick(1, "miles");
        // 53 is 0x13 with 0x40 set. The rest of the command is the 8-byte frame form: 58, byte 1,
        // five zeros, then 0b.
        assertEquals("585300000000000b", hex(bike.written()));
        // The bike's status frame confirms miles, so the row shows "miles" before the km pick.
        bike.status(0x53, 0);
        assertEquals("miles", text(0, R.id.isc_select_content));
        tap(0, R.id.isc_select_layout);
        Bike.pick(0, "km");
        // 0x53 with 0x40 cleared gives back 0x13.
        assertEquals("581300000000000b", hex(bike.written()));
    }

    /** The lock row locks an unlocked bike and unlocks a locked one. */
    @Test
    public void lockRowLocksOrUnlocks() {
        // Row 5 of the battery tab holds the lock checkbox, which is unchecked while byte 1 is
        // 0x13.
        assertFalse(((CheckBox) list().getChildAt(5).findViewById(R.id.isc_dangwei)).isChecked());
        tap(5, R.id.isc_dangwei_layout);
        // 0x93 is 0x13 with 0x80 set, the lock request.
        assertEquals("589300000000000b", hex(bike.written()));
        bike.status(0x93, 0);
        assertTrue(((CheckBox) list().getChildAt(5).findViewById(R.id.isc_dangwei)).isChecked());
        tap(5, R.id.isc_dangwei_layout);
        // With the status frame showing 0x93, the tap sends 0x13 again, clearing 0x80.
        assertEquals("581300000000000b", hex(bike.written()));
    }

    /** Six characters are sent; the reply is toasted; another length is a format error. */
    @Test
    public void passwordChangeSendsSixCharactersAndToastsTheReply() {
        act.findViewById(R.id.setting_layout).performClick();
        // This uses touch() instead of tap(), so the value view must have size for the dialog to
        // open.
        touch(5, R.id.isc_value);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Five characters give a format-error toast and keep the dialog open.
        confirm(dialog, "12345");
        assertEquals(act.getString(R.string.Formaterror), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        confirm(dialog, "123456");
        // fa 55, command 11, length 06 and "123456" in ASCII; 4c is the low byte of
        // 0x11+0x06+0x31+...+0x36 = 332.
        assertEquals("fa5511063132333435364c", hex(bike.written()));
        assertFalse(dialog.isShowing());
        // Reply 11 01 00 00 is toasted as success, and 11 01 01 00 as a password error.
        bike.send(Bike.reply(0x11, 1, 0, 0));
        assertEquals(act.getString(R.string.success), ShadowToast.getTextOfLatestToast());
        bike.send(Bike.reply(0x11, 1, 1, 0));
        assertEquals(act.getString(R.string.pwd_error), ShadowToast.getTextOfLatestToast());
    }

    /** Once the link drops, the lists show no values and the command rows send nothing. */
    @Test
    public void afterLinkLossRowsSendNothing() {
        // Lock and battery are set first, so the cleared values after the drop are visible.
        bike.status(0x93, 87);
        bike.drop();
        assertEquals("0%", text(0, R.id.isc_value));
        assertFalse(((CheckBox) list().getChildAt(5).findViewById(R.id.isc_dangwei)).isChecked());
        byte[] before = bike.written();
        tap(5, R.id.isc_dangwei_layout);
        act.findViewById(R.id.setting_layout).performClick();
        tap(0, R.id.isc_select_layout);
        tap(6, R.id.name_layout);
        assertEquals(before, bike.written());
        assertEquals(null, ShadowDialog.getLatestDialog());
    }
}
