/*
 * Checks the home screen end to end under Robolectric: the date header, the newest-first list, the
 * create dialog with its blurred backdrop, the detail dialog, the drawer and its menu, and the
 * options menu. Each test seeds rows through Diaries.save before launching, because the list is
 * read when the activity starts. The database is dropped after each test, so rows never carry over
 * from one test to the next.
 */
package diary.my.life;

import static diary.my.life.Diaries.font;
import static diary.my.life.Diaries.item;
import static diary.my.life.Diaries.launch;
import static diary.my.life.Diaries.saved;
import static diary.my.life.Diaries.save;
import static diary.my.life.Diaries.text;
import static diary.my.life.Diaries.time;
import static diary.my.life.Diaries.waitForDrawer;
import static diary.my.life.Diaries.waitForItems;
import static diary.my.life.Diaries.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;

import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import diary.my.life.ui.activity.MainActivity;
import diary.my.life.ui.activity.MyDiaryActivity;
import diary.my.life.ui.entities.DiaryContent;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void dropDb() throws Exception {
        // Drops the whole diary database, so the next test starts with no table and saved returns
        // an empty list.
        Diaries.app().getDb().dropDb();
    }

    @Test
    public void startShowsTodayAndAnEmptyList() throws Exception {
        MainActivity activity = launch().get();
        Calendar now = Calendar.getInstance();
        // Index 0 is Sunday because Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday,
        // hence the minus one below.
        String[] weeks = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
        String[] months = {"January", "February", "March", "April", "May", "June", "July",
                "August", "September", "October", "November", "December"};
        View home = activity.getWindow().getDecorView();
        System.out.println("Home screen: " + text(home, R.id.tvDays) + " " + text(home, R.id.tvWeek)
                + " " + text(home, R.id.tvYear));
        // The expected values come from the test's own clock, so the test holds on any day unless
        // it runs across midnight.
        assertEquals("" + now.get(Calendar.DAY_OF_MONTH), text(home, R.id.tvDays));
        assertEquals(weeks[now.get(Calendar.DAY_OF_WEEK) - 1], text(home, R.id.tvWeek));
        // Two spaces separate the month and the year in the expected header, as in "March  2026".
        assertEquals(months[now.get(Calendar.MONTH)] + "  " + now.get(Calendar.YEAR), text(home, R.id.tvYear));
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.diaryList)).getAdapter().getItemCount());
    }

    @Test
    public void homeListShowsTheTenNewestFirst() throws Exception {
        // Eleven rows, one a day at 10:00, one more than the list is expected to show.
        for (int day = 1; day <= 11; day++) {
            save("title" + day, "body" + day, time(2026, Calendar.JANUARY, day, 10, 0, 0));
        }
        RecyclerView list = launch().get().findViewById(R.id.diaryList);
        // Eleven rows but ten items: the home list is expected to stop at ten.
        waitForItems(list, 10);
        // 11 January 2026 is a Sunday, 2 January a Friday; 1 January is the 11th newest.
        assertEquals("11", text(item(list, 0), R.id.tvLeftTime));
        assertEquals("Sun", text(item(list, 0), R.id.tvWeek1));
        assertEquals("title11\nbody11", text(item(list, 0), R.id.tvContent));
        // Row 9 can be off screen; scrolling makes the list bind it so that item can read it.
        list.scrollToPosition(9);
        waitUntil(() -> list.findViewHolderForAdapterPosition(9) != null);
        assertEquals("2", text(item(list, 9), R.id.tvLeftTime));
        assertEquals("Fri", text(item(list, 9), R.id.tvWeek1));
    }

    private static Dialog openCreateDialog(MainActivity activity) throws Exception {
        // The fab is expected to open the create dialog and show a blurred image of the screen
        // behind it; the wait ends once blurImg is visible with a drawable set.
        activity.findViewById(R.id.fab).performClick();
        ImageView blur = activity.findViewById(R.id.blurImg);
        waitUntil(() -> blur.getVisibility() == View.VISIBLE && blur.getDrawable() != null);
        // Taken after the wait, so this is the dialog the fab opened.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void saveStoresTheDiaryAndRefreshesTheList() throws Exception {
        MainActivity activity = launch().get();
        Dialog dialog = openCreateDialog(activity);
        // The title field's font is read from its Typeface's description.
        assertEquals("fonts/Baloo-Regular.ttf", font(dialog.getWindow().getDecorView(), R.id.postTitle));
        ((EditText) dialog.findViewById(R.id.postTitle)).setText("Rain");
        ((EditText) dialog.findViewById(R.id.postBody)).setText("Stayed in.");
        // Taken before the click, so the saved create_time has a lower bound; an equal value still
        // passes.
        long before = System.currentTimeMillis();
        dialog.findViewById(R.id.btnSave).performClick();

        // Save is expected to close the dialog, hide the blur and show its toast at once, with no
        // looper run in between.
        assertFalse(dialog.isShowing());
        assertEquals(View.GONE, activity.findViewById(R.id.blurImg).getVisibility());
        assertEquals("Save Succeed", ShadowToast.getTextOfLatestToast());
        List<DiaryContent> saved = saved();
        assertEquals(1, saved.size());
        assertEquals("Rain", saved.get(0).getTitle());
        assertEquals("Stayed in.", saved.get(0).getBody());
        assertTrue(saved.get(0).getCreate_time() >= before);
        RecyclerView list = activity.findViewById(R.id.diaryList);
        // The list refreshes later, so the test waits for the single row.
        waitForItems(list, 1);
        assertEquals("Rain\nStayed in.", text(item(list, 0), R.id.tvContent));
    }

    @Test
    public void createDialogStaysUntilSavedWithATitleOrClosed() throws Exception {
        MainActivity activity = launch().get();
        Dialog dialog = openCreateDialog(activity);
        ((EditText) dialog.findViewById(R.id.postBody)).setText("no title");
        dialog.findViewById(R.id.btnSave).performClick();
        // A body with no title must not be saved: the expected toast appears, the dialog stays
        // open and no row exists.
        assertEquals("标题为空不能保存", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(0, saved().size());
        // Back is ignored by the dialog; only the close button dismisses it.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.btnClose).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(View.GONE, activity.findViewById(R.id.blurImg).getVisibility());
        // Closing discards the typed body, and nothing reaches the database.
        assertEquals(0, saved().size());
    }

    @Test
    public void closeBeforeTheBlurIsReadyLeavesItHidden() throws Exception {
        MainActivity activity = launch().get();
        // Close is clicked straight after the fab, before the blur has finished.
        activity.findViewById(R.id.fab).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnClose).performClick();
        ImageView blur = activity.findViewById(R.id.blurImg);
        // Waits until the blur's drawable arrives; the view must stay hidden even though the
        // drawable is set after the close.
        waitUntil(() -> blur.getDrawable() != null);
        assertEquals(View.GONE, blur.getVisibility());
    }

    @Test
    public void tapOnAHomeItemOpensItsDetail() throws Exception {
        // Saved oldest first; the list shows the newest first, so position 1 holds the older row.
        save("Older", "first body", time(2026, Calendar.MARCH, 4, 21, 5, 9));
        save("Newer", "second body", time(2026, Calendar.MARCH, 6, 8, 0, 0));
        RecyclerView list = launch().get().findViewById(R.id.diaryList);
        waitForItems(list, 2);
        item(list, 1).performClick();
        View detail = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("Older", text(detail, R.id.dTitle));
        // The detail time is expected as year-month-day and hour:minute:second on a 24-hour clock,
        // here 21:05:09 from the time call above.
        assertEquals("2026-03-04 21:05:09", text(detail, R.id.dTime));
        assertEquals("first body", text(detail, R.id.dContent));
    }

    @Test
    public void drawerTogglesAndBackClosesItBeforeLeaving() throws Exception {
        MainActivity activity = launch().get();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        View toggle = activity.findViewById(R.id.slideToggle);
        // Each click flips the drawer; waitForDrawer draws frames so that the slide can finish.
        toggle.performClick();
        waitForDrawer(drawer, true);
        toggle.performClick();
        waitForDrawer(drawer, false);

        toggle.performClick();
        waitForDrawer(drawer, true);
        // The first back closes the open drawer and leaves the activity running; only the second
        // back finishes it.
        activity.onBackPressed();
        waitForDrawer(drawer, false);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void returningToHomeClosesAnOpenDrawer() throws Exception {
        ActivityController<MainActivity> controller = launch();
        DrawerLayout drawer = controller.get().findViewById(R.id.drawer_layout);
        controller.get().findViewById(R.id.slideToggle).performClick();
        waitForDrawer(drawer, true);
        // Pausing and resuming stands for coming back to the home screen; the drawer is expected
        // to close on resume.
        controller.pause().resume();
        waitForDrawer(drawer, false);
    }

    @Test
    public void myDiariesOpensFromTheDrawerAndFromMore() throws Exception {
        MainActivity activity = launch().get();
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // performIdentifierAction runs the item's action as a tap would; the next started intent
        // must name MyDiaryActivity and use the slide-in-left enter animation.
        nav.getMenu().performIdentifierAction(R.id.nav_camera, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyDiaryActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(R.anim.slide_in_left, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());

        // The more button is expected to start the same activity.
        activity.findViewById(R.id.more).performClick();
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyDiaryActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void starAndSendOpenTheMarketPageAndCloseTheDrawer() throws Exception {
        MainActivity activity = launch().get();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // Star and send are both expected to open the app's own market details page; the drawer is
        // opened again on each pass because the action closes it.
        for (int id : new int[]{R.id.nav_star, R.id.nav_send}) {
            activity.findViewById(R.id.slideToggle).performClick();
            waitForDrawer(drawer, true);
            nav.getMenu().performIdentifierAction(id, 0);
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            assertEquals("market://details?id=diary.my.life", started.getDataString());
            waitForDrawer(drawer, false);
        }
    }

    @Test
    public void settingsIsConsumedWithNoAction() throws Exception {
        MainActivity activity = launch().get();
        // A PopupMenu supplies an empty Menu for onCreateOptionsMenu to fill; any view serves as
        // its anchor.
        Menu menu = new PopupMenu(activity, activity.findViewById(R.id.layoutTop)).getMenu();
        assertTrue(activity.onCreateOptionsMenu(menu));
        // Settings returns true yet starts nothing.
        assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.action_settings)));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
