/*
 * Shows the current member's weight history in a pull-to-refresh list, loaded from the local
 * database by resetListView and bound to a new WeightListAdapter each time. onCreate must run
 * initView before initData, because initData ends in resetListView, which needs the list view and
 * the empty-state text. The header's right button toggles delete mode and rebuilds the list. A
 * pull gesture runs GetDataTask, and a sync-download response reloads everything through initData.
 */
package gz.lifesense.pedometer.ui.weight;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import gz.lifesense.pedometer.LifesenseApplication;
import gz.lifesense.pedometer.R;
import gz.lifesense.pedometer.api.ApiConstants;
import gz.lifesense.pedometer.api.DataReceiver;
import gz.lifesense.pedometer.api.ResponseListener;
import gz.lifesense.pedometer.base.BaseActivity;
import gz.lifesense.pedometer.db.DBManager;
import gz.lifesense.pedometer.manager.ShareManager;
import gz.lifesense.pedometer.model.WeightRecord;
import gz.lifesense.pedometer.ui.view.refresh.PullToRefreshBase;
import gz.lifesense.pedometer.ui.view.refresh.PullToRefreshListView;
import gz.lifesense.pedometer.ui.weight.adapter.WeightListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WeightListActivity extends BaseActivity implements View.OnClickListener, ResponseListener {
    /**
     * Whether rows show delete buttons. The adapter copies this flag when it is built, so a change
     * takes effect only when resetListView creates a new adapter.
     */
    boolean isEditDelete = false;
    ListView listView;
    TextView txt_null;

    String currentMemberId;
    ShareManager shareManager;

    PullToRefreshListView mPullRefreshListView;

    /**
     * Replaced by each resetListView with a fresh database query; the current adapter holds this
     * same list object.
     */
    List<WeightRecord> weightRecordList = new ArrayList<>();
    WeightListAdapter historyAdapter;

    private DBManager dbManager;


    public void initData() {
        shareManager = new ShareManager(WeightListActivity.this);
        dbManager = new DBManager(WeightListActivity.this);
        // Read here rather than once in onCreate, so each call of initData, including the one
        // after a sync response, uses the member selected at that moment.
        currentMemberId = shareManager.getCurrentMemberId();
        setHeader_Title(getResources().getString(R.string.weight_title));
        resetListView();
    }

    @Override
    protected void initHeader() {
        setHeader_LeftImage(R.drawable.to_back_img_selector);
        setHeader_LeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        setHeader_RightText(getResources().getString(R.string.edit_text));
        setHeader_RightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Flips delete mode and swaps the header label between edit and finish. The reload
                // is needed because the existing adapter still holds the old flag.
                if (isEditDelete) {
                    isEditDelete = false;
                    setHeader_RightText(getResources().getString(R.string.edit_text));
                } else {
                    isEditDelete = true;
                    setHeader_RightText(getResources().getString(R.string.edit_finish_text));
                }
                resetListView();
            }
        });
    }

    public void initView() {

        txt_null = (TextView) findViewById(R.id.txt_null);

        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.lst_pull_to_refresh);
        mPullRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // A new task is created on every pull, since an AsyncTask instance can be
                        // executed only once.
                        new GetDataTask(WeightListActivity.this).execute();
                    }
                });
        listView = mPullRefreshListView.getRefreshableView();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weight_list);
        // initView must come first, because initData calls resetListView, which uses listView and
        // txt_null.
        initView();
        initData();
        LifesenseApplication.getInstance().addActivity(this);
    }

    @Override
    public void onResponse(String requestPath, JSONObject json) {
        // Only the sync-download response triggers a reload; any other path that reaches this
        // listener is ignored.
        if (requestPath.equals(ApiConstants.downloadSyncRecordPath)) {
            DBManager
                    .getInstance(this).TDeviceBinding()
                    .getDeviceBindingListByAccountId(shareManager.getCurrentAccountId());
            initData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this activity with DataReceiver each time it returns to the foreground. The
        // adapter also registers itself when it is built and before each delete request.
        DataReceiver.getInstance().setListener(this);
    }

    /**
     * 刷新数据列表
     */
    public void resetListView() {
        //获取当前成员的历史纪录列表
        weightRecordList = dbManager.TWeightRecord().getWeightRecordListByMemberId(currentMemberId);
        //获取历史纪录数量
        if (weightRecordList.size() == 0) {
            // With zero records there is nothing to edit, so the edit button is hidden and only
            // the empty-state text is shown.
            setHeader_RightTextVisibility(View.INVISIBLE);
            txt_null.setVisibility(View.VISIBLE);
        } else {
            setHeader_RightTextVisibility(View.VISIBLE);
            txt_null.setVisibility(View.GONE);
        }
        // A new adapter on every reset carries the current isEditDelete flag and queries the
        // member and account again.
        historyAdapter = new WeightListAdapter(WeightListActivity.this.getApplicationContext(), currentMemberId, weightRecordList, isEditDelete);
        listView.setAdapter(historyAdapter);
        historyAdapter.notifyDataSetChanged();
    }

    private class GetDataTask extends AsyncTask<Void, Void, List<WeightRecord>> {

        final WeightListActivity activity;

        GetDataTask(WeightListActivity activity) {
            this.activity = activity;
        }

        @Override
        protected List<WeightRecord> doInBackground(Void... params) {
            try {
                // Waits 500 * 8 = 4000 ms, then returns the list as it stands; nothing is fetched
                // here.
                Thread.sleep(500 * 8);
            } catch (InterruptedException e) {

            }
            return activity.weightRecordList;
        }

        @Override
        protected void onPostExecute(List<WeightRecord> result) {
            shareManager.getCurrentMemberId();
            // Clearing the list and then calling resetListView replaces it with a fresh database
            // query. The null check guards the clear.
            if (activity.weightRecordList != null) {
                activity.weightRecordList.clear();
            }
            activity.resetListView();
            activity.mPullRefreshListView.onRefreshComplete();
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            // Hides the empty-state text while the refresh runs; resetListView shows it again if
            // the reload finds no records.
            activity.txt_null.setVisibility(View.GONE);
        }
    }
}
