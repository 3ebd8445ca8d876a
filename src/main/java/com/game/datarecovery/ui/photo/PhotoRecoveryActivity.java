/*
 * Screen that scans for photos and shows them in a three-column grid. onCreate binds the views,
 * attaches a PhotoAdapter over this screen's list, then starts a ScanFileDataTask. Items arrive
 * through notifyDataAdd, which adds them to the shared list and updates the header count. The task
 * is cancelled, with interruption allowed, when the screen is destroyed.
 */
package com.game.datarecovery.ui.photo;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.game.datarecovery.R;
import com.game.datarecovery.util.MyLiveList;
import com.game.datarecovery.util.ScanFileDataTask;

import java.util.ArrayList;
import java.util.List;

public class PhotoRecoveryActivity extends AppCompatActivity {
    private int count = 0;
    private List<MyLiveList> list = new ArrayList<>();
    private PhotoAdapter adapter;
    private RecyclerView content;
    private TextView title;
    private ScanFileDataTask scanTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photorecovery);
        // initView has to run first because initAdapter uses content, and the adapter has to exist
        // before the scan can report any items.
        initView();
        initAdapter();
        scanTask = new ScanFileDataTask(PhotoRecoveryActivity.this, null);
        scanTask.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        scanTask.cancel(true);
    }

    private void initView() {
        content = findViewById(R.id.content);
        title = findViewById(R.id.title);
    }

    /**
     * 当有数据添加时，通知UI
     */
    public void notifyDataAdd(final MyLiveList data) {
        // Posting to the UI thread means the list the adapter reads and the title change only
        // there, whichever thread calls this.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                count++;
                list.add(data);

                title.setText("照片扫描（已发现" + count + "张）");
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void initAdapter() {
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        adapter = new PhotoAdapter(list);
        content.setLayoutManager(manager);
        content.setAdapter(adapter);

    }
}
