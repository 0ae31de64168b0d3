/*
 * Helps the Robolectric tests reach the app's database and screens and wait for its asynchronous
 * work. Tests first seed rows with save and time, then start the app with launch. They poll with
 * waitUntil or its drawer and list forms before reading views through item, text and font, and
 * saved reads the rows back.
 */
package diary.my.life;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import diary.my.life.ui.activity.App;
import diary.my.life.ui.activity.MainActivity;
import diary.my.life.ui.entities.DiaryContent;

/** Test helpers: the app's start, its database and waits on its background work. */
final class Diaries {

    static App app() {
        return (App) RuntimeEnvironment.getApplication();
    }

    /** Starts the manifest's launcher activity, as the launcher does. */
    @SuppressWarnings("unchecked")
    static ActivityController<MainActivity> launch() throws Exception {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // The class name comes from the manifest's launch intent, so this starts whichever
        // activity is registered as the launcher; the cast assumes that activity is MainActivity.
        Class<MainActivity> launcher = (Class<MainActivity>) Class.forName(launch.getComponent().getClassName());
        return Robolectric.buildActivity(launcher, launch).setup();
    }

    static long time(int year, int month, int day, int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        // clear drops every field of the current time, milliseconds included, so the result
        // depends only on the arguments and the default time zone; month is zero based, as
        // Calendar.JANUARY is 0.
        calendar.clear();
        calendar.set(year, month, day, hour, minute, second);
        return calendar.getTimeInMillis();
    }

    static void save(String title, String body, long time) throws Exception {
        DiaryContent diary = new DiaryContent();
        diary.setTitle(title);
        diary.setBody(body);
        diary.setCreate_time(time);
        app().getDb().save(diary);
    }

    /** The saved diaries, newest first; none before the table exists. */
    static List<DiaryContent> saved() throws Exception {
        List<DiaryContent> all = app().getDb().selector(DiaryContent.class).orderBy("create_time", true).findAll();
        // Callers can check the size without testing for null.
        return all == null ? new ArrayList<>() : all;
    }

    /** Runs the main looper, its clock 20 ms on each turn, until the condition holds, for at most 250 turns. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            // idleFor runs the main-looper tasks that fall due as the clock advances; the sleep
            // below gives background threads real time to post their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        // Reached after 250 turns, about 5 s of looper time, so a stuck condition fails the test
        // instead of hanging it.
        fail("timed out");
    }

    /** Robolectric draws no frames; a drawer's slide moves only when one is drawn, as here. */
    static void waitForDrawer(DrawerLayout drawer, boolean open) throws InterruptedException {
        View root = drawer.getRootView();
        // The bitmap matches the root view's size, so the view must already be laid out, since
        // createBitmap rejects a zero width or height.
        Canvas frame = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        waitUntil(() -> {
            root.draw(frame);
            return drawer.isDrawerOpen(GravityCompat.START) == open;
        });
    }

    static void waitForItems(RecyclerView list, int count) throws InterruptedException {
        // The count alone is not enough: the first holder must also exist, which means the rows
        // are laid out and item can read them.
        waitUntil(() -> list.getAdapter().getItemCount() == count
                && list.findViewHolderForAdapterPosition(0) != null);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The asset path of the font that a TextView was given. */
    static String font(View parent, int id) {
        return shadowOf(((TextView) parent.findViewById(id)).getTypeface()).getFontDescription().getFamilyName();
    }

    static View item(RecyclerView list, int position) {
        // Gives a view only for a bound position; callers wait or scroll first, because otherwise
        // findViewHolderForAdapterPosition returns null.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
