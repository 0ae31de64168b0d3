/*
 * Tests pieces apart from the main screens: the layout of CreateNewDiaryActivity, the fonts given
 * to the detail layout's text views, and FastBlur's arithmetic on a five-pixel strip.
 */
package diary.my.life;

import static diary.my.life.Diaries.font;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import diary.my.life.ui.activity.CreateNewDiaryActivity;
import diary.my.life.ui.utils.FastBlur;

@RunWith(RobolectricTestRunner.class)
public class PartsTest {

    @Test
    public void createNewDiaryActivityShowsTheNewDiaryLayout() {
        Activity activity = Robolectric.buildActivity(CreateNewDiaryActivity.class).setup().get();
        for (int id : new int[]{R.id.postTitle, R.id.postBody, R.id.btnSave, R.id.btnClose}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
    }

    @Test
    public void urTextViewTakesItsFontPathOrUbuntu() {
        Activity activity = Robolectric.buildActivity(CreateNewDiaryActivity.class).setup().get();
        // The detail layout is inflated with the activity as context, outside any dialog, only to
        // read its fonts; the title and the time are expected to use different font assets.
        View detail = View.inflate(activity, R.layout.layout_diary_detail, null);
        assertEquals("fonts/Baloo-Regular.ttf", font(detail, R.id.dTitle));
        assertEquals("fonts/Ubuntu-Regular.ttf", font(detail, R.id.dTime));
    }

    @Test
    public void fastBlurAveragesNeighboursOnACopyOrInPlace() {
        Bitmap bitmap = Bitmap.createBitmap(5, 1, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        bitmap.setPixel(2, 0, Color.WHITE);
        // With radius 1 and reuse off, the source keeps its white pixel and a copy is blurred.
        // Pixel 0 averages three black reads, while pixels 1 to 3 each take in one white, giving
        // 255 / 3 = 85.
        Bitmap copy = FastBlur.doBlur(bitmap, 1, false);
        assertEquals(Color.WHITE, bitmap.getPixel(2, 0));
        assertEquals(Color.BLACK, copy.getPixel(0, 0));
        assertEquals(Color.rgb(85, 85, 85), copy.getPixel(1, 0));
        assertEquals(Color.rgb(85, 85, 85), copy.getPixel(2, 0));
        // With reuse on and a mutable bitmap, the same object comes back, blurred in place.
        assertSame(bitmap, FastBlur.doBlur(bitmap, 1, true));
        assertEquals(Color.rgb(85, 85, 85), bitmap.getPixel(3, 0));
    }
}
