/*
 * Home screen with a drawer, a header showing today's date, a horizontal strip of the newest diary
 * entries, and a floating button that opens a dialog for writing a new entry. onCreate injects the
 * annotated views, wires the drawer toggle and builds the list adapter, which starts loading
 * entries from the App's database by itself. Saving from the dialog writes a DiaryContent to that
 * same database and then calls readFromDb so the strip reloads. onResume redraws the date header
 * and closes the drawer each time the screen comes back to the front.
 */
package diary.my.life.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import diary.my.life.R;
import diary.my.life.ui.adapters.HomeDiaryAdapter;
import diary.my.life.ui.entities.DiaryContent;
import diary.my.life.ui.utils.FastBlur;
import diary.my.life.ui.utils.Navigator;
import diary.my.life.ui.views.UrTextView;

import java.lang.ref.WeakReference;
import java.util.Calendar;

import org.xutils.ex.DbException;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MainActivity extends BaseActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Blurred backdrop behind the new-entry dialog; made visible when the blur finishes and the
     * dialog is still open, and set GONE again by a successful Save or by Close.
     */
    @ViewInject(R.id.blurImg)
    ImageView blurImg;
    @ViewInject(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @ViewInject(R.id.diaryList)
    RecyclerView diaryList;
    @ViewInject(R.id.slideToggle)
    View slideToggle;
    @ViewInject(R.id.fab)
    FloatingActionButton fab;
    @ViewInject(R.id.layoutTop)
    View layoutTop;
    /**
     * Owns the home list's data; readFromDb asks it to re-query after each save.
     */
    HomeDiaryAdapter homeDiaryAdapter;
    /**
     * Created and pointed at this activity in onCreate, then re-pointed in onResume; it holds the
     * activity only through a weak reference.
     */
    MyHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        handler = new MyHandler();
        handler.setActivityWeakReference(this);
        // Must run after setContentView and before any @ViewInject field is used, since the
        // listeners below dereference slideToggle, diaryList and fab straight away.
        x.view().inject(this);
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Toggles the left drawer: closes every drawer if the start one is open, otherwise opens
        // the start drawer with animation.
        slideToggle.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                                            drawerLayout.closeDrawers();
                                        } else {
                                            drawerLayout.openDrawer(GravityCompat.START, true);
                                        }
                                    }
                                }

        );
        // The constructor already starts a background query, so the strip fills in asynchronously
        // once the newest rows arrive.
        homeDiaryAdapter = new HomeDiaryAdapter((App) getApplication());
        // Horizontal, non-reversed layout, so cards run left to right from the newest entry.
        diaryList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        diaryList.setAdapter(homeDiaryAdapter);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Created before the image load so the blur callback can check isShowing() on this
                // same dialog.
                final AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
                // Loads the blur drawable as a bitmap, with a half-size thumbnail requested first,
                // then blurs it for the backdrop.
                Glide.with(MainActivity.this).load(R.drawable.blur).asBitmap().thumbnail(0.5f).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // Blurring runs on a new thread to keep it off the main thread; the result
                        // is posted back to blurImg so view changes happen on the UI thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Bitmap bitmap = FastBlur.doBlur(resource, 10, true);
                                blurImg.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Close or Save may have hidden the blur already.
                                        if (alertDialog.isShowing()) {
                                            blurImg.setVisibility(View.VISIBLE);
                                        }
                                        blurImg.setImageBitmap(bitmap);
                                    }
                                });
                            }
                        }).start();

                    }
                });

                View view = View.inflate(MainActivity.this, R.layout.activity_create_new_diary, null);
                final EditText postTitle = (EditText) view.findViewById(R.id.postTitle);
                final EditText postBody = (EditText) view.findViewById(R.id.postBody);
                // Only logs key codes; returning false lets the EditText handle the key as usual.
                postBody.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, final KeyEvent event) {
                        Log.d("xxxx", "kCode " + keyCode);
                        postBody.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                Log.d("xxxxxxxxxxxxx", "  s: " + s + " start: " + start + "  bofore: " + before + "   count:" + count);
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });

                        return false;
                    }
                });
                postTitle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Baloo-Regular.ttf"));
                postBody.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Baloo-Regular.ttf"));
                alertDialog.setView(view);
                // Back and outside taps cannot dismiss the dialog, so Save and Close are the only
                // paths that also hide blurImg.
                alertDialog.setCancelable(false);
                alertDialog.show();
                // Full screen width and 80% of screen height; with App.HEIGHT of 1920 the dialog
                // would be 1536 pixels tall.
                alertDialog.getWindow().setLayout((int) (App.WIDTH * 1.0f), (int) (App.HEIGHT * 0.8f));
                WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
                // Window attributes are fetched, changed and written back so the enterDialog
                // animation style applies.
                params.windowAnimations = R.style.enterDialog;
                alertDialog.getWindow().setAttributes(params);

                view.findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String title = postTitle.getText().toString();
                        String body = postBody.getText().toString();
                        // A blank title blocks saving and shows a toast; the body may be empty.
                        if (!TextUtils.isEmpty(title)) {
                            DiaryContent diaryContent = new DiaryContent();
                            diaryContent.setCreate_time(Calendar.getInstance().getTimeInMillis());
                            diaryContent.setTitle(title);
                            diaryContent.setBody(body);
                            // The create time is stamped at save time in epoch milliseconds, which
                            // is the column the home list sorts by.
                            try {
                                ((App) getApplication()).getDb().save(diaryContent);
                                alertDialog.dismiss();
                                blurImg.setVisibility(View.GONE);
                                Toast.makeText(MainActivity.this, "Save Succeed", Toast.LENGTH_SHORT).show();
                                // Re-runs the adapter's query so the new entry appears first in
                                // the strip.
                                readFromDb();
                            } catch (DbException e) {
                                e.printStackTrace();
                                Toast.makeText(MainActivity.this, "ERROR\n" + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(MainActivity.this, "标题为空不能保存", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                // Discards whatever was typed; nothing is written to the database.
                view.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        blurImg.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open start drawer and only otherwise falls through to the default
        // back behaviour.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-points the handler at this instance in case it was recreated since the last reference
        // was set.
        handler.setActivityWeakReference(this);
        // Any failure while closing the drawer is ignored so the date header below still updates.
        try {
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            if (drawer != null) {
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawers();
                }
            }
        } catch (Exception e) {

        }
        // DAY_OF_WEEK runs 1 for Sunday to 7 for Saturday and MONTH runs 0 to 11, so Sunday maps
        // to weeks[0] and January to months[0]. The weeks array therefore needs 7 entries and the
        // months array 12.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int month = Calendar.getInstance().get(Calendar.MONTH);
        int days = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        int weekIndex = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        String months[] = getResources().getStringArray(R.array.months);
        String weeks[] = getResources().getStringArray(R.array.weeks);
        ((UrTextView) findViewById(R.id.tvDays)).setText("" + days);
        ((UrTextView) findViewById(R.id.tvWeek)).setText(weeks[weekIndex - 1]);
        ((UrTextView) findViewById(R.id.tvYear)).setText(months[month] + "  " + year);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed without doing anything.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Opening the full list leaves the drawer open; onResume closes it when the user returns
        // here.
        if (id == R.id.nav_camera) {
            Navigator.startActivity(this, MyDiaryActivity.class);
        } else {
            if (id == R.id.nav_star) {
                star();
            } else if (id == R.id.nav_send) {
                star();
            }
            // The star and send items both open the market page; every item except nav_camera
            // closes the drawer afterwards.
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
        }
        return true;
    }

    /**
     * Delegates to the adapter, whose query runs on its own thread, so the list updates after this
     * method returns.
     */
    public void readFromDb() {
        homeDiaryAdapter.refreshDatas((App) getApplication());
    }

    /**
     * Opens the same full diary list as the nav_camera drawer item.
     */
    public void openMore(View view) {
        startActivity(new Intent(MainActivity.this, MyDiaryActivity.class));
    }

    /**
     * Opens this app's page in an app market, so the user can rate it.
     */
    public void star() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
    }

    /**
     * Keeps only a weak reference so a pending message cannot keep the activity alive;
     * handleMessage currently ignores every message.
     */
    static class MyHandler extends Handler {
        WeakReference<MainActivity> activityWeakReference;

        public void setActivityWeakReference(MainActivity activity) {
            activityWeakReference = new WeakReference<MainActivity>(activity);
        }


        @Override
        public void handleMessage(Message msg) {
        }
    }


}
