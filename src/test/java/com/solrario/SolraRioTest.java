/*
 * Posts ViewMessages on the shared SolraRio bus and observes delivery through MainActivity's name
 * label and the Robolectric toast count. Both screens are created fresh for each test, and
 * Bike.idle lets queued main-thread work run. Codes 30 and 31 each show one toast, and 31 also
 * sets the label to the scanning text.
 */
package com.solrario;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.brirotix.bluetooth.R;
import com.brirotix.bluetooth.act.MainActivity;
import com.brirotix.bluetooth.act.SearchAct;
import com.brirotix.bluetooth.modle.Bike;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The bus that carries every answer of the bike to the screens. */
@RunWith(RobolectricTestRunner.class)
public class SolraRioTest {
    private final SolraRio bus = SolraRio.getDefaut();
    private ActivityController<MainActivity> main;
    private ActivityController<SearchAct> search;

    @Before
    public void setUp() throws Exception {
        Bike.reset();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        search = Robolectric.buildActivity(SearchAct.class).setup();
        Bike.idle();
    }

    private int toasts() {
        return ShadowToast.shownToastCount();
    }

    /** A post to MainActivity from a worker thread runs its onViewMessage once, on the main thread, and no other screen's. */
    @Test
    public void classPostRunsOnMainThreadOnce() throws Exception {
        TextView name = main.get().findViewById(R.id.ble_name);
        String scanning = main.get().getString(R.string.scaning);
        name.setText(Bike.NAME);
        int before = toasts();
        Thread worker = new Thread(() -> bus.post(new ViewMessage(31, "lost"), MainActivity.class));
        worker.start();
        worker.join();
        // The label is still unchanged after the worker has finished, because the post only queues
        // the work for the main thread.
        assertEquals(Bike.NAME, name.getText().toString());
        Bike.idle();
        assertEquals(scanning, name.getText().toString());
        assertEquals(before + 1, toasts());

        bus.post(new ViewMessage(30, "fail"), MainActivity.class);
        Bike.idle();
        assertEquals(before + 2, toasts());
    }

    /** Without a class every screen gets it; registering twice delivers once; unregistered screens get nothing. */
    @Test
    public void registrationRules() {
        int before = toasts();
        bus.register(search.get());
        bus.post(new ViewMessage(30, "fail"));
        Bike.idle();
        // One toast per live screen: SearchAct, already registered when it was set up, is not
        // added a second time.
        assertEquals(before + 2, toasts());

        search.pause().stop().destroy();
        bus.post(new ViewMessage(30, "fail"));
        Bike.idle();
        // Destroying SearchAct removes it, leaving only MainActivity's toast.
        assertEquals(before + 3, toasts());
        main.pause().stop().destroy();
        bus.post(new ViewMessage(30, "fail"));
        Bike.idle();
        // With both screens destroyed, nobody receives the post and no toast appears.
        assertEquals(before + 3, toasts());
    }
}
