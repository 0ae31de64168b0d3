/*
 * Shows the new-diary layout as a full screen, with no behaviour beyond inflating it.
 */
package diary.my.life.ui.activity;

import android.os.Bundle;

import diary.my.life.R;

public class CreateNewDiaryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_new_diary);

    }
}
