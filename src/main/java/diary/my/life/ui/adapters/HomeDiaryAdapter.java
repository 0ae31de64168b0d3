/*
 * Feeds the home screen's horizontal strip with the ten newest diary rows. refreshDatas queries
 * the database on a new thread and sends the mapped list to the adapter's Handler, which swaps
 * datas and redraws on the thread that built the adapter. The constructor starts this load itself,
 * so the strip begins empty and fills in once the query returns. Each bound card is tagged with
 * its position and given the id -1, so the shared onClick can find its entry and show it in a
 * detail dialog.
 */
package diary.my.life.ui.adapters;

import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import diary.my.life.R;
import diary.my.life.ui.activity.App;
import diary.my.life.ui.entities.DiaryContent;
import diary.my.life.ui.views.UrTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.xutils.db.sqlite.SqlInfo;
import org.xutils.db.table.DbModel;
import org.xutils.ex.DbException;

public class HomeDiaryAdapter extends RecyclerView.Adapter<HomeDiaryAdapter.HomeDiaryItemHolder> implements View.OnClickListener {
    /**
     * Replaced wholesale by the handler rather than edited in place, so positions always refer to
     * the latest query result.
     */
    List<DiaryContent> datas = new ArrayList<>();

    /**
     * Handler() binds to the constructing thread's Looper; MainActivity builds the adapter in
     * onCreate, so the swap and notifyDataSetChanged run on the main thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what == 0, the code refreshDatas sends, replaces the data.
            if (msg.what == 0) {
                datas = (List<DiaryContent>) msg.obj;
                notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Bound cards carry id -1, so only card clicks reach the detail case.
        switch (v.getId()) {
            case -1:
                Log.d("xxxxxxx", "-1  1111 " + v.toString());
                try {
                    if (v.getTag() != null) {
                        // The tag is the adapter position set in onBindViewHolder, for example 2
                        // for the third-newest entry; any parse or index failure falls into the
                        // empty catch and no dialog is shown.
                        int index = Integer.parseInt(v.getTag().toString());
                        DiaryContent content = datas.get(index);
                        if (content != null) {
                            View view = View.inflate(v.getContext(), R.layout.layout_diary_detail, null);
                            UrTextView dTitle = (UrTextView) view.findViewById(R.id.dTitle);
                            dTitle.setText(content.getTitle());
                            UrTextView dTime = (UrTextView) view.findViewById(R.id.dTime);
                            // Formats the stored epoch milliseconds as date plus 24-hour time in
                            // the device's default time zone.
                            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(content.getCreate_time());
                            dTime.setText(time);
                            UrTextView dBody = (UrTextView) view.findViewById(R.id.dContent);
                            dBody.setText(content.getBody());
                            AlertDialog alertDialog = new AlertDialog.Builder(v.getContext()).setView(view).create();
                            alertDialog.show();
                            // Size is set after show() to full screen width and 80% of screen
                            // height, the same proportions as the new-entry dialog.
                            WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
                            params.width = (int) (App.WIDTH * 1.0f);
                            params.height = (int) (App.HEIGHT * 0.8f);
                            alertDialog.getWindow().setAttributes(params);
                        }
                    }
                } catch (Exception e) {
                }
                break;
            default:
                break;
        }
    }

    /**
     * Starts the first load immediately; getItemCount stays 0 until the handler delivers the rows.
     */
    public HomeDiaryAdapter(App app) {
        refreshDatas(app);
    }

    /**
     * Runs the query on a new thread each call; overlapping calls each post a result, and the last
     * one to arrive wins.
     */
    public void refreshDatas(final App app) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SqlInfo sqlInfo = new SqlInfo();
                    // Newest first by create_time and capped at 10 rows, so older entries never
                    // appear on the home strip.
                    sqlInfo.setSql("select * from diary order by create_time desc limit 10");
                    List<DbModel> diaries = app.getDb().findDbModelAll(sqlInfo);
                    Message message = new Message();
                    message.what = 0;
                    List<DiaryContent> da = new ArrayList<>();
                    // Copies each raw row into a DiaryContent using the diary table's column names
                    // post_body, post_title, create_time and id.
                    for (DbModel d : diaries) {
                        DiaryContent dc = new DiaryContent();
                        dc.setBody(d.getString("post_body"));
                        dc.setTitle(d.getString("post_title"));
                        dc.setCreate_time(d.getLong("create_time"));
                        dc.setId(d.getInt("id"));
                        da.add(dc);
                    }
                    // The raw rows are no longer needed once copied into da.
                    diaries.clear();
                    message.obj = da;
                    // Hands the list to the handler, which swaps it in on its own thread; a
                    // DbException skips this, leaving the current data unchanged.
                    handler.sendMessage(message);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public HomeDiaryItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_home_diary_item, parent, false);
        // Each card is 45% of the screen width, so about two cards fit across; with App.WIDTH of
        // 1080 a card is 486 pixels wide.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams((int) (App.WIDTH * 0.45f), ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        return new HomeDiaryItemHolder(view);
    }

    @Override
    public void onBindViewHolder(HomeDiaryItemHolder holder, int position) {
        // Reads from the current datas, which the handler may replace between binds;
        // notifyDataSetChanged follows each swap.
        DiaryContent diaryContent = datas.get(position);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(diaryContent.getCreate_time());
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        // Falls back to the raw number if DAY_OF_WEEK is outside Sunday..Saturday; otherwise each
        // day maps to a three-letter English name.
        String wk = week + "";
        switch (week) {
            case Calendar.SUNDAY:
                wk = "Sun";
                break;
            case Calendar.MONDAY:
                wk = "Mon";
                break;
            case Calendar.TUESDAY:
                wk = "Tue";
                break;
            case Calendar.WEDNESDAY:
                wk = "Wed";
                break;
            case Calendar.THURSDAY:
                wk = "Thu";
                break;
            case Calendar.FRIDAY:
                wk = "Fri";
                break;
            case Calendar.SATURDAY:
                wk = "Sat";
                break;
        }
        holder.tvLeftTime.setText(day + "");
        holder.tvWeek.setText(wk);
        // The card shows the title on its first line and the body under it.
        holder.tvContent.setText(diaryContent.getTitle() + "\n" + diaryContent.getBody());
        // The position tag and the -1 id are what onClick uses to recognise a card and find its
        // entry.
        holder.itemView.setTag(position);
        holder.itemView.setId(-1);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Caches the card's three text views so binding does not repeat findViewById.
     */
    static class HomeDiaryItemHolder extends RecyclerView.ViewHolder {


        UrTextView tvLeftTime;
        UrTextView tvWeek;
        UrTextView tvContent;

        public HomeDiaryItemHolder(View itemView) {
            super(itemView);
            tvLeftTime = (UrTextView) itemView.findViewById(R.id.tvLeftTime);
            tvWeek = (UrTextView) itemView.findViewById(R.id.tvWeek1);
            tvContent = (UrTextView) itemView.findViewById(R.id.tvContent);
        }
    }
}
