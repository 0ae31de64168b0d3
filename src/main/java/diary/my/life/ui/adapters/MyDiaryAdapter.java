/*
 * Shows the ten most recent diary entries in a RecyclerView list. refreshDatas reads them from the
 * "diary" table on a worker thread and posts them to the handler, which replaces datas on the main
 * thread and redraws. Each row shows the weekday, day of month, title, body and time. Tapping a
 * row opens a dialog with the full entry, and a long press offers one option that deletes the
 * entry from the database and from the list. Until refreshDatas delivers, datas is empty and the
 * list shows nothing.
 */
package diary.my.life.ui.adapters;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import diary.my.life.R;
import diary.my.life.ui.activity.App;
import diary.my.life.ui.entities.DiaryContent;
import diary.my.life.ui.views.UrTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.xutils.db.sqlite.SqlInfo;
import org.xutils.db.table.DbModel;
import org.xutils.ex.DbException;

public class MyDiaryAdapter extends RecyclerView.Adapter<MyDiaryAdapter.MyDiaryItemHolder>
        implements View.OnClickListener {
    List<DiaryContent> datas = new ArrayList<>();


    /**
     * Handler() binds to the looper of the thread that creates it, so the adapter must be built on
     * the main thread for handleMessage and notifyDataSetChanged to run there.
     */
    Handler handler = new Handler()
    {
        public void handleMessage(Message msg) {
            // 0 is the only message code, set by refreshDatas.
            if (msg.what == 0)
            {
                // The list built on the worker thread replaces the old one wholesale; nothing else
                // keeps a reference to it.
                datas = (List<DiaryContent>) msg.obj;
                notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // -1 is the id onBindViewHolder gives every row, so only row taps reach this branch.
            case -1:
                try {
                    if (v.getTag() != null) {
                        // The tag is the Integer position set at bind time. A non-numeric tag or
                        // an out-of-range index ends in the empty catch below, and the tap does
                        // nothing.
                        int index = Integer.parseInt(v.getTag().toString());
                        DiaryContent diaryContent = datas.get(index);

                        if (diaryContent != null) {

                            View view = View.inflate(v.getContext(), R.layout.layout_diary_detail, null);
                            UrTextView dTitle = (UrTextView) view.findViewById(R.id.dTitle);
                            dTitle.setText(diaryContent.getTitle());

                            UrTextView dTime = (UrTextView) view.findViewById(R.id.dTime);
                            // create_time holds epoch milliseconds, the same value
                            // onBindViewHolder passes to Calendar.setTimeInMillis.
                            dTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                    .format(diaryContent.getCreate_time()));

                            UrTextView dBody = (UrTextView) view.findViewById(R.id.dContent);
                            dBody.setText(diaryContent.getBody());


                            AlertDialog alertDialog = new AlertDialog.Builder(v.getContext())
                                    .setView(view).create();
                            alertDialog.show();

                            // The size is set after show(), once the dialog has its window: full
                            // screen width and 80% of the height. For example, 1080x1920 gives
                            // 1080x1536.
                            WindowManager.LayoutParams attributes = alertDialog.getWindow().getAttributes();
                            attributes.width = (int) (App.WIDTH * 1.0f);
                            attributes.height = (int) (App.HEIGHT * 0.8f);
                            alertDialog.getWindow().setAttributes(attributes);

                        }
                    }
                } catch (Exception e) {
                }
                break;
            default:
                break;
        }
    }


    public void refreshDatas(App app) {
        // The query runs off the main thread; only the finished list crosses back through the
        // handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    SqlInfo info = new SqlInfo();
                    // Newest first, capped at 10 rows, so older entries never reach the adapter.
                    info.setSql("select * from diary order by create_time desc limit 10");
                    List<DbModel> diaries = app.getDb().findDbModelAll(info);


                    Message msg = new Message();
                    msg.what = 0;
                    List<DiaryContent> da = new ArrayList<>();
                    // Copies each row's post_body, post_title, create_time and id columns into a
                    // DiaryContent.
                    for (DbModel d : diaries) {
                        DiaryContent dc = new DiaryContent();
                        dc.setBody(d.getString("post_body"));
                        dc.setTitle(d.getString("post_title"));
                        dc.setCreate_time(d.getLong("create_time"));
                        dc.setId(d.getInt("id"));
                        da.add(dc);
                    }
                    // The DbModel rows are no longer needed once copied.
                    diaries.clear();
                    msg.obj = da;
                    handler.sendMessage(msg);

                } catch (DbException e) {
                    // On a database error no message is sent, so the current list stays as it is.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 生成 ViewHolder
     */
    @Override
    public MyDiaryAdapter.MyDiaryItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false resolves the XML layout params, while
        // RecyclerView does the attaching itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_diary_item, parent, false);

        // Replaces the inflated params so that every row fills the width and wraps its height.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        return new MyDiaryItemHolder(view);
    }

    /**
     * 绑定数据
     */
    @Override
    public void onBindViewHolder(final MyDiaryItemHolder holder, final int position) {
        // Uses the default time zone. The day of month goes to tvLeftTime and the weekday name to
        // wek3str.
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(datas.get(position).getCreate_time());
        int day = instance.get(Calendar.DAY_OF_MONTH);
        int week = instance.get(Calendar.DAY_OF_WEEK);
        // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7, hence the minus one: the array holds 7
        // entries starting at Sunday, as in MainActivity.
        String[] weeks = holder.itemView.getResources().getStringArray(R.array.weeks);
        String wStr = weeks[week - 1];
        holder.wek3str.setText(wStr);
        holder.tvLeftTime.setText(day + "");
        holder.articleTitle.setText(datas.get(position).getTitle());
        holder.articleBody.setText(datas.get(position).getBody());
        // Only the time of day is shown here; the date parts are in the two fields above.
        holder.articleTime.setText(new SimpleDateFormat("HH:mm:ss").format(new Date(datas.get(position).getCreate_time())));
        // The tag carries the item position, the id -1 routes the click in onClick
        holder.itemView.setTag(position);
        holder.itemView.setId(-1);
        // One listener, the adapter itself, serves every row.
        holder.itemView.setOnClickListener(MyDiaryAdapter.this);
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The menu has a single item, so which is only ever 0 for a delete.
                new AlertDialog.Builder(v.getContext()).setItems(new String[]{v.getContext().getString(R.string.ss)}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0: {
                                try {
                                    ((App) holder.itemView.getContext().getApplicationContext()).getDb().delete(datas.get(position));
                                    datas.remove(position);
                                    // A full refresh rebinds every remaining row, so their
                                    // position tags shift to match the shortened list.
                                    MyDiaryAdapter.this.notifyDataSetChanged();
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                            default:
                                break;
                        }
                    }
                }).show();
                // Returning true consumes the long press, so the row's click listener does not
                // fire as well.
                return true;
            }
        });
    }

    /**
     * @return 日记条数
     */
    @Override
    public int getItemCount() {
        return datas.size();
    }


    /**
     * Holds the five text views of a row, looked up once per created view and reused on each bind.
     */
    static class MyDiaryItemHolder extends RecyclerView.ViewHolder {
        UrTextView wek3str;
        UrTextView tvLeftTime;
        UrTextView articleTitle;
        UrTextView articleBody;
        TextView articleTime;


        public MyDiaryItemHolder(View itemView) {
            super(itemView);

            wek3str = (UrTextView) itemView.findViewById(R.id.wek3str);
            tvLeftTime = (UrTextView) itemView.findViewById(R.id.tvLeftTime);
            articleTitle = (UrTextView) itemView.findViewById(R.id.articleTitle);
            articleBody = (UrTextView) itemView.findViewById(R.id.articleBody);
            articleTime = (TextView) itemView.findViewById(R.id.articleTime);
        }
    }
}
