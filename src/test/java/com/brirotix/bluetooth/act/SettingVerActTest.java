/*
 * Runs the portrait settings screen, opened through Bike.openSettings with byte 1 0x13 and battery
 * 87. A single RecyclerView holds three group headers that expand in place, so the flat position
 * of every row after an open header shifts. The settings group opens from its header at position
 * 2. Password-guarded rows go through the dialog, the password write and the bike's 10 reply
 * before a picker opens. Picks go through Bike.pick on the latest pop-up, and written commands are
 * compared as hex.
 */
package com.brirotix.bluetooth.act;

import static com.brirotix.bluetooth.modle.Bike.hex;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirotix.bluetooth.R;
import com.brirotix.bluetooth.modle.Bike;
import com.brirotix.bluetooth.modle.BleModle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The portrait settings screen, opened from the dashboard with the bike connected. */
@RunWith(RobolectricTestRunner.class)
public class SettingVerActTest {
    /** Flat positions of the settings group's rows once it is open: wheel size, push, name, clear trip. */
    private static final int WHEEL = 5, PUSH = 4, TOP_SPEED = 6, NAME = 7, CLEAR_TRIP = 9;
    private Bike bike;
    private SettingVerAct act;

    @Before
    public void setUp() throws Exception {
        Bike.reset();
        bike = new Bike();
        // Battery 87 marks byte 25, so the battery rows show a value from the start.
        act = bike.openSettings(SettingVerAct.class, 0x13, 87);
    }

    private View row(int position) {
        RecyclerView list = act.findViewById(R.id.recycler_content1);
        Bike.layout(list);
        return list.getChildAt(position);
    }

