/*
 * Starts the given activity and applies slide animations; context must be an Activity, or the cast
 * fails.
 */
package diary.my.life.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import diary.my.life.R;

public class Navigator {

    public static void startActivity(Context context, Class objectClass) {
        context.startActivity(new Intent(context, objectClass));
        ((Activity) context).overridePendingTransition(R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

}
