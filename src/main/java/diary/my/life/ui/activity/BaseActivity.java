package diary.my.life.ui.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * The base of the app's activities. AppCompat, so that the support AlertDialog finds its theme.
 */
public class BaseActivity extends AppCompatActivity {
}