    private int count() {
        return ((RecyclerView) act.findViewById(R.id.recycler_content1)).getAdapter().getItemCount();
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    private int icon(int position, int id) {
        // Compares drawables by the resource id they were created from, which is how the R.mipmap
        // and R.drawable ids are matched.
        return shadowOf(((ImageView) row(position).findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private void tap(int position, int id) {
        row(position).findViewById(id).performClick();
        Bike.idle();
    }

    /**
     * confirm() acts on the latest dialog, so a tap that opens a dialog must come right before it.
     */
    private Dialog confirm(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_eh_content)).setText(text);
        dialog.findViewById(R.id.dialog_eh_ok).performClick();
        Bike.idle();
        return dialog;
    }

    /** Three named groups with icons; the battery group opens with the frame's values and closes. */
    @Test
    public void groupsOpenWithFrameValuesAndClose() {
        // With every group closed, only the three headers are listed.
        assertEquals(3, count());
        int[][] groups = {{R.string.dianchixitong, R.mipmap.dianchi}, {R.string.qixing, R.mipmap.qixing},
                {R.string.setting, R.drawable.setting_on}};
        for (int i = 0; i < 3; i++) {
            assertEquals(act.getString(groups[i][0]), text(i, R.id.isp_name));
            assertEquals(groups[i][1], icon(i, R.id.ic_icon));
        }
        assertEquals(R.mipmap.more, icon(0, R.id.ic_more));
        // Opening the battery header adds its 6 rows (3 + 6 = 9) and turns its arrow from more to
        // moredown.
        row(0).performClick();
        assertEquals(9, count());
        assertEquals(R.mipmap.moredown, icon(0, R.id.ic_more));
        assertEquals("Battery level", text(1, R.id.isc_name));
        // The 87% comes from the frame sent during setUp.
        assertEquals("87%", text(1, R.id.isc_value));
        bike.status(0x13, 55);
        assertEquals("55%", text(1, R.id.isc_value));
        row(0).performClick();
        assertEquals(3, count());
        assertEquals(R.mipmap.more, icon(0, R.id.ic_more));
        // Once the group closes, position 1 is the riding header again.
        assertEquals(act.getString(R.string.qixing), text(1, R.id.isp_name));
    }

    /** Wheel size asks the password; reply 3 opens the picker, then top speed and push need none. */
    @Test
    public void wheelSizeAfterPasswordThenTopSpeedAndPush() {
        row(2).performClick();
        tap(WHEEL, R.id.isc_select_layout);
        Dialog dialog = confirm("8888");
        // "8888" is 38 38 38 38; f4 = (0x10+0x04+4*0x38) & 0xff.
        assertEquals("fa55100438383838f4", hex(bike.written()));
        // Reply 10 00 03 00 closes the dialog, opens the wheel picker and keeps the password as
        // the second password.
        bike.send(Bike.reply(0x10, 0, 3, 0));
        assertFalse(dialog.isShowing());
        assertEquals("8888", BleModle.getInstance().getPwdSecond());
        Bike.pick(20, "26");
        // Byte 1 stays 0x13, byte 2 is 01 for this row, and byte 3 is the picked 26 (0x1a).
        assertEquals("5813011a0000000b", hex(bike.written()));
        tap(TOP_SPEED, R.id.isc_select_layout);
        Bike.pick(3, "25");
        // Byte 2 is 02 for top speed, and byte 3 is 25 (0x19).
        assertEquals("581302190000000b", hex(bike.written()));
        tap(PUSH, R.id.isc_dangwei_layout);
        // Push sets 0x20 in byte 1: 0x13 | 0x20 = 0x33.
        assertEquals("583300000000000b", hex(bike.written()));
        // The latest dialog is still the password dialog, so neither top speed nor push asked for
        // a password.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    /** A wrong password keeps the dialog; reply 2 closes it, clears saved data and opens nothing. */
    @Test
    public void wrongOrSecondLevelPasswordOpensNoPicker() {
        row(2).performClick();
        tap(WHEEL, R.id.isc_select_layout);
        Dialog dialog = confirm("0000");
        // Reply 10 00 00 00 keeps the dialog open and toasts a password error.
        bike.send(Bike.reply(0x10, 0, 0, 0));
        assertTrue(dialog.isShowing());
        assertEquals(act.getString(R.string.pwd_error), ShadowToast.getTextOfLatestToast());
        // The preferences named by app_name are filled so that clearing them can be seen.
        SharedPreferences saved = act.getSharedPreferences(act.getString(R.string.app_name), 0);
        saved.edit().putString("1", "8888").putString("mac", Bike.MAC).commit();
        confirm("8888");
        // Reply 10 00 02 00 closes the dialog, empties those preferences and opens no picker.
        bike.send(Bike.reply(0x10, 0, 2, 0));
        assertFalse(dialog.isShowing());
        assertTrue(saved.getAll().isEmpty());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        // A new dialog on the next wheel tap shows that reply 2 did not unlock the row.
        tap(WHEEL, R.id.isc_select_layout);
        assertNotSame(dialog, ShadowDialog.getLatestDialog());
    }

    /** The name is sent and shown once acknowledged; an empty name is a format error. */
    @Test
    public void renameShownOnceAcknowledged() {
        row(2).performClick();
        assertEquals(Bike.NAME, text(NAME, R.id.isc_value));
        tap(NAME, R.id.isc_value);
        // An empty name gives a format-error toast.
        confirm("");
        assertEquals(act.getString(R.string.Formaterror), ShadowToast.getTextOfLatestToast());
        confirm("Bike2");
        // fa 55, command 06, length 05 and "Bike2" in ASCII; b8 = 440 & 0xff.
        assertEquals("fa55060542696b6532b8", hex(bike.written()));
        // The old name stays until the bike acknowledges with a 06 reply.
        assertEquals(Bike.NAME, text(NAME, R.id.isc_value));
        bike.send(Bike.reply(0x06, 0, 0));
        assertEquals("Bike2", text(NAME, R.id.isc_value));
    }

    /** Clear trip asks first, over an unchanged screen, and sends the clear command only on confirm; a refreshed battery row does none of it. */
    @Test
    public void clearTripAfterConfirm() {
        row(2).performClick();
        byte[] before = bike.written();
        // The decor background is kept to check that the confirm dialog leaves the screen behind
        // it unchanged.
        Drawable background = act.getWindow().getDecorView().getBackground();
        tap(CLEAR_TRIP, R.id.name_layout);
        assertSame(background, act.getWindow().getDecorView().getBackground());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(act.getString(R.string.cleartrip),
                ((TextView) dialog.findViewById(R.id.dialog_eh_title)).getText().toString());
        // Nothing is written before the dialog's OK is clicked.
        assertArrayEquals(before, bike.written());
        dialog.findViewById(R.id.dialog_eh_ok).performClick();
        // Byte 2 03 with byte 3 aa is the clear-trip command.
        assertEquals("581303aa0000000b", hex(bike.written()));

        row(2).performClick();
        row(0).performClick();
        // The closed group's rows finish leaving, so that their holders are reused for the battery rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        bike.status(0x13, 87);
        before = bike.written();
        // Positions 1 to 6 are the battery rows under header 0; each control is tapped on every
        // row.
        for (int position = 1; position <= 6; position++) {
            tap(position, R.id.name_layout);
            tap(position, R.id.isc_value);
            tap(position, R.id.isc_select_layout);
        }
        // No pop-up has opened in this test, and the latest dialog is still the clear-trip one.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        assertArrayEquals(before, bike.written());
    }
}
