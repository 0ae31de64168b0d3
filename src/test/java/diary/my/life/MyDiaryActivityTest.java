/*
 * Covers the My diaries screen as reached from the home drawer: the list rows, the detail dialog's
 * size and deletion by long press. Setup starts the screen with the same intent the home screen
 * started, so it runs as in real use. It waits until both seeded rows are bound, and the database
 * is dropped after each test.
 */
package diary.my.life;

import static diary.my.life.Diaries.item;
import static diary.my.life.Diaries.launch;
import static diary.my.life.Diaries.save;
import static diary.my.life.Diaries.saved;
import static diary.my.life.Diaries.text;
import static diary.my.life.Diaries.time;
import static diary.my.life.Diaries.waitForItems;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import java.time.Duration;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import diary.my.life.ui.activity.MainActivity;
import diary.my.life.ui.activity.MyDiaryActivity;

@RunWith(RobolectricTestRunner.class)
public class MyDiaryActivityTest {

    RecyclerView list;

    /** A Saturday and a Sunday diary, then My diaries opened from the drawer of the app's start. */
    @Before
    public void openMyDiaries() throws Exception {
        // Times with single-digit fields test zero padding, as in 09:05:03 for this row.
        save("Saturday", "market", time(2026, Calendar.JANUARY, 10, 9, 5, 3));
        save("Sunday", "walk", time(2026, Calendar.JANUARY, 11, 21, 30, 15));
        MainActivity home = launch().get();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_camera, 0);
        MyDiaryActivity activity = Robolectric
                .buildActivity(MyDiaryActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The search box must be visible right after setup.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.etSearch).getVisibility());
        list = activity.findViewById(R.id.diariesList);
        waitForItems(list, 2);
    }

    @After
    public void dropDb() throws Exception {
        Diaries.app().getDb().dropDb();
    }

    @Test
    public void listShowsWeekdayDayTitleBodyAndTime() {
        // Position 0 is the newer Sunday row, so this list is newest first too.
        assertEquals("Sun", text(item(list, 0), R.id.wek3str));
        assertEquals("11", text(item(list, 0), R.id.tvLeftTime));
        assertEquals("Sunday", text(item(list, 0), R.id.articleTitle));
        assertEquals("walk", text(item(list, 0), R.id.articleBody));
        // The row's time shows only hour, minute and second; the date appears as the weekday and
        // the day.
        assertEquals("21:30:15", text(item(list, 0), R.id.articleTime));
        assertEquals("Sat", text(item(list, 1), R.id.wek3str));
        assertEquals("10", text(item(list, 1), R.id.tvLeftTime));
    }

    @Test
    public void tapOpensTheDetailSizedToTheScreen() {
        item(list, 1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View detail = dialog.getWindow().getDecorView();
        assertEquals("Saturday", text(detail, R.id.dTitle));
        assertEquals("2026-01-10 09:05:03", text(detail, R.id.dTime));
        assertEquals("market", text(detail, R.id.dContent));
        WindowManager.LayoutParams size = dialog.getWindow().getAttributes();
        DisplayMetrics screen = Diaries.app().getResources().getDisplayMetrics();
        // The detail window is expected to span the full screen width and 80 percent of its
        // height, truncated to an int: on a 1920-pixel screen that is 1536.
        assertEquals(screen.widthPixels, size.width);
        assertEquals((int) (screen.heightPixels * 0.8f), size.height);
    }

    @Test
    public void longPressDeletesTheDiary() throws Exception {
        View row = item(list, 0);
        long down = SystemClock.uptimeMillis();
        // A press at (5, 5) held for one second of looper time, longer than the platform's
        // long-press timeout, then released.
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        // idle runs what the release posted before the dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The release after a long press is no tap: the choice stays on top.
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The long-press menu has a single choice, Delete; clicking it by position deletes the
        // pressed row.
        assertEquals(1, choices.getCount());
        assertEquals("Delete", choices.getAdapter().getItem(0));
        choices.performItemClick(null, 0, 0);

        // The deletion refreshes the list asynchronously; afterwards the Sunday row is gone from
        // both the list and the database.
        waitForItems(list, 1);
        assertEquals(1, saved().size());
        assertEquals("Saturday", saved().get(0).getTitle());
        // Tapping the remaining row still opens its detail, so positions were bound again after
        // the delete.
        item(list, 0).performClick();
        assertEquals("Saturday", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dTitle));
    }
}
