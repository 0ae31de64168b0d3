/*
 * Shows the saved diary entries as a vertical list. Views are injected after setContentView, and
 * then a fresh MyDiaryAdapter is attached and told to load its data from the App's database.
 */
package diary.my.life.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import diary.my.life.R;
import diary.my.life.ui.adapters.MyDiaryAdapter;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MyDiaryActivity extends BaseActivity {

    @ViewInject(R.id.diariesList)
    RecyclerView diariesList;
    @ViewInject(R.id.etSearch)
    EditText etSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_diary);
        // Must follow setContentView so diariesList and etSearch resolve before use.
        x.view().inject(this);
        diariesList.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        MyDiaryAdapter myDiaryAdapter = new MyDiaryAdapter();
        diariesList.setAdapter(myDiaryAdapter);
        myDiaryAdapter.refreshDatas((App)getApplication());
    }
}
