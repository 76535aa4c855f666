/*
 * Renders one row per weight record of a member. Each row shows the date (once per day), the time,
 * the weight with its unit, the body-fat percentage, a color taken from the body category, and a
 * delete button that is visible only in edit mode. The constructor loads the member and account
 * from the database, registers the adapter as the DataReceiver listener, and then calls initData,
 * which derives gender and age once for all rows. A delete click sends a request through
 * HealthApi. On success, onResponse reloads the list from the database and resets the stored
 * weight averages.
 */
package gz.lifesense.pedometer.ui.weight.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import gz.lifesense.pedometer.LifesenseApplication;
import gz.lifesense.pedometer.R;
import gz.lifesense.pedometer.api.ApiConstants;
import gz.lifesense.pedometer.api.DataReceiver;
import gz.lifesense.pedometer.api.HealthApi;
import gz.lifesense.pedometer.api.ResponseListener;
import gz.lifesense.pedometer.util.BodyCalculator;
import gz.lifesense.pedometer.util.DateUtils;
import gz.lifesense.pedometer.util.LogUtils;
import gz.lifesense.pedometer.util.NumberUtils;
import gz.lifesense.pedometer.db.DBManager;
import gz.lifesense.pedometer.enums.Area;
import gz.lifesense.pedometer.enums.Gender;
import gz.lifesense.pedometer.enums.WeightCategory;
import gz.lifesense.pedometer.manager.ShareManager;
import gz.lifesense.pedometer.model.Account;
import gz.lifesense.pedometer.model.Member;
import gz.lifesense.pedometer.model.WeightRecord;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class WeightListAdapter extends BaseAdapter implements ResponseListener {

    private String TAG = "WeightListAdapter";

    /**
     * Defaults that apply when no member is found, or when the birthday is empty or fails to
     * parse: age 0 and male.
     */
    int age = 0;
    Gender gender = Gender.Male;
    int textColor = Color.BLUE;

    Context mContext;
    String currentMemberId;
    List<WeightRecord> weightRecordList;
    private LayoutInflater mInflater;
    private boolean isEditDelete;


    DBManager dbManager;
    ShareManager shareManager;
    Member currentMember;
    Account currentAccount;
    LifesenseApplication application;

    /**
     * weightRecordList is kept by reference, not copied, so it is the list the activity passed in.
     */
    public WeightListAdapter(Context mContext, String currentMemberId, List<WeightRecord> weightRecordList, boolean isEditDelete) {
        super();
        this.mContext = mContext;
        this.currentMemberId = currentMemberId;
        this.weightRecordList = weightRecordList;
        this.isEditDelete = isEditDelete;
        this.mInflater = (LayoutInflater) this.mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        dbManager = new DBManager(this.mContext);
        shareManager = new ShareManager(this.mContext);

        // May be null. In that case initData keeps the default gender and age, and getView uses
        // zero height and waist.
        currentMember = dbManager.TMember().get(currentMemberId);
        currentAccount = dbManager.TAccount().getAccountByAccountId(shareManager.getCurrentAccountId());
        application = (LifesenseApplication) (mContext.getApplicationContext());
        DataReceiver.getInstance().setListener(this);
        initData();
    }

    /**
     * 设置成员数据
     */
    private void initData() {
        String memberBirthday = "";
        //成员数据
        if (currentMember != null) {
            // Sex code 1 maps to male; any other value, including 0, maps to female.
            if (currentMember.getSex() == 1) {
                gender = Gender.Male;
            } else {
                gender = Gender.Female;
            }
            memberBirthday = currentMember.getBirthday();
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // An empty birthday skips parsing and leaves age at 0.
        if (!"".equalsIgnoreCase(memberBirthday)) {
            try {
                //出生日期
                Date birthdayDate = dateFormat.parse(memberBirthday);
                //年龄
                age = application.getAge(birthdayDate, new Date());
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public int getCount() {
        return weightRecordList.size();
    }

    @Override
    public Object getItem(int index) {
        // Returns the position itself rather than a record; the record must be read from
        // weightRecordList by that index.
        return index;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so each row starts from
        // the layout's default visibility.
        convertView = this.mInflater.inflate(R.layout.list_item_weight, null);
        final ViewHolder viewHolder = new ViewHolder(this, convertView);
        convertView.setTag(viewHolder);

        viewHolder.tvDateTime
                .setText(DateUtils.normalizeDate(weightRecordList.get(position).getMeasurementDate()));
        viewHolder.tvHourMinute
                .setText(DateUtils.toTimeOfDay(weightRecordList.get(position)
                        .getMeasurementDate()));

        // 获取成员身高
        double height = 0.0;
        //waist 腰围
        double waist = 0.0;
        if (currentMember != null) {
            // The height is divided by 100 before it reaches BodyCalculator, so 175 becomes 1.75.
            height = currentMember.getHeight() / 100.0;
            waist = currentMember.getWaist();
        }

        //体重
        double weight = ((int) (weightRecordList.get(position).getWeight() * 10)) / 10.0;
        // 体型分类
        WeightCategory category = BodyCalculator.categorizeBody(Area.China, gender,
                true, false, weight, height, waist, age,
                weightRecordList.get(position).getResistance());

        // Stays empty when no category is found, so such a row shows no body-fat text.
        String bodyFatText = "";
        //体重状态
        if (category != null) {
            //体脂率(body fat percentage)
            bodyFatText = (int) NumberUtils.roundDouble(weightRecordList.get(position).getPbf(), 0) + "%";
            // A zero reading formats as "0%" and is blanked instead of shown.
            if ("0.0%".equalsIgnoreCase(bodyFatText) || "0%".equalsIgnoreCase(bodyFatText)) {
                bodyFatText = "";
            }
        }
        //weight unit
        String weightUnit = "kg";
        // Falls back to "kg" when there is no account or when its unit is empty.
        if (currentAccount != null && !"".equalsIgnoreCase(currentAccount.getWeightUnit())) {
            weightUnit = currentAccount.getWeightUnit();
        }
        //体重
        if (weight % 10 == 0) {
            // A weight that divides evenly by ten prints without a decimal, so 70.0 shows "70kg",
            // while 72.5 shows "72.5kg".
            viewHolder.tvHistoryWeight.setText((int) weight + weightUnit);
        } else {
            viewHolder.tvHistoryWeight.setText(weight + weightUnit);
        }
        //体脂
        viewHolder.tvPercentage.setText(bodyFatText);

        // The textColor field is shared by all rows. Without this reset, a row with no category
        // would keep the previous row's color.
        textColor = Color.BLUE;
        if (category != null) {
            textColor = category.getColor();
        }

        viewHolder.tvHistoryWeight.setTextColor(textColor);

        viewHolder.tvPercentage.setTextColor(textColor);

        viewHolder.btDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Registers the adapter again so that the delete response reaches onResponse
                // below, since the activity's onResume also calls setListener.
                DataReceiver.getInstance().setListener(WeightListAdapter.this);
                HealthApi.getInstance(mContext.getApplicationContext())
                        .deleteWeightRecord(weightRecordList.get(position).getId());

            }

        });

        if (isEditDelete) {
            viewHolder.btDelete.setVisibility(View.VISIBLE);
        } else {
            viewHolder.btDelete.setVisibility(View.GONE);
        }

        //同一天纪录只显示一个日期
        if (weightRecordList.size() >= 2 && position >= 1) {
            String date = DateUtils.normalizeDate(weightRecordList.get(position - 1).getMeasurementDate());
            String currentDate = DateUtils.normalizeDate(weightRecordList.get(position).getMeasurementDate());
            if (date.equalsIgnoreCase(currentDate)) {
                viewHolder.tvDateTime.setVisibility(View.GONE);
            }
        } else {
            // The first row always shows its date.
            viewHolder.tvDateTime.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    class ViewHolder {
        TextView tvDateTime, tvHourMinute, tvHistoryWeight, tvPercentage;
        Button btDelete;
        WeightListAdapter adapter;

        public ViewHolder(WeightListAdapter adapter, View view) {
            this.adapter = adapter;
            tvDateTime = (TextView) view.findViewById(R.id.tv_historyDate_Time);
            tvHourMinute = (TextView) view
                    .findViewById(R.id.tv_historyTime_Hour);
            tvHistoryWeight = (TextView) view
                    .findViewById(R.id.tv_historyPulse);
            tvPercentage = (TextView) view
                    .findViewById(R.id.tv_historyPulseUnit);
            btDelete = (Button) view
                    .findViewById(R.id.btn_delete);
        }
    }

    @Override
    public void onResponse(String path, JSONObject json) {
        String responseCode = DataReceiver.getInstance().getResponseCode(
                json);
        LogUtils.logInfo(TAG, responseCode);
        // Only delete responses with the OK status change anything; every response code is logged
        // first.
        if (path.equals(ApiConstants.deleteWeightRecordPath)) {
            if (responseCode.equals(ApiConstants.statusOk)) {
                // Reassigns this adapter's own field, so from here on the adapter no longer shares
                // its list with the activity's weightRecordList.
                weightRecordList = dbManager.TWeightRecord().getWeightRecordListByMemberId(currentMemberId);
                notifyDataSetChanged();
                // After a successful deletion, empties the weight-average table and then calls
                // setWeightRecordAvg, in that order.
                DBManager.getInstance(mContext).TWeightRecordAvg().deleteAll();
                DBManager.getInstance(mContext).setWeightRecordAvg();
            }
        }
    }
}
