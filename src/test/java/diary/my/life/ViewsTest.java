package diary.my.life;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import diary.my.life.ui.activity.CreateNewDiaryActivity;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    @Test
    public void createNewDiaryActivityShowsTheNewDiaryLayout() {
        Activity activity = Robolectric.buildActivity(CreateNewDiaryActivity.class).setup().get();
        for (int id : new int[]{R.id.postTitle, R.id.postBody, R.id.btnSave, R.id.btnClose}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
    }

    private static String font(View parent, int id) {
        return shadowOf(((TextView) parent.findViewById(id)).getTypeface()).getFontDescription().getFamilyName();
    }

    @Test
    public void urTextViewTakesItsFontPathOrUbuntu() {
        Activity activity = Robolectric.buildActivity(CreateNewDiaryActivity.class).setup().get();
        View detail = View.inflate(activity, R.layout.layout_diary_detail, null);
        assertEquals("fonts/Baloo-Regular.ttf", font(detail, R.id.dTitle));
        assertEquals("fonts/Ubuntu-Regular.ttf", font(detail, R.id.dTime));
    }
}
