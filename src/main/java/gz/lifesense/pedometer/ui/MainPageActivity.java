/*
 * Runs the home screen: a step panel and a weight panel inflated into one container and switched
 * by visibility, beside a slide-out menu. Step data goes from resetDate, toPrev or toNext, which
 * set the startDate–endDate window, into reInitPedometerData, which redraws the period label, goal
 * ring and bar chart. Weight averages feed the line chart through setChartData. The latest weight
 * record feeds the gauge in updateSemicircleData, whose pointer a Timer sweeps. Network replies,
 * Bluetooth counts and broadcasts reach the UI thread through mHandler. The chart renderer is
 * built on window focus, so earlier callers check it for null.
 */
package gz.lifesense.pedometer.ui;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import gz.lifesense.blesdk.a2.common.A2Controller;
import gz.lifesense.pedometer.LifesenseApplication;
import gz.lifesense.pedometer.R;
import gz.lifesense.pedometer.ToastUtil;
import gz.lifesense.pedometer.util.BodyCalculator;
import gz.lifesense.pedometer.util.DateUtil;
import gz.lifesense.pedometer.util.DateUtils;
import gz.lifesense.pedometer.util.DialogHelper;
import gz.lifesense.pedometer.util.ImageUtils;
import gz.lifesense.pedometer.util.LogUtils;
import gz.lifesense.pedometer.util.NumberUtils;
import gz.lifesense.pedometer.api.ApiConstants;
import gz.lifesense.pedometer.api.DataReceiver;
import gz.lifesense.pedometer.api.HealthApi;
import gz.lifesense.pedometer.api.ResponseListener;
import gz.lifesense.pedometer.base.BaseActivity;
import gz.lifesense.pedometer.bluetooth.BLEService;
import gz.lifesense.pedometer.bluetooth.MyBluetoothManager;
import gz.lifesense.pedometer.db.DBManager;
import gz.lifesense.pedometer.enums.Area;
import gz.lifesense.pedometer.enums.Gender;
import gz.lifesense.pedometer.enums.WeightCategory;
import gz.lifesense.pedometer.manager.ShareManager;
import gz.lifesense.pedometer.model.Account;
import gz.lifesense.pedometer.model.CircleData;
import gz.lifesense.pedometer.model.DeviceBinding;
import gz.lifesense.pedometer.model.ImageData;
import gz.lifesense.pedometer.model.Member;
import gz.lifesense.pedometer.model.PedometerRecord;
import gz.lifesense.pedometer.model.WeightRecord;
import gz.lifesense.pedometer.model.WeightRecordAvg;
import gz.lifesense.pedometer.protobuf.BluetoothProtobufManager;
import gz.lifesense.pedometer.protobuf.ProtobufResponseListener;
import gz.lifesense.pedometer.service.DownloadImageService;
import gz.lifesense.pedometer.service.NetworkService;
import gz.lifesense.pedometer.ui.adapter.DrawerAdapter;
import gz.lifesense.pedometer.ui.view.GetAndSaveImage;
import gz.lifesense.pedometer.ui.view.RoundImageView;
import gz.lifesense.pedometer.ui.view.SlideMenu;
import gz.lifesense.pedometer.ui.weight.WeightDeviceDetailActivity;
import gz.lifesense.pedometer.ui.weight.WeightDevicePairActivity;
import gz.lifesense.pedometer.ui.weight.WeightListActivity;
import gz.lifesense.pedometer.ui.weight.util.ChartTool;
import gz.lifesense.pedometer.ui.weight.view.SemicircleView;
import gz.lifesense.pedometer.view.BarChartView;
import gz.lifesense.pedometer.view.CircleView;
import gz.lifesense.weightchart.listener.OnXYTextUtilsListener;
import gz.lifesense.weightchart.model.XYType;
import gz.lifesense.weightchart.renderer.CallBackPointColorInterface;
import gz.lifesense.weightchart.renderer.GlobalRenderer;
import gz.lifesense.weightchart.tool.XYChartTool;
import gz.lifesense.weightchart.util.Utils;
import gz.lifesense.weightchart.view.XYChart;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * NewApi is suppressed for the whole class; the BluetoothManager service lookup in initData sits
 * inside its check that the SDK level is at least JELLY_BEAN_MR2.
 */
@SuppressLint("NewApi")
public class MainPageActivity extends BaseActivity implements OnClickListener, ResponseListener, ProtobufResponseListener {

    /**
     * Container that receives both panels in initView: the weight panel is added first and the
     * pedometer panel second.
     */
    LinearLayout mMainPageLayout;
    /**
     * The visibility of these two views is the screen's mode: isWeightView and isPedometerView
     * read it, and onWindowFocusChanged forces the pedometer panel when both are GONE or both
     * VISIBLE.
     */
    View mWeightLayout;
    View mPedometerLayout;

    /**
     * Message codes for mHandler. Each SHOW_UPDATE code schedules its matching dismiss code, and
     * the BIND codes fill the tips bar with a device-binding prompt.
     */
    private static final int MSG_UPDATE_PEDOMETER_BLUETOOTH_STATUS = 21;

    private static final int MSG_PEDOMETER_SHOW_UPDATE_TIPS = 13;
    private static final int MSG_DISMISS_UPDATE_TIPS = 14;

    private static final int MSG_WEIGHT_SHOW_UPDATE_TIPS = 15;
    private static final int MSG_WEIGHT_DISMISS_UPDATE_TIPS = 16;
    private static final int MSG_WEIGHT_SHOW_BIND_TIPS = 17;
    private static final int MSG_PEDOMETER_SHOW_BIND_TIPS = 18;
    private static final int MSG_WEIGHT_SHOW_BIND_BY_OTHER_TIPS = 19;
    private static final int MSG_PEDOMETER_SHOW_BIND_BY_OTHER_TIPS = 20;

    /**
     * Milliseconds the syncing tip stays up before its dismiss message reloads the data.
     */
    private static final long TIPS_DELAY_TIME = 6000;

    LinearLayout layout_bind;
    TextView tv_tips_bindDevice;
    TextView tv_tips_content;

    private Button bt_tips_history;

    /**
     * The order matters: ordinal() indexes the viewItems rows and the three-element float arrays
     * from the record filter, so Step is 0, Distance 1 and Calorie 2.
     */
    private enum DataType {
        Step, Distance, Calorie
    }

    private ImageView img_target;
    private ImageView img_list;
    private TextView tvTopTitle;
    private Button btShare;

    private Button btWeightList;
    private TextView tvWeightDate;
    private TextView tvWeightLevel;
    private TextView tv_top_pbf_or_bmi;
    private TextView tv_middle_weight;
    private TextView tv_middle_weight_unit;
    private TextView tv_bottom_time;

    TextView device_status;// 设备连接状态

    PopupWindow pop_target;
    private LayoutInflater layoutInflater;

    private LinearLayout ll_main_page;
    private LinearLayout layoutMenu;
    private LinearLayout layoutMore;
    private RoundImageView riFatherAvatar;
    private TextView tvFatherName;
    private LinearLayout llFather;
    SlideMenu slideMenu;
    DrawerAdapter drawAdapter;

    /**
     * One row per DataType, filled in initPedometerView: [0] holds the value text and [1] its
     * unit. showNoData and selectCircle recolor both cells of every row.
     */
    private TextView[][] viewItems = new TextView[3][2];

    SemicircleView semicircleView;

    Button btChartPeriod;// 图表切换类型(周、月、年)
    Button btChartSelectPreTime;// 图表按时间选择（上一周、月、年）
    Button btChartSelectNextTime;// 图表按时间选择（下一周、月、年）

    TextView tvChartTime;// 图表时间

    private TextView txt_barchart_nodata;
    private TextView txt_circle_nodata;

    private LinearLayout ll_circleView;

    private XYChart xYChart;// 折线图
    private BarChartView barChart;
    private CircleView circleView;

    TextView txt_timeType;
    private TextView txt_item_step;

    private TextView txt_item_step_unit;
    private TextView txt_item_distance;
    private TextView txt_item_distance_unit;

    private TextView txt_item_calorie;
    private TextView txt_item_calorie_unit;

    private TextView txt_circle_percent;
    private TextView txt_circle_value;
    private TextView txt_circle_unit;

    /**
     * Holds the totals and goals of the shown period; initCircleData re-inits it and selectCircle
     * reads whichever metric is selected.
     */
    private CircleData circleData = new CircleData();

    /**
     * The metric last picked; reloads keep it, so a new day or week opens on the same metric.
     */
    DataType dataType = DataType.Step;
    private String circle_value = "";
    private String circle_percent = "";
    private String circle_unit = "";

    boolean isWeek = false;// 因为第一次启动默认是按天的所以值是false，如果想默认是按周的可以将值改为true
    boolean isNoData = false;
    /**
     * Goal edited in the target popup. It reaches pedometerGoal only after TargetSubmitListener
     * saves it and initPedometerData rereads the member. The target button also rereads the member
     * before opening the popup, so a cancelled edit does not carry over.
     */
    int targetStep = 6000;
    /**
     * Upper clamp applied in setTargetStep; the lower clamp there is 1000.
     */
    private int maxTargetStep = 999500;
    /**
     * Amount per plus or minus press: 1000, raised to 2000 by a long press and set back to 1000
     * when the finger lifts or the gesture is cancelled.
     */
    int stepChange = 1000;

    /**
     * Reused buffer: selectBarChart clears it and refills it with one value per bar before handing
     * it to the chart.
     */
    private ArrayList<Float> barchartDataList = new ArrayList<Float>();

    private LinearLayout layout_item_step;
    private LinearLayout layout_item_distance;
    private LinearLayout layout_item_calorie;

    private TextView txt_time;
    private TextView txt_next;
    private TextView txt_prev;

    String currentAccountId = "";
    String currentMemberId;
    String TAG = MainPageActivity.class.getSimpleName();

    DBManager dbManager;

    /**
     * Keyed by the bar's slot as a decimal string. Each value is a float[3] of step, distance and
     * calorie in DataType order, and a missing key is drawn as zero.
     */
    HashMap<String, float[]> barchartDataMap;

    ShareManager shareManager;
    private String endTime = "";

    /**
     * Daily goal used for the ring and for the week chart's goal line; initMemberInfo replaces a
     * stored 0 with 6000.
     */
    private int pedometerGoal = 6000;

    /**
     * The shown period runs from startDate (midnight, or the week start) to endDate. Every
     * pedometer query and both navigation arrows use this pair.
     */
    Date startDate = new Date();
    private Date endDate = new Date();

    private SimpleDateFormat df_display_day = new SimpleDateFormat("yyyy年MM月dd日");
    private SimpleDateFormat df_display = new SimpleDateFormat("MM月dd日");

    private SimpleDateFormat df_data = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
    private LinearLayout layout_device_pedometer;
    private LinearLayout layout_device_weight;
    private LinearLayout layout_user_pedometer;
    private LinearLayout layout_user_weight;
    private Button btn_logout;

    /**
     * Set from the launch intent. The first focus change uses it once to show the pedometer panel
     * and then clears it.
     */
    private boolean isLogin;
    /**
     * Makes bluetoothConnect ask to enable Bluetooth at most once per activity instance.
     */
    private boolean isAsk;

    /**
     * Count of pedometer records not yet shown. onBluetoothResponse adds to it, the sync response
     * overwrites it, and the pedometer dismiss message sets it back to 0.
     */
    int pedometerRecordCount;
    /**
     * Raised for each weight broadcast and reset by the weight dismiss message. Switching to the
     * weight panel shows the syncing tip while it is above zero.
     */
    int weightRecordCount;
    PopupWindow popShare;

    LifesenseApplication application;
    private Account currentAccount;

    List<WeightRecord> listWeightRecord;

    /**
     * Both flags start true and turn false once the member has records of that kind. After that,
     * showWeightTips and showPedometerTips post no binding tips.
     */
    private boolean isShowWeightTips = true;
    private boolean isShowPedometerTips = true;
    long showTipsTime;

    MyBluetoothManager myBluetoothManager;

    /**
     * Read from the launch intent. While it is true, the first sync response skips the syncing tip
     * and then clears the flag.
     */
    boolean isFromRLogin;

    private IUiListener iUiListener;
    private Tencent mTencent;

    private List<Member> listMember = new ArrayList<Member>();
    Member currentMember;
    /**
     * Fallbacks used until initMemberInfo finds a member: height in metres (the member stores
     * centimetres) and weight as stored on the member.
     */
    float memberHeight = 1.7f;
    float memberWeight = 60;

    boolean isBeforeWeekAvgData = false;
    boolean isBeforeMonthAvgData = false;
    boolean isBeforeYearAvgData = false;
    boolean isAfterWeekAvgData = false;
    boolean isAfterMonthAvgData = false;
    boolean isAfterYearAvgData = false;
    /**
     * Filled by IsBeforeAvgDataList: index 0 says whether averages exist before the shown period,
     * and index 1 whether they exist after it.
     */
    List<Boolean> isBeforeAvgDataList = new ArrayList<Boolean>();// 0表示前一条数据，1表示后一条数据
    int weekMonthYearFlag = 0;// 对3取余：0周，1月，2年
    /**
     * chartYear, monthStartTime and weekStartTime mark the period the weight chart shows in each
     * mode. initChartStartTime resets all three to now, and the arrow buttons move only the one
     * for the current mode.
     */
    int chartYear;
    long monthStartTime;
    long weekStartTime = 0;
    /**
     * 24 × 60 × 60 × 1000 = 86400000 ms. The week value is seven of these, and halfDayTimestamp
     * (43200000) moves weekStartTime back half a day for the week query.
     */
    long oneDayTimestamp = 86400000;
    long oneWeekTimestamp = 604800000;
    long halfDayTimestamp = 86400000 / 2;

    /**
     * Possible values of weekMonthYearFlag % 3.
     */
    private final int TYPE_WEEK = 0;
    private final int TYPE_MONTH = 1;
    private final int TYPE_YEAR = 2;

    /**
     * Averages of the chart's current period. setChartData reloads it and PointColorCallback reads
     * it by point index, so the two must refer to the same period.
     */
    List<WeightRecordAvg> weightRecordAvgList = new ArrayList<WeightRecordAvg>();
    String accountId;
    boolean isAutoRLogin = false;

    String[] heartrateLevel;
    String[] bpLevel;
    /**
     * Parallel lists handed to the gauge: colorList entry i colours the arcs whose sweep angles
     * are in angleList entry i. updateSemicircleData rebuilds both with one entry each.
     */
    List<int[]> colorList = new ArrayList<int[]>();
    List<float[]> angleList = new ArrayList<float[]>();
    List<float[]> flagAngleList = new ArrayList<float[]>();
    // 指针参数
    int flagColor = Color.RED;
    int bigRadius = 163;// 外圆半径
    int smallRadius = 130;// 内圆半径
    float ratio = 1.0f;
    /**
     * Also the angle each pointer sweep restarts from in startNewWeightCircleTimer.
     */
    int startAngle = 110;// 图形的开始角度
    /**
     * Passed to ChartTool with every dataset as the primary and secondary y-axis minimums when a
     * period has no data.
     */
    int noDataMinY = 0;
    int noDataMinSecondY = 10;

    /**
     * One Timer thread for the pointer sweep. Each sweep is a new mTimerTask scheduled on it, and
     * only onDestroy cancels the Timer itself.
     */
    Timer mTimer = new Timer();
    WeightSemicircleTimerTask mTimerTask;

    /**
     * Created in initWeekChart on window focus and null before that, which is why several callers
     * test it.
     */
    GlobalRenderer renderer;// 图表渲染类

    /**
     * Four arc sweeps, 41.6 + 182.4 + 54.4 + 41.6 = 320 degrees in all, paired in order with the
     * four colours below.
     */
    float[] angleCircle = new float[] { 41.6f, 182.4f, 54.4f, 41.6f };
    int[] colorCircle = new int[] { 0xff91c8ed, 0xffb0da68, 0xffffd45f, 0xfffb8585 };

    String ySecondTitle;// 右边y轴的title
    String yTitle;
    int yTitleColor;
    int ySecondTitleColor;
    int ySecondTitleDistanceFromTop;// 画右边y轴title时距离top的距离

    Timer connectStatusTimer = null;
    ConnectStatusTimerTask connectStatusTimerTask = null;

    /**
     * Refreshes the connection label only while the pedometer panel is visible.
     */
    class ConnectStatusTimerTask extends TimerTask {
        @Override
        public void run() {
            if (mPedometerLayout.getVisibility() == View.VISIBLE) {
                setConnectStatus();
            }
        }
    }

    /**
     * A Handler built with no Looper binds to the thread that constructs the activity, so every
     * case below runs on the UI thread, including messages sent from the broadcast receiver and
     * onBluetoothResponse.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

            // Shows the syncing text and then schedules its own dismissal TIPS_DELAY_TIME later.
            case MSG_PEDOMETER_SHOW_UPDATE_TIPS:

                tv_tips_content.setText("同步数据中...");
                tv_tips_bindDevice.setVisibility(View.GONE);
                layout_bind.setVisibility(View.VISIBLE);

                sendEmptyMessageDelayed(MSG_DISMISS_UPDATE_TIPS, TIPS_DELAY_TIME);

                break;
            // Hides the tips bar, clears the pending record count and reloads every step view, so
            // records that arrived during the tip become visible.
            case MSG_DISMISS_UPDATE_TIPS:

                layout_bind.setVisibility(View.GONE);

                tv_tips_content.setText("暂无走路数据");
                tv_tips_bindDevice.setVisibility(View.GONE);
                pedometerRecordCount = 0;

                initPedometerData();

                break;

            case MSG_WEIGHT_SHOW_UPDATE_TIPS:

                tv_tips_content.setText("同步数据中...");
                tv_tips_bindDevice.setVisibility(View.GONE);
                layout_bind.setVisibility(View.VISIBLE);

                sendEmptyMessageDelayed(MSG_WEIGHT_DISMISS_UPDATE_TIPS, TIPS_DELAY_TIME);

                break;
            // Weight counterpart: reloads the gauge, clears the pending count and redraws the
            // chart for the current mode.
            case MSG_WEIGHT_DISMISS_UPDATE_TIPS:

                layout_bind.setVisibility(View.GONE);
                updateSemicircleData();
                tv_tips_content.setText("暂无体重数据");
                tv_tips_bindDevice.setVisibility(View.GONE);
                weightRecordCount = 0;

                currentMemberId = shareManager.getCurrentMemberId();
                layoutInflater = LayoutInflater.from(MainPageActivity.this);
                setChartData(weekMonthYearFlag);

                break;
            // Shows the no-weight-data prompt with a bind link. If the account has no binding rows
            // at all, the text says no bound device was found and the chart is redrawn for the
            // current member.
            case MSG_WEIGHT_SHOW_BIND_TIPS:

                tv_tips_content.setText("暂无体重数据");
                layout_bind.setVisibility(View.VISIBLE);
                tv_tips_bindDevice.setVisibility(View.VISIBLE);
                // Checks bindings of every kind for the account, not only scales.
                List<DeviceBinding> deviceBindingListByAccountId = dbManager.TDeviceBinding().getDeviceBindingListByAccountId(shareManager.getCurrentAccountId());
                if (deviceBindingListByAccountId.size() == 0) {
                    tv_tips_content.setText("未找到绑定的设备");
                    tv_tips_bindDevice.setVisibility(View.VISIBLE);

                    currentMemberId = shareManager.getCurrentMemberId();
                    layoutInflater = LayoutInflater.from(MainPageActivity.this);
                    if (renderer != null) {
                        setChartData(weekMonthYearFlag);
                    }

                }

                // The link's listener is replaced by every bind message, so its target follows the
                // last tip shown.
                tv_tips_bindDevice.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MainPageActivity.this, WeightDeviceDetailActivity.class);
                        startActivity(intent);
                    }
                });

                break;
            case MSG_PEDOMETER_SHOW_BIND_TIPS:

                tv_tips_content.setText("暂无走路数据");
                layout_bind.setVisibility(View.VISIBLE);
                tv_tips_bindDevice.setVisibility(View.VISIBLE);

                List<DeviceBinding> deviceBindingListByAccountId2 = dbManager.TDeviceBinding().getDeviceBindingListByAccountId(shareManager.getCurrentAccountId());
                if (deviceBindingListByAccountId2.size() == 0) {
                    tv_tips_content.setText("未找到绑定的设备");
                    tv_tips_bindDevice.setVisibility(View.VISIBLE);

                    currentMemberId = shareManager.getCurrentMemberId();
                    layoutInflater = LayoutInflater.from(MainPageActivity.this);
                    if (renderer != null) {
                        setChartData(weekMonthYearFlag);
                    }

                }

                tv_tips_bindDevice.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(MainPageActivity.this, DeviceDetailActivity.class));
                    }
                });

                break;

            // Posted when the account's scale bindings are all marked deleted and the last one has
            // deleted == 2. The link text becomes "bind another device" and opens
            // WeightDevicePairActivity.
            case MSG_WEIGHT_SHOW_BIND_BY_OTHER_TIPS:

                tv_tips_content.setText("暂无体重数据");
                layout_bind.setVisibility(View.VISIBLE);
                tv_tips_bindDevice.setVisibility(View.VISIBLE);

                List<DeviceBinding> deviceBindingListByAccountId3 = dbManager.TDeviceBinding().getDeviceBindingListByAccountId(shareManager.getCurrentAccountId());
                if (deviceBindingListByAccountId3.size() == 0) {
                    tv_tips_content.setText("未找到绑定的设备");
                    tv_tips_bindDevice.setVisibility(View.VISIBLE);

                    currentMemberId = shareManager.getCurrentMemberId();
                    layoutInflater = LayoutInflater.from(MainPageActivity.this);
                    if (renderer != null) {
                        setChartData(weekMonthYearFlag);
                    }

                }

                tv_tips_bindDevice.setText("绑定其它设备");
                tv_tips_bindDevice.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(MainPageActivity.this, WeightDevicePairActivity.class));
                    }
                });

                break;

            // Step counterpart of the previous case; its link opens DeviceNotExitActivity.
            case MSG_PEDOMETER_SHOW_BIND_BY_OTHER_TIPS:

                tv_tips_content.setText("暂无走路数据");
                layout_bind.setVisibility(View.VISIBLE);
                tv_tips_bindDevice.setVisibility(View.VISIBLE);

                List<DeviceBinding> deviceBindingListByAccountId4 = dbManager.TDeviceBinding().getDeviceBindingListByAccountId(shareManager.getCurrentAccountId());
                if (deviceBindingListByAccountId4.size() == 0) {
                    tv_tips_content.setText("未找到绑定的设备");
                    tv_tips_bindDevice.setVisibility(View.VISIBLE);

                    currentMemberId = shareManager.getCurrentMemberId();
                    layoutInflater = LayoutInflater.from(MainPageActivity.this);
                    if (renderer != null) {
                        setChartData(weekMonthYearFlag);
                    }

                }

                tv_tips_bindDevice.setText("绑定其它设备");

                tv_tips_bindDevice.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(MainPageActivity.this, DeviceNotExitActivity.class));
                    }
                });

                break;

            // The text in msg.obj is not read; setConnectStatus asks the Bluetooth manager itself.
            case MSG_UPDATE_PEDOMETER_BLUETOOTH_STATUS:
                setConnectStatus();
                break;

            default:
                break;
            }

        }
    };

    /**
     * Redraws the weight line chart for the mode weekMonthYearFlag % 3. It sets the period button
     * and label, loads that period's averages into renderer and resets the axes. Then it greys the
     * previous arrow when no earlier averages exist, and the next arrow when no later averages
     * exist and the period is not before the current one. renderer and xYChart must already be
     * built.
     */
    public void setChartData(int weekMonthYearFlag) {// flag-0表示周chart数据，flag-1表示月chart数据,flag-2表示年chart数据
        switch (weekMonthYearFlag % 3) {
        case TYPE_WEEK:
            btChartPeriod.setText(R.string.btn_weight_weekflag);
            tvChartTime.setText(DateUtils.getWeekRangeLabel(weekStartTime));
            currentMemberId = shareManager.getCurrentMemberId();
            // The week query starts half a day before weekStartTime, the same offset initWeekChart
            // uses.
            weightRecordAvgList = dbManager.TWeightRecordAvg().getAvgDatas(DBManager.AvgType.Week, currentMemberId, DateUtils.formatDateTime(weekStartTime - halfDayTimestamp));

            renderer.setXType(XYType.X_TYPE_WEEK);
            ChartTool.setXYChartValuesWithWeightRecordAvgList(renderer, weightRecordAvgList, noDataMinY, noDataMinSecondY);
            XYChartTool.resetXYChart(xYChart, renderer, 6f, XYType.X_TYPE_WEEK, weekStartTime, oneDayTimestamp, renderer.getWidth());

            // The before/after check uses weekStartTime and one week later as the period's bounds.
            isBeforeAvgDataList = dbManager.TWeightRecordAvg().IsBeforeAvgDataList(DBManager.AvgType.Week, currentMemberId, DateUtils.formatDateTime(weekStartTime), DateUtils.formatDateTime(weekStartTime + oneWeekTimestamp));
            isBeforeWeekAvgData = isBeforeAvgDataList.get(0);
            isAfterWeekAvgData = isBeforeAvgDataList.get(1);
            if (isBeforeWeekAvgData) {// 判断上一周是否有值
                btChartSelectPreTime.setBackgroundResource(R.drawable.btn_chart_left);
            } else {// 设置上一周按钮背景颜色
                btChartSelectPreTime.setBackgroundResource(R.drawable.btn_chart_leftunclickable);
            }

            if (!isAfterWeekAvgData && weekStartTime >= DateUtils.getWeekStartNoonMillis(System.currentTimeMillis())) {
                btChartSelectNextTime.setBackgroundResource(R.drawable.btn_chart_rightunclickable);
            } else {
                btChartSelectNextTime.setBackgroundResource(R.drawable.btn_chart_right);
            }
            break;
        case TYPE_MONTH:

            btChartPeriod.setText(R.string.btn_weight_monthflag);

            tvChartTime.setText(DateUtils.getMonthLabel(monthStartTime));
            currentMemberId = shareManager.getCurrentMemberId();
            weightRecordAvgList = dbManager.TWeightRecordAvg().getAvgDatas(DBManager.AvgType.Month, currentMemberId, DateUtils.formatDateTime(monthStartTime));

            renderer.setXType(XYType.X_TYPE_MONTH);
            ChartTool.setXYChartValuesWithWeightRecordAvgList(renderer, weightRecordAvgList, noDataMinY, noDataMinSecondY);
            XYChartTool.resetXYChart(xYChart, renderer, 6f, XYType.X_TYPE_MONTH, 1, 5, renderer.getWidth());

            isBeforeAvgDataList = dbManager.TWeightRecordAvg().IsBeforeAvgDataList(DBManager.AvgType.Month, currentMemberId, DateUtils.formatDateTime(monthStartTime), DateUtils.formatDateTime(DateUtils.getNextMonthMillis(monthStartTime)));
            isBeforeMonthAvgData = isBeforeAvgDataList.get(0);
            isAfterMonthAvgData = isBeforeAvgDataList.get(1);

            if (isBeforeMonthAvgData) {// 判断上一月是否有值
                // The month title on the renderer is refreshed here only when earlier data exists;
                // the arrow handlers refresh it whenever they move.
                renderer.setTimeOfMonth(DateUtils.getYearMonthLabel(monthStartTime));
                btChartSelectPreTime.setBackgroundResource(R.drawable.btn_chart_left);
            } else {// 设置上一月按钮背景颜色
                btChartSelectPreTime.setBackgroundResource(R.drawable.btn_chart_leftunclickable);
            }

            if (!isAfterMonthAvgData && monthStartTime >= DateUtils.getMonthStartMillis()) {
                btChartSelectNextTime.setBackgroundResource(R.drawable.btn_chart_rightunclickable);
            } else {
                btChartSelectNextTime.setBackgroundResource(R.drawable.btn_chart_right);
            }
            break;
        case TYPE_YEAR:
            btChartPeriod.setText(R.string.btn_weight_yearflag);
            tvChartTime.setText(chartYear + getString(R.string.btn_weight_yearflag));
            currentMemberId = shareManager.getCurrentMemberId();
            // Year mode keys its queries by the year-start string of chartYear rather than by a
            // millisecond value.
            weightRecordAvgList = dbManager.TWeightRecordAvg().getAvgDatas(DBManager.AvgType.Year, currentMemberId, DateUtils.getYearStartString(chartYear));
            renderer.setXType(XYType.X_TYPE_YEAR);
            ChartTool.setXYChartValuesWithWeightRecordAvgList(renderer, weightRecordAvgList, noDataMinY, noDataMinSecondY);
            XYChartTool.resetXYChart(xYChart, renderer, 11f, XYType.X_TYPE_YEAR, 1, 1, renderer.getWidth());
            isBeforeAvgDataList = dbManager.TWeightRecordAvg().IsBeforeAvgDataList(DBManager.AvgType.Year, currentMemberId, DateUtils.getYearStartString(chartYear), DateUtils.getYearStartString(chartYear + 1));
            isBeforeYearAvgData = isBeforeAvgDataList.get(0);
            isAfterYearAvgData = isBeforeAvgDataList.get(1);
            if (isBeforeYearAvgData) {
                renderer.setTimeOfYear(chartYear);
                btChartSelectPreTime.setBackgroundResource(R.drawable.btn_chart_left);
            } else {
                btChartSelectPreTime.setBackgroundResource(R.drawable.btn_chart_leftunclickable);
            }
            // Next stays enabled for a past year even with no later averages, because chartYear is
            // below the current year.
            if (!isAfterYearAvgData && chartYear >= DateUtils.getCurrentYear()) {
                btChartSelectNextTime.setBackgroundResource(R.drawable.btn_chart_rightunclickable);
            } else {
                btChartSelectNextTime.setBackgroundResource(R.drawable.btn_chart_right);
            }
            break;

        default:
            break;
        }
    }

    /**
     * Handles the step panel's own views. Unlike the activity's onClick, it only changes the
     * metric or the period and redraws.
     */
    private class ClickEvent implements android.view.View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.txt_timeType:
                // Switching between day and week resets to the current day or week before
                // reloading.
                isWeek = !isWeek;
                resetDate();
                reInitPedometerData();
                break;

            case R.id.txt_item_step:
            case R.id.txt_item_step_unit:
            case R.id.layout_left:
                // selectCircle recolours the items and fills the ring, and selectBarChart redraws
                // the bars from the cached map without a new query.
                dataType = DataType.Step;
                selectCircle(DataType.Step);
                selectBarChart(dataType);
                break;
            case R.id.txt_item_distance:
            case R.id.txt_item_distance_unit:
            case R.id.layout_center:
                dataType = DataType.Distance;
                selectCircle(DataType.Distance);
                selectBarChart(dataType);
                break;

            case R.id.txt_item_calorie:
            case R.id.txt_item_calorie_unit:
            case R.id.layout_right:
                dataType = DataType.Calorie;
                selectCircle(DataType.Calorie);
                selectBarChart(dataType);
                break;
            case R.id.txt_next:
                // toNext and toPrev only move the window, and reInitPedometerData queries the new
                // range. initTimeText hides next on the current period and hides previous when no
                // older record exists, which keeps these arrows inside the data.
                toNext();
                reInitPedometerData();
                break;
            case R.id.txt_prev:
                toPrev();
                reInitPedometerData();
                break;
            default:
                break;
            }

        }
    }

    /**
     * Static, with an explicit activity reference. A weight broadcast refreshes the chart and
     * gauge and counts the new record; a GATT broadcast becomes a
     * MSG_UPDATE_PEDOMETER_BLUETOOTH_STATUS message.
     */
    private static class MyBroadcastReceiver extends BroadcastReceiver {
        final MainPageActivity activity;

        MyBroadcastReceiver(MainPageActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.logInfo(activity.TAG, action);
            if (action.equals("gz.lifesense.weight.receive")) {
                if (activity.renderer != null) {
                    activity.setChartData(activity.weekMonthYearFlag);
                }
                activity.updateSemicircleData();
                // After the increment the count is at least 1, so the syncing tip is posted
                // whenever the weight panel is visible.
                activity.weightRecordCount++;

                if (activity.weightRecordCount > 0 && activity.isWeightView()) {
                    activity.mHandler.sendEmptyMessage(MSG_WEIGHT_SHOW_UPDATE_TIPS);
                }
            } else if (action.equals("com.example.bluetooth.le.ACTION_GATT_CONNECTED")) {
                sendMessage("已连接");
            } else if (action.equals("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED")) {
                sendMessage("未连接");
            } else if (action.equals("com.example.bluetooth.le.ACTION_DATA_AVAILABLE")) {
                sendMessage("已连接");
            } else if (action.equals("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED")) {
                sendMessage("已连接");
            } else if (action.equals("com.example.bluetooth.le.ACTION_GATT_START_CONNECT")) {
            }
        }

        /**
         * Posts a status update to the UI thread; the handler uses only msg.what.
         */
        private void sendMessage(String value) {
            Message msg = new Message();
            msg.what = MSG_UPDATE_PEDOMETER_BLUETOOTH_STATUS;
            msg.obj = value;
            activity.mHandler.sendMessage(msg);
        }

    }

    private MyBroadcastReceiver myBroadcastReceiver;

    /**
     * If Bluetooth is off, it asks once (isAsk) with request code 1, and onActivityResult calls
     * back in here after the user agrees. If Bluetooth is on, it turns on A2Controller's auto scan
     * and starts the application's BLE timer. After the one request, later calls do nothing while
     * Bluetooth stays off.
     */
    final void bluetoothConnect() {
        LogUtils.logInfo(TAG, "myBluetoothManager.isBluetoothOpen()==" + myBluetoothManager.isBluetoothOpen());
        if (!myBluetoothManager.isBluetoothOpen()) {
            if (!isAsk) {
                isAsk = true;
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, 1);
                return;
            }
        } else {// 如果打开就直接进行连接
            A2Controller.getInstance().setAutoScanMode(true);
            application.startBleTimerTask();
        }

    }

    /**
     * Both count pedometer records for the member after endDate or before startDate; any nonzero
     * count means there is a period to move to.
     */
    private boolean checkNextData() {
        return dbManager.TPedometerRecordFilter().getAfterCount(currentMemberId, endDate) != 0;
    }

    private boolean checkPrevData() {
        return dbManager.TPedometerRecordFilter().getBeforeCount(currentMemberId, startDate) != 0;
    }

    /**
     * Loads the map for startDate's day or week and draws the selected metric. Call it only after
     * startDate and isWeek are final for this refresh.
     */
    private void initBarChartData() {
        barchartDataMap = dbManager.TPedometerRecordFilter().getList(currentMemberId, startDate, isWeek);
        selectBarChart(dataType);
    }

    /**
     * Sums the period's step, distance and calorie totals into circleData. For a week the goal is
     * multiplied by 7, so 6000 becomes 42000. isNoData is true only when all three totals are 0.
     * The item texts are then rewritten from circleData.
     */
    private void initCircleData() {
        float[] totalData = dbManager.TPedometerRecordFilter().getTotalData(currentMemberId, startDate, isWeek);
        int goal = pedometerGoal;
        if (isWeek) {
            goal = pedometerGoal * 7;
        }
        if (totalData[0] == 0 && totalData[1] == 0 && totalData[2] == 0) {
            isNoData = true;
        } else {
            isNoData = false;
        }
        // The distance total is divided by 1000 before circleData gets it, so 2500 becomes 2.5.
        circleData.init(goal, memberHeight, memberWeight, (int) totalData[0], totalData[1] / 1000f, totalData[2]);
        selectCircle(dataType);
        txt_item_step.setText(circleData.getStep() + "");
        // Zero is written as "0" directly; other values go through BigDecimal so trailing zeros
        // drop, and 3.0 shows as "3".
        if (0.0 == circleData.getDistance()) {
            txt_item_distance.setText("0");
        } else {
            txt_item_distance.setText(new BigDecimal(circleData.getDistance() + "").stripTrailingZeros().toPlainString());
        }
        // Drops the ".0" suffix, so 144.0 shows as "144".
        txt_item_calorie.setText((circleData.getCalorie() + "").replace(".0", ""));
    }

    /**
     * Order matters: shareManager and dbManager are created before setCurrentMemberId and the data
     * loads that use them, and the views from initView must already exist. The sync download is
     * requested first. Its reply reaches ResponseTask, which redraws with the downloaded data and
     * closes the progress dialog shown in onCreate.
     */
    private void initData() {

        // Registers this activity with the application so exit and exitProgram can close it with
        // the others.
        LifesenseApplication.getInstance().addActivity(this);

        application = (LifesenseApplication) getApplication();
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());

        // The reply arrives through onResponse, because onResume makes this activity
        // DataReceiver's listener.
        HealthApi.getInstance(getApplicationContext()).downloadSyncRecords();

        myBroadcastReceiver = new MyBroadcastReceiver(this);

        shareManager = new ShareManager(this);
        dbManager = new DBManager(this);
        setCurrentMemberId();

        initPedometerData();
        initWeightData();
        // The SDK check is stored in shareManager, and onResume reads it back before hooking the
        // Bluetooth response listener.
        if (ToastUtil.getSdkVersion() >= Build.VERSION_CODES.JELLY_BEAN_MR2) {

            shareManager.setIsSDKSupportBT(true);
        } else {
            shareManager.setIsSDKSupportBT(false);

        }

        if (shareManager.getIsSDKSupportBT()) {// 如果手机系统大于等于4.3，进行下面的配对步骤

            final BluetoothManager bluetoothManager =
                    (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);

            // Checks if Bluetooth is supported on the device.
            if (bluetoothManager == null) {
                LogUtils.logError(TAG, "Unable to initialize BluetoothManager.");
                LifesenseApplication.isSupportBLE = false;
                Toast.makeText(this, R.string.tip_not_support_ble, Toast.LENGTH_LONG).show();
            } else {
                LifesenseApplication.isSupportBLE = true;
                // Only this branch creates myBluetoothManager and starts BLEService; the
                // connection itself starts later in bluetoothConnect, called from the sync reply.
                myBluetoothManager = MyBluetoothManager.getInstance(this);
                myBluetoothManager.initialize();
                LogUtils.logInfo(TAG, "myBluetoothManager.initialize();");

                Intent gattServiceIntent = new Intent(this, BLEService.class);
                startService(gattServiceIntent);

            }

        } else {
            Toast.makeText(getApplicationContext(), R.string.register_version, Toast.LENGTH_SHORT).show();
            // On older systems it still checks bindings and tries to connect when isSupportBLE is
            // already true, unless the screen came from the path flagged by isFromRLogin.
            if (!isFromRLogin) {
                isBinding();
                if (LifesenseApplication.isSupportBLE) {
                    bluetoothConnect();
                }
            }
        }

    }

    /**
     * Copies the member's height (cm to m, so 170 becomes 1.7), weight and goal, and a stored goal
     * of 0 becomes 6000. With no member row, the previous values stay.
     */
    private void initMemberInfo() {

        Member member = dbManager.TMember().get(currentMemberId);
        if (member != null) {
            memberHeight = ((float) member.getHeight()) / 100;
            memberWeight = (float) member.getWeight();
            targetStep = member.getPedometerGoal();
            pedometerGoal = member.getPedometerGoal();
            if (targetStep == 0) {
                targetStep = 6000;
            }
            if (pedometerGoal == 0) {
                pedometerGoal = 6000;
            }
        }
    }

    /**
     * Rereads the member, labels the mode week or day, resets to the current period and redraws
     * everything. It also runs after the goal changes.
     */
    final void initPedometerData() {
        initMemberInfo();

        txt_timeType.setText(isWeek ? "周" : "天");
        resetDate();
        reInitPedometerData();
    }

    /**
     * Binds the menu and step-panel views and their listeners. The three item rows are gathered
     * into viewItems here, so this must run before any showNoData or selectCircle call.
     */
    private void initPedometerView() {

        {
            img_list = (ImageView) findViewById(R.id.img_list);
            img_target = (ImageView) findViewById(R.id.img_target);
            tvTopTitle = (TextView) findViewById(R.id.tv_top_title);

            slideMenu = (SlideMenu) findViewById(R.id.slideMenu);
            layoutMenu = (LinearLayout) findViewById(R.id.layout_menu);
            ll_main_page = (LinearLayout) findViewById(R.id.ll_main_page);
            llFather = (LinearLayout) findViewById(R.id.llfather);
            tvFatherName = (TextView) findViewById(R.id.father_tv_name);
            riFatherAvatar = (RoundImageView) findViewById(R.id.father_riimg_avatar);
            riFatherAvatar.setRoundStatic(RoundImageView.ROUND_NO_AUTO);
            layout_device_pedometer = (LinearLayout) findViewById(R.id.layout_device_pedometer);
            layout_device_weight = (LinearLayout) findViewById(R.id.layout_device_weight);
            layout_user_pedometer = (LinearLayout) findViewById(R.id.layout_user_pedometer);
            layout_user_weight = (LinearLayout) findViewById(R.id.layout_user_weight);
            layoutMore = (LinearLayout) findViewById(R.id.layout_more);
            btn_logout = (Button) findViewById(R.id.btn_logout);

            img_list.setOnClickListener(this);
            img_target.setOnClickListener(this);
            slideMenu.setOnClickListener(this);
            layoutMenu.setOnClickListener(this);

            btShare = (Button) findViewById(R.id.bt_right);
            btShare.setOnClickListener(this);

            llFather.setOnClickListener(this);

            layout_device_pedometer.setOnClickListener(this);
            layout_device_weight.setOnClickListener(this);
            layout_user_pedometer.setOnClickListener(this);
            layout_user_weight.setOnClickListener(this);
            ll_main_page.setOnClickListener(this);
            layoutMore.setOnClickListener(this);

            btn_logout.setOnClickListener(this);
        }

        txt_barchart_nodata = (TextView) findViewById(R.id.txt_barchart_nodata);

        txt_circle_nodata = (TextView) findViewById(R.id.txt_circle_nodata);
        // These first sizes are replaced by dp sizes the first time selectCircle runs.
        txt_circle_nodata.setTextSize(Utils.dip2px(getApplicationContext(), 9));

        txt_time = (TextView) findViewById(R.id.txt_time);
        txt_timeType = (TextView) findViewById(R.id.txt_timeType);

        txt_item_step = (TextView) findViewById(R.id.txt_item_step);
        txt_item_step_unit = (TextView) findViewById(R.id.txt_item_step_unit);
        txt_item_distance = (TextView) findViewById(R.id.txt_item_distance);
        txt_item_distance_unit = (TextView) findViewById(R.id.txt_item_distance_unit);
        txt_item_calorie = (TextView) findViewById(R.id.txt_item_calorie);
        txt_item_calorie_unit = (TextView) findViewById(R.id.txt_item_calorie_unit);
        txt_next = (TextView) findViewById(R.id.txt_next);
        txt_prev = (TextView) findViewById(R.id.txt_prev);

        txt_circle_percent = (TextView) findViewById(R.id.txt_circle_percent);
        txt_circle_percent.setTextSize(Utils.dip2px(getApplicationContext(), 9));

        txt_circle_value = (TextView) findViewById(R.id.txt_circle_value);
        txt_circle_value.setTextSize(Utils.dip2px(getApplicationContext(), 15));
        txt_circle_unit = (TextView) findViewById(R.id.txt_circle_unit);
        txt_circle_unit.setTextSize(Utils.dip2px(getApplicationContext(), 10));

        layout_item_step = (LinearLayout) findViewById(R.id.layout_left);
        layout_item_distance = (LinearLayout) findViewById(R.id.layout_center);
        layout_item_calorie = (LinearLayout) findViewById(R.id.layout_right);

        // One ClickEvent instance serves every step-panel view below.
        clickEvent = new ClickEvent();
        txt_timeType.setOnClickListener(clickEvent);

        txt_item_step.setOnClickListener(clickEvent);
        txt_item_step_unit.setOnClickListener(clickEvent);
        txt_item_distance.setOnClickListener(clickEvent);
        txt_item_distance_unit.setOnClickListener(clickEvent);
        txt_item_calorie.setOnClickListener(clickEvent);
        txt_item_calorie_unit.setOnClickListener(clickEvent);
        txt_next.setOnClickListener(clickEvent);
        txt_prev.setOnClickListener(clickEvent);

        txt_circle_percent.setOnClickListener(clickEvent);
        txt_circle_value.setOnClickListener(clickEvent);
        txt_circle_unit.setOnClickListener(clickEvent);
        layout_item_step.setOnClickListener(clickEvent);
        layout_item_distance.setOnClickListener(clickEvent);
        layout_item_calorie.setOnClickListener(clickEvent);

        viewItems[DataType.Step.ordinal()] = new TextView[] { txt_item_step, txt_item_step_unit };
        viewItems[DataType.Distance.ordinal()] = new TextView[] { txt_item_distance, txt_item_distance_unit };
        viewItems[DataType.Calorie.ordinal()] = new TextView[] { txt_item_calorie, txt_item_calorie_unit };

        barChart = (BarChartView) findViewById(R.id.chartView);
        circleView = (CircleView) findViewById(R.id.circleView);
    }

    /**
     * Picks the period label from the days between startDate and now. Day mode shows today,
     * yesterday, the day before, or the full date. Week mode shows this week under 7 days, last
     * week under 14, and otherwise a start~end range. Next is hidden on the current period, and
     * previous is hidden when no older record exists.
     */
    private void initTimeText() {
        String txtTime = "";
        Date now = new Date();
        LogUtils.logError("time", DateUtil.getWeekStart(startDate) + " , " + DateUtil.getWeekStart(now));
        LogUtils.logError("time", DateUtil.getWeekStart(startDate).getTime() + " , " + DateUtil.getWeekStart(now).getTime());

        if (isWeek) {

            int days = DateUtil.getDaysBetween(startDate, now);
            if (days < 7) {
                txtTime = "本周";
            } else if (days < 14) {
                txtTime = "上周";
            } else {
                txtTime = df_display.format(startDate) + "~" + df_display.format(endDate);
            }
        } else {
            int days = DateUtil.getDaysBetween(startDate, now);

            // Example: a startDate two days before now gives 2, which shows the
            // day-before-yesterday label.
            if (days == 0) {
                txtTime = "今天";
            } else if (days == 1) {
                txtTime = "昨天";
            } else if (days == 2) {
                txtTime = "前天";
            } else {
                txtTime = df_display_day.format(startDate);
            }
        }

        if (txtTime.equals("今天") || txtTime.equals("本周")) {
            txt_next.setVisibility(View.INVISIBLE);
        } else {
            txt_next.setVisibility(View.VISIBLE);
        }

        if (checkPrevData()) {
            txt_prev.setVisibility(View.VISIBLE);
        } else {
            txt_prev.setVisibility(View.INVISIBLE);
        }
        txt_time.setText(txtTime);
    }

    /**
     * 初始化tips栏
     */
    private void initTipsBar() {
        // Hidden at start. Tapping the bar hides it, and the handler cases show it again.
        layout_bind = (LinearLayout) findViewById(R.id.layout_bind);
        layout_bind.setVisibility(View.GONE);

        tv_tips_content = (TextView) findViewById(R.id.tv_tips_content);
        tv_tips_bindDevice = (TextView) findViewById(R.id.tv_tips_bindDevice);
        bt_tips_history = (Button) findViewById(R.id.bt_tips_history);

        layout_bind.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_bind.setVisibility(View.GONE);
            }
        });

        tv_tips_bindDevice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    /**
     * Both panels are inflated into mMainPageLayout and toggled by visibility. initTipsBar runs
     * first because handler messages use the tips views.
     */
    private void initView() {
        slideMenu = (SlideMenu) findViewById(R.id.slideMenu);

        mMainPageLayout = (LinearLayout) findViewById(R.id.mainPageLayout);
        device_status = (TextView) findViewById(R.id.device_status);

        initTipsBar();

        LayoutInflater inflater = LayoutInflater.from(this);
        mWeightLayout = inflater.inflate(R.layout.service_weight_settings, null);
        mPedometerLayout = inflater.inflate(R.layout.service_pedometer_settings, null);

        mMainPageLayout.addView(mWeightLayout);
        mMainPageLayout.addView(mPedometerLayout);

        initPedometerView();
        initWeightView();
    }

    /**
     * Needs tvChartTime from initView and dbManager. It sets the chart periods to now and draws
     * the gauge; the chart itself waits for window focus.
     */
    private void initWeightData() {

        listWeightRecord = new ArrayList<WeightRecord>();
        setDrawerAndTitleAvatar();
        yTitle = getString(R.string.char_yTitle);
        ySecondTitle = getString(R.string.char_ySecondTitle);
        yTitleColor = getResources().getColor(R.color.weight_deep_red);
        ySecondTitleColor = getResources().getColor(R.color.weight_deep_red);

        initChartStartTime();
        tvChartTime.setText(DateUtils.getWeekRangeLabel(weekStartTime));
        updateSemicircleData();
    }

    private void initWeightView() {
        // INVISIBLE still takes part in layout; onWindowFocusChanged and the menu entries later
        // decide which panel shows.
        mWeightLayout.setVisibility(View.INVISIBLE);
        tvTopTitle = (TextView) findViewById(R.id.tv_top_title);
        btShare = (Button) findViewById(R.id.bt_right);
        btShare.setOnClickListener(this);

        btWeightList = (Button) findViewById(R.id.bt_list);
        btWeightList.setOnClickListener(this);

        tvWeightDate = (TextView) findViewById(R.id.tv_date);
        tvWeightLevel = (TextView) findViewById(R.id.tv_result);
        tvWeightLevel.setOnClickListener(this);
        tv_top_pbf_or_bmi = (TextView) findViewById(R.id.top_pbf_or_bmi);
        tv_middle_weight = (TextView) findViewById(R.id.middle_weight);
        tv_middle_weight_unit = (TextView) findViewById(R.id.middle_weight_unit);
        tv_bottom_time = (TextView) findViewById(R.id.bottom_time);

        semicircleView = (SemicircleView) findViewById(R.id.semiv_view);

        btChartPeriod = (Button) findViewById(R.id.btn_chart_week);
        btChartSelectPreTime = (Button) findViewById(R.id.btn_chart_left);
        btChartSelectNextTime = (Button) findViewById(R.id.btn_chart_right);
        tvChartTime = (TextView) findViewById(R.id.tv_currentdate);

        btChartPeriod.setOnClickListener(this);
        btChartSelectPreTime.setOnClickListener(this);
        btChartSelectNextTime.setOnClickListener(this);

        xYChart = (XYChart) findViewById(R.id.char_view);

    }

    /**
     * True when the account has any binding row, whatever its deleted state or device type.
     */
    final boolean isBinding() {
        String accountId = shareManager.getCurrentAccountId();
        List<DeviceBinding> deviceBindingList = dbManager.TDeviceBinding().getDeviceBindingListByAccountId(accountId);
        LogUtils.logInfo("isBindingisBinding", "deviceBindingList==" + deviceBindingList.toString() + "  accountId==" + accountId);
        if (deviceBindingList.size() != 0) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * INVISIBLE counts as not shown, so right after initWeightView the weight panel does not count
     * as the weight view.
     */
    final boolean isPedometerView() {
        return mPedometerLayout.getVisibility() == View.VISIBLE;
    }

    final boolean isWeightView() {
        return mWeightLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * With no data, every item and its unit turn grey and the no-data labels replace the ring
     * texts. The false branch leaves the item colours to selectCircle.
     */
    private void showNoData(boolean isNoData) {
        if (isNoData) {
            for (int i = 0; i < viewItems.length; i++) {
                viewItems[i][0].setTextColor(0xff9e9e9e);
                viewItems[i][1].setTextColor(0xff9e9e9e);
            }
            txt_circle_nodata.setVisibility(View.VISIBLE);
            txt_barchart_nodata.setVisibility(View.VISIBLE);

            txt_circle_percent.setVisibility(View.GONE);
            txt_circle_unit.setVisibility(View.GONE);
            txt_circle_value.setVisibility(View.GONE);
        } else {
            txt_circle_nodata.setVisibility(View.GONE);
            txt_barchart_nodata.setVisibility(View.GONE);

            txt_circle_percent.setVisibility(View.VISIBLE);
            txt_circle_unit.setVisibility(View.VISIBLE);
            txt_circle_value.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The order matters: first the label and arrows, then the ring and totals (which set
     * isNoData), then the bars, which read isNoData to drop the goal line.
     */
    final void reInitPedometerData() {

        initTimeText();
        initCircleData();
        initBarChartData();
        // showNoData runs last so that, when there is no data, its grey overrides the orange that
        // selectCircle gave the selected item.
        showNoData(isNoData);
    }

    /**
     * Resets to today's midnight and widens to the surrounding week when isWeek. In day mode
     * endDate is the next midnight.
     */
    final void resetDate() {

        startDate = new Date();
        startDate.setHours(0);
        startDate.setMinutes(0);
        startDate.setSeconds(0);
        if (isWeek) {
            startDate = DateUtil.getWeekStart(startDate);
            endDate = DateUtil.getWeekEnd(startDate);
        } else {
            endDate = DateUtil.getNextDay(startDate);
        }

    }

    /**
     * Week mode draws 7 bars from map keys "1" to "6" and then "0", so key "0" lands last; day
     * mode draws keys "0" to "24". Missing keys add 0.
     */
    final void selectBarChart(DataType dataType) {
        float[] values = null;
        int ordinal = dataType.ordinal();
        barchartDataList.clear();
        if (isWeek) {

            for (int i = 1; i <= 7; i++) {
                int day = i;
                if (day == 7) {
                    day = 0;
                }
                values = barchartDataMap.get(day + "");
                if (values == null) {
                    values = new float[3];
                }
                barchartDataList.add(values[ordinal]);
            }

            // The week goal line is the daily goal converted per metric: steps as they are;
            // distance = height × 0.4 × goal (1.7 × 0.4 × 6000 = 4080); calories = 0.0004 × weight
            // × goal (0.0004 × 60 × 6000 = 144). With no data the line is 0.
            float goal = 0;
            if (dataType == DataType.Step) {
                goal = pedometerGoal;
            } else if (dataType == DataType.Distance) {
                goal = (float) (memberHeight * 0.4 * pedometerGoal);
            } else if (dataType == DataType.Calorie) {
                goal = (float) (0.0004 * memberWeight * pedometerGoal);
            }

            if (isNoData) {
                goal = 0;
            }

            barChart.showWeekChart(barchartDataList, goal);

        } else {

            for (int i = 0; i <= 24; i++) {
                values = barchartDataMap.get(i + "");
                if (values == null) {
                    values = new float[3];
                }
                barchartDataList.add(values[ordinal]);
            }
            barChart.showDayChart(barchartDataList);
        }
    }

    /**
     * Fills the ring with the chosen metric's value against its goal and turns that item orange
     * and the others grey. It then scales the ring texts to the screen width in dp.
     */
    final void selectCircle(DataType dataType) {
        int ordinal = dataType.ordinal();
        if (ordinal == 0) {
            circle_percent = circleData.getStepPercent() + "%";

            circle_value = circleData.getStep() + "";
            circle_unit = circleData.getStepUnit();

            circleView.show(circleData.getStep(), circleData.getStepGoal());
        } else if (ordinal == 1) {
            circle_percent = circleData.getDistancePercent() + "%";
            if (0.0 == circleData.getDistance()) {
                circle_value = 0 + "";
            } else {
                circle_value = new BigDecimal(circleData.getDistance() + "").stripTrailingZeros().toPlainString();
            }
            circle_unit = circleData.getDistanceUnit();
            circleView.show((float) circleData.getDistance(), (float) circleData.getStepDistance());
        } else {
            circle_percent = circleData.getCaloriePercent() + "%";
            circle_value = circleData.getCalorie() + "";
            circle_unit = circleData.getCalorieUnit();
            circleView.show((float) circleData.getCalorie(), (float) circleData.getStepCalorie());
        }
        for (int i = 0; i < viewItems.length; i++) {
            if (i == ordinal) {
                viewItems[i][0].setTextColor(0xfff7882d);
                viewItems[i][1].setTextColor(0xfff7882d);
            } else {
                viewItems[i][0].setTextColor(0xff9e9e9e);
                viewItems[i][1].setTextColor(0xff9e9e9e);
            }
        }
        // Strips ".0", so "85.0%" becomes "85%".
        txt_circle_percent.setText(circle_percent.replace(".0", ""));
        txt_circle_value.setText(circle_value);
        txt_circle_unit.setText(circle_unit.replace(".0", ""));

        // Sizes scale from a 360 dp width, where the percent and unit are 20 dp and the value is
        // 30 dp. A value longer than 4 characters first shrinks width by 4/length: "12345" gives
        // 360 × 4 / 5 = 288, so the value is 24 dp, the unit 16 dp and the no-data text 18.4 dp.
        // The percent size is set before this shrink.
        int width = Utils.px2dip(getApplicationContext(), getWindowManager().getDefaultDisplay().getWidth());
        txt_circle_percent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, width / (float) 360 * 20);
        if (circle_value.length() > 4) {
            width = width * 4 / circle_value.length();
        }
        txt_circle_value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30 * (width / (float) 360));
        txt_circle_unit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, width / (float) 360 * 20);
        txt_circle_nodata.setTextSize(TypedValue.COMPLEX_UNIT_DIP, width / (float) 360 * 23);
    }

    /**
     * Hidden unless the pedometer panel shows and the account has a pedometer binding. It then
     * says connected or not connected from myBluetoothManager, which stays null when BLE setup did
     * not run.
     */
    private void setConnectStatus() {
        device_status.setVisibility(View.GONE);
        if (isPedometerView()) {
            DBManager dbManager = DBManager.getInstance(MainPageActivity.this);
            List<DeviceBinding> pedometerList = dbManager.getDeviceBindList(shareManager.getCurrentAccountId(), true);
            LogUtils.logInfo(TAG, "pedometerList==" + pedometerList.toString());
            if (pedometerList.size() > 0) {
                device_status.setVisibility(View.VISIBLE);
                if (myBluetoothManager != null && myBluetoothManager.isBluetoothConnected()) {
                    device_status.setText("已连接");
                } else {
                    device_status.setText("未连接");
                }
            }
        }

    }

    /**
     * Reads the stored member id into currentMemberId before storing the account's first member as
     * current, so the field can still hold the old id. Callers that need the new id reread
     * shareManager right after.
     */
    final void setCurrentMemberId() {
        currentAccountId = shareManager.getCurrentAccountId();
        listMember = dbManager.TMember().getMemberListByAccountId(currentAccountId);
        currentMemberId = shareManager.getCurrentMemberId();
        if (listMember != null && listMember.size() >= 1) {
            shareManager.setCurrentMemberId(listMember.get(0).getId());
        }
    }

    /**
     * Clamps targetStep to 1000..999500 and hides minus or plus at the bounds. It picks the
     * picture by range (under 6000, under 10000, above) and rewrites the number and summary. A
     * minus long press at 2000 gives 0, which is clamped to 1000 with minus hidden.
     */
    final void setTargetStep(final TextView txtTargetStep, final TextView txtTargetStepChangeMinus, final TextView txtTargetStepChangePlus, ImageView ivTarget, TextView txtTargetContent) {

        txtTargetStepChangePlus.setVisibility(View.VISIBLE);
        txtTargetStepChangeMinus.setVisibility(View.VISIBLE);
        if (targetStep <= 1000) {
            targetStep = 1000;
            txtTargetStepChangeMinus.setVisibility(View.INVISIBLE);
        }
        if (targetStep >= maxTargetStep) {
            targetStep = maxTargetStep;
            txtTargetStepChangePlus.setVisibility(View.INVISIBLE);
        }

        // 根据目标步数变化背景
        if (targetStep < 6000) {
            ivTarget.setBackgroundResource(R.drawable.target_less_than_6000);
        } else if (targetStep < 10000) {
            ivTarget.setBackgroundResource(R.drawable.target_between_6000_and10000);
        } else {
            ivTarget.setBackgroundResource(R.drawable.target_more_than_10000);
        }

        txtTargetStep.setText(targetStep + "");

        txtTargetContent.setText(getTargetStepMsg(targetStep));

    }

    /**
     * While isShowPedometerTips is true, each call re-checks the pedometer binding and may post a
     * tip. The flag turns false once the member has any pedometer record, and after that no
     * binding tip is posted from here.
     */
    private void showPedometerTips() {

        // Runs the binding check before the record check, so the last call before the flag clears
        // can still post a tip.
        if (isShowPedometerTips) {
            showBindTipsByDeviceType(ApiConstants.typeCode04);
            List<PedometerRecord> pedometerRecordList = dbManager.TPedometerRecord().getPedometerListByMemberId(currentMemberId);
            if (pedometerRecordList != null && pedometerRecordList.size() > 0) {
                isShowPedometerTips = false;
            }
        }
    }

    /**
     * Same rule as showPedometerTips, for the scale and weight records.
     */
    private void showWeightTips() {

        if (isShowWeightTips) {
            showBindTipsByDeviceType(ApiConstants.typeCode01);
            List<WeightRecord> weightRecordList = dbManager.TWeightRecord().getWeightRecordListByMemberId(currentMemberId);
            if (weightRecordList != null && weightRecordList.size() > 0) {
                isShowWeightTips = false;
            }
        }
    }

    /**
     * Week mode moves to the day after the current week's end and that week's end; day mode moves
     * to the next day and the day after it.
     */
    final void toNext() {
        if (isWeek) {
            startDate = DateUtil.getNextDay(DateUtil.getWeekEnd(startDate));
            endDate = DateUtil.getWeekEnd(startDate);
        } else {
            startDate = DateUtil.getNextDay(startDate);
            endDate = DateUtil.getNextDay(startDate);
        }
    }

    /**
     * In week mode, going to the week start, back one day, and to that day's week start lands on
     * the previous week's start.
     */
    final void toPrev() {
        if (isWeek) {
            startDate = DateUtil.getWeekStart(startDate);
            startDate = DateUtil.getPreviousDay(startDate);
            startDate = DateUtil.getWeekStart(startDate);
            endDate = DateUtil.getWeekEnd(startDate);
        } else {
            startDate = DateUtil.getPreviousDay(startDate);
            endDate = DateUtil.getNextDay(startDate);
        }
    }

    /**
     * Only the current pointer task is cancelled. mTimer itself stays alive so
     * startNewWeightCircleTimer can keep scheduling on it; a cancelled java.util.Timer throws
     * IllegalStateException on every later schedule call, so only onDestroy cancels it.
     */
    public void cancelWeightCircleTimer() {
        if (mTimer != null) {
            if (mTimerTask != null) {
                mTimerTask.cancel();
            }
        }
    }

    public MainPageActivity() {

    }

    /**
     * Posts the tip for the device type. With no bindings it posts the bind tip. Otherwise it
     * looks for a binding with deleted 0; if there is none, the last binding's value decides, and
     * only 2 posts the bound-by-other tip. Deleted values [1, 2] post it; [2, 1] and [0, 2] post
     * nothing. A blank account id posts nothing.
     */
    public void showBindTipsByDeviceType(String deviceType) {

        // 获取当前账号id
        accountId = shareManager.getCurrentAccountId();
        if (accountId != null && !"".equalsIgnoreCase(accountId)) {
            List<DeviceBinding> deviceBindingList = dbManager.getDeviceList(accountId, deviceType);

            if (deviceBindingList == null || deviceBindingList.size() <= 0) {
                if (deviceType.equalsIgnoreCase(ApiConstants.typeCode01)) {// 体脂秤
                    mHandler.sendEmptyMessage(MSG_WEIGHT_SHOW_BIND_TIPS);
                } else if (deviceType.equalsIgnoreCase(ApiConstants.typeCode04)) {// 计步
                    mHandler.sendEmptyMessage(MSG_PEDOMETER_SHOW_BIND_TIPS);
                }
            } else {
                int deleted = -1;
                // 循环检查是否有一个未被删除的设备
                for (int i = 0; i < deviceBindingList.size(); i++) {
                    deleted = deviceBindingList.get(i).getDeleted();
                    if (deleted == 0) {// 设备没有被删除
                        break;
                    }
                }
                if (deleted != 0) {
                    if (deleted == 2) {
                        if (deviceType.equalsIgnoreCase(ApiConstants.typeCode01)) {// 体脂秤
                            mHandler.sendEmptyMessage(MSG_WEIGHT_SHOW_BIND_BY_OTHER_TIPS);
                        } else if (deviceType.equalsIgnoreCase(ApiConstants.typeCode04)) {// 计步
                            mHandler.sendEmptyMessage(MSG_PEDOMETER_SHOW_BIND_BY_OTHER_TIPS);
                        }
                    }

                }
                LogUtils.logInfo(TAG, deleted + " deleted");
            }

        }

    }

    private ClickEvent clickEvent;

    /**
     * Rounds half up through the number's decimal string, so decimalPlace(0, 2.5) = 3.0 and
     * decimalPlace(1, 60.25) = 60.3.
     */
    public double decimalPlace(int placeNum, double number) {
        String text = "" + number;
        BigDecimal decimal = new BigDecimal(text);
        return decimal.setScale(placeNum, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    // 获取目标步数总信息
    private String getTargetStepMsg(int step) {

        // Builds the popup summary at 100 steps a minute. 6000 steps with height 1.7 and weight 60
        // gives 60 minutes (one hour), 4080 m and 144 kcal. 6500 steps gives 65 minutes, which is
        // one hour and 5 minutes.
        double distance = memberHeight * 0.4 * step;
        double calorie = 0.0004 * memberWeight * step;
        distance = decimalPlace(0, distance);
        calorie = decimalPlace(0, calorie);

        String distanceStr = distance + "";
        distanceStr = distanceStr.replace(".0", "");
        distanceStr = distanceStr + "米";
        String calorieStr = calorie + "";
        calorieStr = calorieStr.replace(".0", "");
        calorieStr = calorieStr + "大卡";

        // 获取耗时时间
        String runTimeStr = "";
        double totalMinutes = (double) step / 100;
        double minutesPerHour = (double) 60;
        int hour = (int) (totalMinutes / minutesPerHour);
        int minutes = (int) (totalMinutes % minutesPerHour);
        if (hour > 0) {
            if (minutes == 0) {
                runTimeStr = hour + "小时";
            } else {
                runTimeStr = hour + "小时" + minutes + "分钟";
            }
        } else {
            runTimeStr = minutes + "分钟";
        }
        String msg = "走路约#{time}\n距离#{distance}，热量消耗#{calorie}";
        msg = msg.replace("#{time}", runTimeStr);
        msg = msg.replace("#{distance}", distanceStr);
        msg = msg.replace("#{calorie}", calorieStr);
        return msg;

    }

    /**
     * Dismisses any open share popup before building a new one, as large as the window in both
     * directions. The empty BitmapDrawable background lets outside touches dismiss the popup on
     * older Android versions, where PopupWindow ignores setOutsideTouchable without a background.
     */
    public void showSharePopupWindow() {

        if (popShare != null && popShare.isShowing()) {
            popShare.dismiss();
            popShare.update();
        }
        View parent = LayoutInflater.from(this).inflate(R.layout.share_popup_view, null);

        popShare = new PopupWindow(parent, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        popShare.setBackgroundDrawable(new BitmapDrawable());
        popShare.setOutsideTouchable(true);

        Rect frame = new Rect();
        parent.getWindowVisibleDisplayFrame(frame);
        popShare.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

        RelativeLayout layTop = (RelativeLayout) parent.findViewById(R.id.layout_share_popup);
        ImageView img = (ImageView) parent.findViewById(R.id.img_popup);
        Button btnCancel = (Button) parent.findViewById(R.id.bt_cancel);

        layTop.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popShare != null && popShare.isShowing()) {
                    popShare.dismiss();
                    popShare.update();
                }

            }
        });

        img.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                shareToQQ();
                if (popShare != null && popShare.isShowing()) {
                    popShare.dismiss();
                    popShare.update();
                }

            }
        });

        btnCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popShare != null && popShare.isShowing()) {
                    popShare.dismiss();
                    popShare.update();
                }

            }
        });

        popShare.update();

    }

    /**
     * Cancels the running sweep, puts the pointer back at startAngle, and schedules a new task
     * every 10 ms after a 10 ms delay. It must not run after onDestroy, because mTimer is
     * cancelled there.
     */
    public void startNewWeightCircleTimer() {
        cancelWeightCircleTimer();
        LogUtils.logInfo("Timer", "start timer");
        semicircleView.flagAngle = startAngle;
        mTimerTask = new WeightSemicircleTimerTask(this);
        mTimer.schedule(mTimerTask, 10, 10);
    }

    /**
     * Sets the current year, the start of the current month, and a week start taken from the
     * current time.
     */
    public void initChartStartTime() {
        chartYear = DateUtils.getCurrentYear();
        monthStartTime = DateUtils.getMonthStartMillis();
        weekStartTime = DateUtils.getWeekStartNoonMillis(System.currentTimeMillis());
    }

    @Override
    protected void initHeader() {
        setHeaderVisibility(View.GONE);

    }

    /**
     * Builds a new renderer for a chart viewHeight pixels tall and fills it with the current
     * week's averages. It runs on each window focus gain, replacing the previous renderer. Spacing
     * follows size: ySpace = (height − top margin − bottom margin) / getYSpaceNum(), and xSpace is
     * worked out the same way from the screen width.
     */
    public void initWeekChart(int viewHeight) {

        renderer = new GlobalRenderer();

        int backgroundColor = getResources().getColor(R.color.transparent_bg);
        int gridTextLabelColor = getResources().getColor(R.color.transparent_bg);
        int gridLineColor = getResources().getColor(R.color.gray_dark);

        XYChartTool.setChartBaseSettings(renderer, backgroundColor, gridTextLabelColor, gridLineColor, true, false, false, false, 6, 8, getString(R.string.chart_title_name));

        int xyTextSize = 14;
        int formDistanceFromBottom = 0;
        int textColor = getResources().getColor(R.color.axis_text_color1);
        float lineWidth = 1.0f;

        XYChartTool.setChartXYTextSettings(renderer, textColor, // int
                lineWidth, // float
                Typeface.create("宋体", Typeface.NORMAL), xyTextSize);// int

        renderer.setTimeOfYear(chartYear);
        renderer.setTimeOfMonth(DateUtils.getYearMonthLabel(monthStartTime));
        renderer.setWeekArray(getResources().getStringArray(R.array.weight_week_value));
        renderer.setDay(getString(R.string.weight_day));
        renderer.setMonth(getString(R.string.weight_month));
        renderer.setYear(getString(R.string.weight_year));
        renderer.setHeight(viewHeight);
        renderer.setXPanMin(weekStartTime);
        renderer.setMargins(Utils.dip2px(this, 7), Utils.dip2px(this, 30), Utils.dip2px(this, 20), Utils.dip2px(this, 30));
        // Needs setHeight and setMargins above it, since it reads both.
        renderer.setYSpace((renderer.getHeight() - renderer.getMarginTop() - renderer.getMarginBottom()) / renderer.getYSpaceNum());
        renderer.setXPixelsPerUnit(oneDayTimestamp);
        renderer.setXType(XYType.X_TYPE_WEEK);
        // Width is set after the y spacing but before setXSpace, which reads it.
        renderer.setWidth(getWindowManager().getDefaultDisplay().getWidth());

        renderer.setXSpace((renderer.getWidth() - renderer.getMarginLeft() - renderer.getMarginRight()) / renderer.getXSpaceNum());
        int[] lineColors =
                new int[] { getResources().getColor(R.color.first_point_fill_color), getResources().getColor(R.color.first_point_fill_color) };
        Style[] styles = new Style[] { Style.FILL, Style.FILL };
        float[] sizes = new float[] { Utils.dip2px(this, 3), Utils.dip2px(this, 3) };
        String[] lineStyles = new String[] { XYType.LINE, XYType.LINE };
        renderer.setLineColors(lineColors);
        renderer.setPointColors(new int[] { Color.GRAY, Color.BLUE });

        renderer.setPointStyles(styles);
        renderer.setPointSizes(sizes);
        renderer.setLineStyles(lineStyles);// point data
        renderer.setLineStrokeWidth(2);

        renderer.setPanLimits(new float[] { -51 * renderer.getXPanMin(), 53 * renderer.getXPanMin(), -50 * renderer.getXPanMin(), 55 * renderer.getXPanMin() });
        renderer.setXMinPixelsPerUnit(0.2f);
        renderer.setYGoalVale(60);
        renderer.setShowYGoal(false);
        renderer.setPointGoalColors(new int[] { Color.BLACK, Color.BLACK });
        renderer.setShowLegend(true);
        renderer.setShowYTextLength(renderer.getHeight() / 2);

        // Supplies the x-axis labels: names from the week or month arrays by value modulo array
        // length, days padded to two digits (7 becomes "07"), and years as plain numbers.
        renderer.setCallBackInterface(new OnXYTextUtilsListener() {

            @Override
            public String getDateMonthTextValue(int value) {// x轴的值 1 2 3 4 5 6
                String[] months = getResources().getStringArray(R.array.weight_month_value);

                // the chart's own period picks the names, not the step panel's day/week flag
                if (weekMonthYearFlag % 3 == TYPE_WEEK) {
                    months = getResources().getStringArray(R.array.weight_week_value);
                }
                return months[value % months.length];
            }

            @Override
            public String getMonthDayValue(int value) {
                String day = value + "";
                if (value < 10) {
                    day = "0" + value;
                }

                return day;
            }

            @Override
            public String getYearValue(int value) {
                return value + "";
            }

        });
        // Point colours come from PointColorCallback, by the body category of each value.
        renderer.setCallBackPointColorInterface(new PointColorCallback(this));
        renderer.setRemoveZeroSecondYValue(true);

        renderer.setXValueTitle(getString(R.string.char_xTitle));
        renderer.setSecondYValueTitle(getString(R.string.char_secondYValueTitle));
        renderer.setxValueUnit(" kg");
        renderer.setSecondYValueUnit(" %");
        renderer.setShowYSecondTextLength(renderer.getHeight() / 2);
        renderer.setSecondPointSize(Utils.dip2px(this, 3));

        int secondLineColor = getResources().getColor(R.color.zhuanhuanlv_deep_red);
        renderer.setSecondLineColor(secondLineColor);

        int marginTop = renderer.getMarginTop();
        int marginBottom = renderer.getMarginBottom();

        int ySpaceNum = (int) ((viewHeight - marginTop - marginBottom)
                / renderer.getYSpaceNum() * 4.0f);
        XYChartTool.setChartTwoYSettings(renderer, yTitle, ySecondTitle, // String
                xyTextSize, // int
                10, // int
                yTitleColor, // int
                ySecondTitleColor, // int
                formDistanceFromBottom, // int
                ySpaceNum, // int
                true);

        // The first dataset is always the week's, matching X_TYPE_WEEK above; setChartData
        // switches modes later.
        weightRecordAvgList = dbManager.TWeightRecordAvg().getAvgDatas(DBManager.AvgType.Week, currentMemberId, DateUtils.formatDateTime(weekStartTime - halfDayTimestamp));
        ChartTool.setXYChartValuesWithWeightRecordAvgList(renderer, weightRecordAvgList, noDataMinY, noDataMinSecondY);
        xYChart.setGlobalRendererData(renderer);

    }

    /**
     * Colours each chart point by the body category of its value. It rereads the current member on
     * every call and derives gender (sex 1 is male, anything else female) and age from a
     * "yyyy-MM-dd" birthday. The resistance comes from the average at the same index. No member,
     * no category, or an index past the list gives black.
     */
    static class PointColorCallback implements CallBackPointColorInterface {
        final MainPageActivity mainActivity;

        PointColorCallback(MainPageActivity activity) {
            this.mainActivity = activity;
        }

        public int calculatePointColor(int index, float time, float value, float startY, float endY, int weightMonthYearFlag) {
            String birthday = "";
            this.mainActivity.currentMemberId = this.mainActivity.shareManager.getCurrentMemberId();
            this.mainActivity.currentMember = this.mainActivity.dbManager.TMember().get(this.mainActivity.currentMemberId);
            Gender gender = Gender.Male;
            if (this.mainActivity.currentMember != null) {
                if (this.mainActivity.currentMember.getSex() == 1) {
                    gender = Gender.Male;
                } else {
                    gender = Gender.Female;
                }
                birthday = this.mainActivity.currentMember.getBirthday();
            }
            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            int age = 0;
            // An empty birthday, or one that fails to parse, leaves age at 0.
            if (!"".equalsIgnoreCase(birthday))
                try {
                    Date date = sDateFormat.parse(birthday);
                    age = this.mainActivity.application.getAge(date, new Date());
                } catch (ParseException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            WeightCategory catInfo = null;
            if (weightMonthYearFlag == 3) {
                // averages without a body fat value are left out before the index is matched
                List<WeightRecordAvg> weightRecordAvgList_tmp = new ArrayList();
                List<Integer> indexes = new ArrayList();
                for (int i = 0; i < this.mainActivity.weightRecordAvgList.size(); i++)
                    weightRecordAvgList_tmp.add(i, this.mainActivity.weightRecordAvgList.get(i));
                if (weightRecordAvgList_tmp.size() > 0)
                    for (int j = 0; j < weightRecordAvgList_tmp.size(); j++) {
                        if (0.0D == weightRecordAvgList_tmp.get(j).getPbf())
                            indexes.add(Integer.valueOf(j));
                    }
                // In the branch for flag 3, averages with body fat [20, 0, 22] lose index 1, so
                // point index 1 uses the third average's resistance.
                weightRecordAvgList_tmp = ToastUtil.removeIndexedItems(weightRecordAvgList_tmp, indexes);
                if (this.mainActivity.currentMember != null && index < weightRecordAvgList_tmp.size())
                    catInfo = BodyCalculator.categorizeBody(Area.China, gender, true, false, value, this.mainActivity.currentMember.getHeight() / 100.0D, this.mainActivity.currentMember.getWaist(), age, weightRecordAvgList_tmp.get(index).getResistance());
                if (catInfo != null)
                    return catInfo.getColor();
            } else {
                if (this.mainActivity.currentMember != null && index < this.mainActivity.weightRecordAvgList.size())
                    catInfo = BodyCalculator.categorizeBody(Area.China, gender, true, false, value, this.mainActivity.currentMember.getHeight() / 100.0D, this.mainActivity.currentMember.getWaist(), age, this.mainActivity.weightRecordAvgList.get(index).getResistance());
                if (catInfo != null)
                    return catInfo.getColor();
            }
            return Color.BLACK;
        }
    }

    /**
     * Only successful results are handled. They go to the Tencent SDK first so its share listener
     * gets its callback; request 1 (Bluetooth turned on) then starts the connection.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (mTencent != null) {
                mTencent.onActivityResult(requestCode, resultCode, data);
            }
            if (requestCode == 1) {
                bluetoothConnect();
            }
        }

    }

    // 分享到QQ
    final void shareToQQ() {

        final Bundle bundle = new Bundle();
        // 分享类型：图片
        bundle.putInt("req_type", 5);

        // The path returned for the saved screen image goes to the share as imageLocalUrl.
        String imgpath = GetAndSaveImage.getAndSaveCurrentImage(this);
        bundle.putString("imageLocalUrl", imgpath);

        bundle.putString("appName", getResources().getString(R.string.app_name));

        // 分享回调
        iUiListener = new IUiListener() {

            @Override
            public void onComplete(Object response) {
                Toast.makeText(getApplicationContext(), "分享成功", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onCancel() {
                Toast.makeText(getApplicationContext(), "分享取消", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(UiError error) {
                Toast.makeText(getApplicationContext(), "分享出错", Toast.LENGTH_SHORT).show();
            }
        };
        // The outcome returns through onActivityResult, which forwards it to mTencent so
        // iUiListener fires.
        mTencent.shareToQQ(MainPageActivity.this, bundle, iUiListener);
    }

    /**
     * Back closes things in this order: dialog, goal popup, share popup, open menu. Only on the
     * main screen does it ask for confirmation, then close the server connection, finish every
     * activity and end the process.
     */
    @Override
    public void onBackPressed() {
        if (DialogHelper.getInstance().isPopupShowing()) {
            DialogHelper.getInstance().dismissPopup();
        } else if (pop_target != null && pop_target.isShowing()) {
            pop_target.dismiss();
            pop_target.update();
            return;
        } else if (popShare != null && popShare.isShowing()) {
            popShare.dismiss();
            popShare.update();
            return;
        } else if (slideMenu.isMainScreenShowing()) {
            DialogHelper.getInstance().showTwoButtonPopup(this, R.string.kazan, 0, R.string.queding, R.string.cancel, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    HealthApi.getInstance(getApplicationContext()).disconnect();
                    DialogHelper.getInstance().dismissPopup();
                    LifesenseApplication.getInstance().exit(MainPageActivity.class);
                    finish();
                    System.exit(0);
                }
            });

        } else {
            slideMenu.closeMenu();
        }
    }

    /**
     * Adds the number of records the band delivered. The syncing tip shows only on the pedometer
     * panel, but the count is kept for when the user switches to it.
     */
    @Override
    public void onBluetoothResponse(int count) {
        LogUtils.logInfo(TAG, "onBluetoothResponse : " + count);
        pedometerRecordCount += count;
        if (isPedometerView()) {
            mHandler.sendEmptyMessage(MSG_PEDOMETER_SHOW_UPDATE_TIPS);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.bt_list:
            startActivity(new Intent(this, WeightListActivity.class));
            break;
        // Each press resets all three periods to now and advances the mode week → month → year →
        // week.
        case R.id.btn_chart_week:
            initChartStartTime();
            weekMonthYearFlag++;
            setChartData(weekMonthYearFlag);

            break;
        case R.id.btn_chart_left:// 点击上一周、月、年
            // Moves back one period only if earlier averages exist, then redraws either way.
            switch (weekMonthYearFlag % 3) {
            case TYPE_WEEK:

                isBeforeWeekAvgData = dbManager.TWeightRecordAvg().IsBeforeAvgData(DBManager.AvgType.Week, currentMemberId, DateUtils.formatDateTime(weekStartTime));
                LogUtils.logInfo("isBeforeAvgDataList", isBeforeAvgDataList + "  isBeforeAvgDataList " + isBeforeWeekAvgData + "  " + isAfterWeekAvgData);
                if (isBeforeWeekAvgData) {// 判断上一周是否有值
                    weekStartTime = weekStartTime - oneWeekTimestamp;

                }
                setChartData(weekMonthYearFlag);
                break;
            case TYPE_MONTH:

                isBeforeMonthAvgData = dbManager.TWeightRecordAvg().IsBeforeAvgData(DBManager.AvgType.Month, currentMemberId, DateUtils.formatDateTime(monthStartTime));

                if (isBeforeMonthAvgData) {// 判断上一月是否有值
                    monthStartTime = DateUtils.getPreviousMonthMillis(monthStartTime);
                    renderer.setTimeOfMonth(DateUtils.getYearMonthLabel(monthStartTime));
                }
                setChartData(weekMonthYearFlag);
                break;
            case TYPE_YEAR:

                isBeforeYearAvgData = dbManager.TWeightRecordAvg().IsBeforeAvgData(DBManager.AvgType.Year, currentMemberId, DateUtils.getYearStartString(chartYear));

                if (isBeforeYearAvgData) {// 判断上一年是否有值
                    chartYear = chartYear - 1;
                    renderer.setTimeOfYear(chartYear);
                }
                setChartData(weekMonthYearFlag);
                break;

            default:
                break;
            }

            break;
        case R.id.btn_chart_right:// 点击下一周、月、年

            switch (weekMonthYearFlag % 3) {
            case TYPE_WEEK:
                // Moves forward when later averages exist or the shown week is before the current
                // one. The data check is given the start of the next week.
                isAfterWeekAvgData = dbManager.TWeightRecordAvg().IsAfterAvgData(DBManager.AvgType.Week, currentMemberId, DateUtils.formatDateTime(weekStartTime + oneWeekTimestamp));

                if (isAfterWeekAvgData || weekStartTime < DateUtils.getWeekStartNoonMillis(System.currentTimeMillis())) {// 判断下一周是否有值
                    weekStartTime = weekStartTime + oneWeekTimestamp;
                }

                setChartData(weekMonthYearFlag);
                break;
            case TYPE_MONTH:
                isAfterMonthAvgData = dbManager.TWeightRecordAvg().IsAfterAvgData(DBManager.AvgType.Month, currentMemberId, DateUtils.formatDateTime(DateUtils.getNextMonthMillis(monthStartTime)));

                if (isAfterMonthAvgData || monthStartTime < DateUtils.getMonthStartMillis()) {// 判断下一月是否有值
                    monthStartTime = DateUtils.getNextMonthMillis(monthStartTime);
                    renderer.setTimeOfMonth(DateUtils.getYearMonthLabel(monthStartTime));
                }
                setChartData(weekMonthYearFlag);
                break;
            case TYPE_YEAR:

                isAfterYearAvgData = dbManager.TWeightRecordAvg().IsAfterAvgData(DBManager.AvgType.Year, currentMemberId, DateUtils.getYearStartString(chartYear + 1));

                if (isAfterYearAvgData || chartYear < DateUtils.getCurrentYear()) {// 判断下一年是否有值
                    chartYear = chartYear + 1;
                    renderer.setTimeOfYear(chartYear);
                }
                setChartData(weekMonthYearFlag);
                break;

            default:
                break;
            }
            break;
        case R.id.tv_result:
            startNewWeightCircleTimer();
            break;
        case R.id.bt_right:
            showSharePopupWindow();
            break;
        case R.id.img_list:
            if (slideMenu.isMainScreenShowing()) {
                slideMenu.openMenu();
            } else {
                slideMenu.closeMenu();
            }
            break;
        // Rereads the member before opening the popup, so targetStep starts from the saved goal.
        case R.id.img_target:
            if (slideMenu.isMainScreenShowing()) {
                initPedometerData();
                showTargetBox();
            }
            break;
        case R.id.layout_menu:
        case R.id.ll_main_page:
            slideMenu.closeMenu();
            break;
        case R.id.llfather:
            Intent intentMyInfo = new Intent(this, UserInformationActivity.class);
            startActivity(intentMyInfo);
            break;

        // With pedometer bindings, it makes the first one current if none is stored yet and opens
        // its details; otherwise it opens DeviceNotExitActivity. The weight entry below works the
        // same way with its own device id.
        case R.id.layout_device_pedometer: {

            DBManager dbManager = DBManager.getInstance(MainPageActivity.this);
            List<DeviceBinding> pedometerList = dbManager.getDeviceBindList(shareManager.getCurrentAccountId(), true);
            LogUtils.logInfo(TAG, "pedometerList==" + pedometerList.toString());
            if (pedometerList.size() > 0) {
                if (shareManager.getCurrentDeviceId().equals("")) {
                    shareManager.setCurrentDeviceId(pedometerList.get(0).getDeviceId());
                }
                Intent intent = new Intent(this, DeviceDetailActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, DeviceNotExitActivity.class);
                startActivity(intent);
            }
            break;
        }

        case R.id.layout_device_weight: {

            DBManager dbManager1 = DBManager.getInstance(MainPageActivity.this);
            List<DeviceBinding> weightList = dbManager1.getDeviceBindList(shareManager.getCurrentAccountId(), false);
            LogUtils.logInfo(TAG, "weightList==" + weightList.toString() + "\n\n");
            if (weightList.size() > 0) {
                if (shareManager.getCurrentWeightDeviceId().equals("")) {
                    shareManager.setCurrentWeightDeviceId(weightList.get(0).getDeviceId());
                }
                Intent intent1 = new Intent(this, WeightDeviceDetailActivity.class);
                startActivity(intent1);
            } else {
                Intent intent1 = new Intent(this, WeightDevicePairActivity.class);
                startActivity(intent1);
            }

            break;
        }
        // Switching to steps hides the tips, shows the syncing tip if records are pending, and
        // rechecks the binding tips and the connection label.
        case R.id.layout_user_pedometer:
            slideMenu.closeMenu();
            mPedometerLayout.setVisibility(View.VISIBLE);

            mWeightLayout.setVisibility(View.GONE);
            tvTopTitle.setText(getString(R.string.txt_pedometer_name));
            layout_bind.setVisibility(View.GONE);

            if (pedometerRecordCount != 0) {
                // 有新数据时，提示同步数据中
                mHandler.sendEmptyMessage(MSG_PEDOMETER_SHOW_UPDATE_TIPS);
            }
            showPedometerTips();
            setConnectStatus();
            break;
        // Switching to weight resets the chart to the current periods, restarts the gauge sweep,
        // and shows the syncing tip if weight records are pending.
        case R.id.layout_user_weight:
            slideMenu.closeMenu();
            device_status.setVisibility(View.GONE);

            mWeightLayout.setVisibility(View.VISIBLE);
            mPedometerLayout.setVisibility(View.GONE);
            tvTopTitle.setText(getString(R.string.txt_weight_name));
            initChartStartTime();
            currentMemberId = shareManager.getCurrentMemberId();
            if (renderer != null) {
                setChartData(weekMonthYearFlag);
            }
            startNewWeightCircleTimer();
            layout_bind.setVisibility(View.GONE);
            if (weightRecordCount > 0) {
                // 有新数据时，提示同步数据中
                mHandler.sendEmptyMessage(MSG_WEIGHT_SHOW_UPDATE_TIPS);
            }
            showWeightTips();
            break;
        case R.id.layout_more:
            Intent mIntent = new Intent(this, SettingActivity.class);
            startActivity(mIntent);
            break;

        // Logout confirms first, then calls the logout API, closes the other activities, opens
        // LoginActivity with isLogout set and finishes this one.
        case R.id.btn_logout:

            DialogHelper.getInstance().showTwoButtonPopup(this, R.string.logout, 0, R.string.logout_ok, R.string.cancel, new OnClickListener() {

                @Override
                public void onClick(View v) {
                    HealthApi.getInstance(getApplicationContext()).logout();
                    DialogHelper.getInstance().dismissPopup();
                    application.exitProgram(MainPageActivity.class);
                    Intent intent = new Intent(MainPageActivity.this, LoginActivity.class);
                    intent.putExtra("isLogout", true);
                    startActivity(intent);
                    finish();
                }
            });

            break;

        default:
            break;
        }

    }

    /**
     * initView runs before initData because the data loads write into views. The progress dialog
     * shown here closes when the sync reply arrives, or in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_page);
        startService(new Intent(this, NetworkService.class));

        Intent intent = getIntent();
        if (intent != null) {
            isFromRLogin = intent.getBooleanExtra("isFromRLogin", false);
            isLogin = intent.getBooleanExtra("isFromRLogin", false);

        }

        initView();
        initData();

        DialogHelper.getInstance().showProgress(MainPageActivity.this, "数据下载中");

    }

    /**
     * Ends the pointer sweep's Timer thread and the download dialog with the page, so a later
     * showProgress has no dead window to close. Pending handler work goes first, since
     * a weight reload would schedule a new sweep on the cancelled Timer.
     */
    @Override
    protected void onDestroy() {
        DialogHelper.getInstance().dismissPopup();
        DialogHelper.getInstance().dismissProgress();
        mHandler.removeCallbacksAndMessages(null);
        mTimer.cancel();
        super.onDestroy();
    }

    /**
     * Redraws the name and avatar when a downloaded image arrives.
     */
    @Override
    protected void onImageDownloaded(String objId, String url) {
        setDrawerAndTitleAvatar();
        LogUtils.logInfo(TAG, "downloadImgReceiver  图片下载完毕，更新相关UI..");
    }

    /**
     * Unregisters what onResume registered. The two must stay paired, since unregistering a
     * receiver that is not registered throws IllegalArgumentException.
     */
    @Override
    protected void onPause() {
        unregisterReceiver(myBroadcastReceiver);

        unregisterDownloadImgReceiver();

        DialogHelper.getInstance().dismissPopup();

        super.onPause();

    }

    @Override
    public void onResponse(String requestTag, JSONObject response) {
        final String responseCode = DataReceiver.getInstance().getResponseCode(response);
        // Runs the handling on mHandler's thread as a ResponseTask, with the tag and response code
        // captured.
        mHandler.post(new ResponseTask(this, requestTag, responseCode));
    }

    /**
     * Handles one reply by its tag. The sync download refreshes the member, avatar, weight views,
     * step views and tips, then starts Bluetooth. bindByOtherDevice rechecks the binding tips. A
     * picture reply redraws the avatar. A logout with statusOk exits the program.
     */
    static class ResponseTask implements Runnable {
        final MainPageActivity mainActivity;

        private final String commandType;

        private final String code;

        ResponseTask(MainPageActivity activity, String commandType, String code) {
            this.mainActivity = activity;
            this.commandType = commandType;
            this.code = code;
        }

        public void run() {
            if (this.commandType.equals(ApiConstants.downloadSyncRecordPath)) {
                DialogHelper.getInstance().dismissProgress();
                this.mainActivity.setCurrentMemberId();
                this.mainActivity.currentMemberId = this.mainActivity.shareManager.getCurrentMemberId();
                this.mainActivity.setDrawerAndTitleAvatar();
                this.mainActivity.pedometerRecordCount = DataReceiver.getInstance().getRecordCount();
                if (this.mainActivity.pedometerRecordCount != 0 || !this.mainActivity.isAutoRLogin) {
                    this.mainActivity.updateSemicircleData();
                    if (this.mainActivity.renderer != null)
                        this.mainActivity.setChartData(this.mainActivity.weekMonthYearFlag);
                }
                // The gauge is refreshed here whatever the condition above decided.
                this.mainActivity.updateSemicircleData();
                // the downloaded member brings the goal, height and weight the ring uses
                this.mainActivity.initMemberInfo();
                this.mainActivity.reInitPedometerData();
                boolean isBinding = this.mainActivity.isBinding();
                if (this.mainActivity.isWeightView()) {
                    this.mainActivity.showBindTipsByDeviceType(ApiConstants.typeCode01);
                } else if (this.mainActivity.isPedometerView()) {
                    this.mainActivity.showBindTipsByDeviceType(ApiConstants.typeCode04);
                }
                LogUtils.logInfo("MainPageActivity", "isBinding==" + isBinding);
                // Outside the path flagged by isFromRLogin, downloaded records show the syncing
                // tip when the step panel is visible.
                if (isBinding && !this.mainActivity.isFromRLogin) {
                    this.mainActivity.pedometerRecordCount = DataReceiver.getInstance().getRecordCount();
                    if (this.mainActivity.pedometerRecordCount != 0 && this.mainActivity.isPedometerView())
                        this.mainActivity.mHandler.sendEmptyMessage(MSG_PEDOMETER_SHOW_UPDATE_TIPS);
                }
                // Cleared so later replies behave like a normal sync.
                this.mainActivity.isFromRLogin = false;
                if (LifesenseApplication.isSupportBLE)
                    this.mainActivity.bluetoothConnect();
            } else if (this.commandType.equals(ApiConstants.bindByOtherDevice)) {
                this.mainActivity.device_status.setVisibility(View.GONE);
                if (this.mainActivity.isWeightView()) {
                    this.mainActivity.showBindTipsByDeviceType(ApiConstants.typeCode01);
                } else if (this.mainActivity.isPedometerView()) {
                    this.mainActivity.showBindTipsByDeviceType(ApiConstants.typeCode04);
                }
            } else if (this.commandType.equals(ApiConstants.getPicturePath)) {
                LogUtils.logInfo("MainPageActivity", "KEY_Device_Get_Picture==");
                this.mainActivity.setDrawerAndTitleAvatar();
            } else if (this.commandType.equals(ApiConstants.logoutPath) && this.code.equals(ApiConstants.statusOk)) {
                this.mainActivity.application.exitProgram(MainPageActivity.class);
            }
        }
    }

    /**
     * Refreshes the avatar, the chart (once built) and the gauge, and makes this activity
     * DataReceiver's listener. It registers the weight and GATT broadcasts, rereads the member and
     * updates the connection label.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setDrawerAndTitleAvatar();
        if (renderer != null) {
            setChartData(weekMonthYearFlag);
        }
        updateSemicircleData();
        DataReceiver.getInstance().setListener(this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("gz.lifesense.weight.receive");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_START_CONNECT");

        registerReceiver(myBroadcastReceiver, intentFilter);

        registerDownloadImgReceiver();

        initMemberInfo();

        // Band responses are hooked only when both the SDK level and the device's BLE support
        // allow it.
        if (shareManager.getIsSDKSupportBT() && LifesenseApplication.isSupportBLE) {
            BluetoothProtobufManager.getInstance(this).setResponseListener(this);
        }

        setConnectStatus();

    }

    /**
     * The chart needs its measured height, which is known only after layout, so the renderer is
     * rebuilt on every focus gain. Visibility is then settled: the pedometer panel wins right
     * after launch from login, and when both or neither panel show. Finally the tips for the
     * visible panel are rechecked.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            initWeekChart(xYChart.getHeight());
            setChartData(weekMonthYearFlag);
        }

        if (isLogin) {
            mWeightLayout.setVisibility(View.GONE);
            mPedometerLayout.setVisibility(View.VISIBLE);
            isLogin = false;
        }

        if (mWeightLayout.getVisibility() == View.GONE && mPedometerLayout.getVisibility() == View.GONE) {
            mPedometerLayout.setVisibility(View.VISIBLE);

        }

        if (mWeightLayout.getVisibility() == View.VISIBLE && mPedometerLayout.getVisibility() == View.VISIBLE) {// 两个界面都显示时，只显示计步界面
            mWeightLayout.setVisibility(View.GONE);
            mPedometerLayout.setVisibility(View.VISIBLE);

        }

        // The tips bar is hidden before the recheck, so only a freshly posted tip shows.
        layout_bind.setVisibility(View.GONE);
        if (isWeightView()) {
            tvTopTitle.setText(getString(R.string.txt_weight_name));
            showWeightTips();
        } else if (isPedometerView()) {
            tvTopTitle.setText(getString(R.string.txt_pedometer_name));
            showPedometerTips();
        }

    }

    // 设置头像和名字
    public void setDrawerAndTitleAvatar() {
        // Redraws the name and avatar for the stored member; an empty id leaves them unchanged.
        currentMemberId = shareManager.getCurrentMemberId();

        LogUtils.logInfo("currentMemberId", currentMemberId + " currentMemberId");
        if (!"".equals(currentMemberId)) {
            currentMember = dbManager.TMember().get(currentMemberId);

            if (currentMember != null) {
                tvFatherName.setText(currentMember.getName());
                setRoundImageViewBg(dbManager, currentMember, riFatherAvatar);
            }
        }
    }

    // 设置riimg头像
    public void setRoundImageViewBg(DBManager dbManager, Member currentMember, RoundImageView avatarView) {

        // Avatar order: first a stored image for the member. If there is none and no picture URL,
        // it uses the image stored under the QQ open id. If a URL exists, it shows a gender
        // default, asks DownloadImageService for the picture, and lays the open-id image over it
        // when present. onImageDownloaded calls back in here when a download finishes.
        if (currentMember != null) {
            ImageData imageData = DBManager.getInstance(MainPageActivity.this).TImageData().getImageDataByObjId(currentMember.getId());
            if (imageData == null) {

                if (currentMember.getPictureUrl() == null || currentMember.getPictureUrl().equals("")) {

                    ImageData iconImageData = DBManager.getInstance(MainPageActivity.this).TImageData().getImageDataByObjId(shareManager.getQQ_OpenId());
                    if (iconImageData != null) {
                        Bitmap bitmap = ImageUtils.bytesToBitmap(iconImageData.getData());
                        avatarView.setRoundStatic(RoundImageView.ROUND_YES);
                        avatarView.setImageBitmap(bitmap);
                    }

                } else {
                    avatarView.setRoundStatic(RoundImageView.ROUND_NO_AUTO);
                    if (currentMember.getSex() == 1) {
                        avatarView.setImageResource(R.drawable.default_user_boy_head);
                    } else {
                        avatarView.setImageResource(R.drawable.default_user_girl_head);
                    }
                    Intent i = new Intent(MainPageActivity.this, DownloadImageService.class);
                    i.putExtra("objId", currentMember.getId());
                    i.putExtra("url", currentMember.getPictureUrl());
                    startService(i);
                    ImageData iconImageData = DBManager.getInstance(MainPageActivity.this).TImageData().getImageDataByObjId(shareManager.getQQ_OpenId());
                    if (iconImageData != null) {
                        Bitmap bitmap = ImageUtils.bytesToBitmap(iconImageData.getData());
                        avatarView.setRoundStatic(RoundImageView.ROUND_YES);
                        avatarView.setImageBitmap(bitmap);
                    }
                }

            } else {
                Bitmap bitmap = ImageUtils.bytesToBitmap(imageData.getData());
                avatarView.setRoundStatic(RoundImageView.ROUND_YES);
                avatarView.setImageBitmap(bitmap);
            }

        } else {
            ImageData iconImageData = DBManager.getInstance(MainPageActivity.this).TImageData().getImageDataByObjId(shareManager.getQQ_OpenId());
            if (iconImageData != null) {
                Bitmap bitmap = ImageUtils.bytesToBitmap(iconImageData.getData());
                avatarView.setRoundStatic(RoundImageView.ROUND_YES);
                avatarView.setImageBitmap(bitmap);
            }
        }

    }

    /**
     * Builds the goal popup anew each time. Plus and minus step by stepChange, long presses by
     * 2000, and setTargetStep keeps the value in range. Submit goes to TargetSubmitListener;
     * cancel only dismisses.
     */
    public void showTargetBox() {
        layoutInflater = LayoutInflater.from(MainPageActivity.this);
        LinearLayout layout = (LinearLayout) layoutInflater.inflate(R.layout.pedometer_step_num_change, null);
        Button cancel = (Button) layout.findViewById(R.id.cancel);
        Button submit = (Button) layout.findViewById(R.id.submit);
        final TextView txtTargetStep = (TextView) layout.findViewById(R.id.step_num);
        final TextView txtTargetStepChangeMinus = (TextView) layout.findViewById(R.id.minus);
        final TextView txtTargetStepChangePlus = (TextView) layout.findViewById(R.id.plus);
        final TextView txtTargetContent = (TextView) layout.findViewById(R.id.step_content);
        final ImageView ivTarget = (ImageView) layout.findViewById(R.id.img);

        cancel.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                pop_target.dismiss();
            }
        });
        submit.setOnClickListener(new TargetSubmitListener(this));

        txtTargetStepChangePlus.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                targetStep += stepChange;
                setTargetStep(txtTargetStep, txtTargetStepChangeMinus, txtTargetStepChangePlus, ivTarget, txtTargetContent);
            }
        });
        txtTargetStepChangeMinus.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                targetStep -= stepChange;
                setTargetStep(txtTargetStep, txtTargetStepChangeMinus, txtTargetStepChangePlus, ivTarget, txtTargetContent);
            }
        });

        // 长按增加步数事件
        txtTargetStepChangePlus.setOnLongClickListener(new OnLongClickListener() {
            public boolean onLongClick(View v) {
                stepChange = 2000;
                targetStep += stepChange;
                setTargetStep(txtTargetStep, txtTargetStepChangeMinus, txtTargetStepChangePlus, ivTarget, txtTargetContent);
                return true;
            }
        });

        // Returns false so the click and long-click listeners still receive the gesture.
        txtTargetStepChangePlus.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    stepChange = 1000;
                }
                return false;
            }
        });

        // 长按减少步数事件
        txtTargetStepChangeMinus.setOnLongClickListener(new OnLongClickListener() {
            public boolean onLongClick(View v) {
                stepChange = 2000;
                targetStep -= stepChange;
                setTargetStep(txtTargetStep, txtTargetStepChangeMinus, txtTargetStepChangePlus, ivTarget, txtTargetContent);
                return true;
            }
        });
        txtTargetStepChangeMinus.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    stepChange = 1000;
                }
                return false;
            }
        });

        // 按钮显示隐藏处理
        if (targetStep == maxTargetStep) {
            txtTargetStepChangePlus.setVisibility(View.INVISIBLE);
        }

        if (targetStep == 1000) {
            txtTargetStepChangeMinus.setVisibility(View.INVISIBLE);
        }

        txtTargetStep.setText(targetStep + "");

        txtTargetContent.setText(getTargetStepMsg(targetStep));
        pop_target = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        View rootview = MainPageActivity.this.getWindow().findViewById(android.R.id.content);
        pop_target.showAtLocation(rootview, Gravity.CENTER, 0, 0);

        // Runs last so the bounds clamp and the picture match the starting value.
        setTargetStep(txtTargetStep, txtTargetStepChangeMinus, txtTargetStepChangePlus, ivTarget, txtTargetContent);
    }

    /**
     * Sends the new goal to the band when BLE is supported and connected, and saves it on the
     * member both locally and on the server. It then reloads the step views with the new goal and
     * closes the popup.
     */
    static class TargetSubmitListener implements OnClickListener {
        final MainPageActivity mainActivity;

        TargetSubmitListener(MainPageActivity activity) {
            this.mainActivity = activity;
        }

        public void onClick(View v) {
            BluetoothProtobufManager protobufManager = BluetoothProtobufManager.getInstance(this.mainActivity);
            if (LifesenseApplication.isSupportBLE && this.mainActivity.myBluetoothManager.isBluetoothConnected(this.mainActivity))
                protobufManager.sendChangeData(true, this.mainActivity.memberWeight, this.mainActivity.memberHeight, this.mainActivity.targetStep);
            Member currentMember = DBManager.getInstance(this.mainActivity).TMember().get(this.mainActivity.shareManager.getCurrentMemberId());
            currentMember.setPedometerGoal(this.mainActivity.targetStep);
            DBManager.getInstance(this.mainActivity).TMember().update(currentMember);
            HealthApi.getInstance(this.mainActivity.getApplicationContext()).saveMemberWithGoal(currentMember, "", String.valueOf(this.mainActivity.targetStep));
            // initPedometerData rereads the member, so pedometerGoal picks up the saved value
            // here.
            this.mainActivity.initPedometerData();
            this.mainActivity.pop_target.dismiss();
        }
    }

    /**
     * Rebuilds the gauge from the current member's first weight record: category colour and label,
     * weight text, body fat or BMI line, time and pointer angle. Without a record or a member, the
     * texts are empty, the colour is black and the region is 0.
     */
    public void updateSemicircleData() {
        setCurrentMemberId();
        currentMemberId = shareManager.getCurrentMemberId();

        currentAccountId = shareManager.getCurrentAccountId();

        listMember = dbManager.TMember().getMemberListByAccountId(currentAccountId);
        listWeightRecord = dbManager.TWeightRecord().getFirstWeightRecordListByListMember(listMember);
        currentAccount = dbManager.TAccount().getAccountByAccountId(currentAccountId);

        WeightRecord weightRecord = DBManager.getInstance(MainPageActivity.this).TWeightRecord().getFirstWeightRecord(currentMemberId);
        LogUtils.logInfo("MainPageActivity weightRecord", DateUtils.normalizeDateTime(System.currentTimeMillis()) + "");
        LogUtils.logInfo(TAG, "刷新界面中。。");
        String birthday = "";
        currentMemberId = shareManager.getCurrentMemberId();
        currentMember = dbManager.TMember().get(currentMemberId);

        Gender gender = Gender.Male;
        if (currentMember != null) {
            gender = currentMember.getSex() == 1 ? Gender.Male : Gender.Female;
            birthday = currentMember.getBirthday();
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        int age = 0;
        if (!"".equalsIgnoreCase(birthday)) {

            try {
                Date birthDate = sdf.parse(birthday);
                age = application.getAge(birthDate, new Date());
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Cleared first so repeated refreshes keep a single colour set and a single angle set.
        colorList.clear();
        angleList.clear();
        colorList.add(colorCircle);
        angleList.add(angleCircle);

        float region = 0;
        String weightUnit = "kg";
        float weight = 0;
        float bmiValue = 0;
        float pbfValue = 0;
        String time = "";
        String weightText = "";
        tvWeightDate.setText(DateUtils.normalizeDateTime(System.currentTimeMillis()));
        int color = Color.BLACK;
        if (weightRecord != null && currentMember != null) {

            WeightCategory weightCategory =
                    BodyCalculator.categorizeBody(Area.China, gender, true, false, weightRecord.getWeight(), currentMember.getHeight() / 100.0, currentMember.getWaist(), age, weightRecord.getResistance());

            pbfValue = (float) NumberUtils.roundDouble(weightRecord.getPbf(), 0);
            bmiValue = (float) NumberUtils.roundDouble(weightRecord.getBmi(), 0);
            color = weightCategory.getColor();

            // An empty account unit falls back to "kg".
            weightUnit = !"".equalsIgnoreCase(currentAccount.getWeightUnit()) ? currentAccount.getWeightUnit() : "kg";
            weight = (float) NumberUtils.roundDouble(weightRecord.getWeight(), 1);

            // Multiples of 10 drop the decimal, so 60.0 shows as "60" and 62.5 stays "62.5".
            weightText = weight % 10 == 0 ? (int) weight + "" : weight + "";
            time = DateUtils.toTimeOfDay(weightRecord.getMeasurementDate());

            tvWeightDate.setText(DateUtils.normalizeDate(weightRecord.getMeasurementDate()));

            // A zero weight clears the category text and shows the current time as the date.
            if (0 != weightRecord.getWeight()) {
                tvWeightLevel.setText(weightCategory.getText());
                tvWeightLevel.setTextColor(color);
            } else {
                tvWeightLevel.setText("");
                tvWeightDate.setText(DateUtils.normalizeDateTime(System.currentTimeMillis()));
            }

            region = (float) weightCategory.getAnglePercent();

        }
        // The pointer position is the category's angle percent, given to the gauge as its single
        // flag ratio.
        Float[] flagRatio = new Float[] { region };

        // Body fat wins when nonzero, so 22 shows the body-fat label with "22%". Otherwise BMI is
        // shown, and when both are 0 the line is empty.
        String pbfOrBmiText = pbfValue == 0 ? (bmiValue == 0 ? "" : getString(R.string.bmi_num) + (int) bmiValue) : getString(R.string.pbf_num) + (int) pbfValue + "%";
        tv_top_pbf_or_bmi.setText(pbfOrBmiText);
        tv_middle_weight.setText(weightText);
        tv_middle_weight_unit.setText(weightUnit);
        tv_bottom_time.setText(time);

        tv_middle_weight.setTextColor(color);
        boolean isIdle = false;
        // A zero weight clears the weight texts and marks the gauge idle.
        if (0 == weight) {
            tv_middle_weight.setText("");
            tv_middle_weight_unit.setText("");

            isIdle = true;

        }
        // The gauge reads colorList and angleList as rebuilt above.
        semicircleView.setSemicircleView(MainPageActivity.this, colorList, angleList, startAngle, flagColor, bigRadius, smallRadius, flagRatio, ratio, 0, isIdle);
        // Each refresh restarts the pointer sweep, which stops at the member's angle.
        startNewWeightCircleTimer();// 启动定时器

    }

    /**
     * 基础信息界面权重数据更新动画处理类
     * 
     */
    static class WeightSemicircleTimerTask extends TimerTask {
        final MainPageActivity activity;

        /**
         * Holds the activity explicitly and moves the flagAngle field it shares with the gauge
         * view.
         */
        WeightSemicircleTimerTask(MainPageActivity activity) {
            this.activity = activity;
        }

        /**
         * Runs on the Timer thread. Each tick moves the pointer 1 degree and redraws it through
         * postInvalidate; at the member's angle it stops there and cancels itself.
         */
        @Override
        public void run() {
            if (activity.semicircleView.flagAngle < activity.semicircleView
                    .get360AngleWithFlagAngle()) {
                activity.semicircleView.flagAngle += 1;
                activity.semicircleView.postInvalidate();
            } else if (activity.semicircleView.flagAngle >= activity.semicircleView
                    .get360AngleWithFlagAngle()) {
                // Clamps to the target so an overshoot settles exactly on it. From startAngle 110
                // to a target of 290, the sweep takes 180 ticks, about 1.8 s at 10 ms each.
                activity.semicircleView.flagAngle = activity.semicircleView
                        .get360AngleWithFlagAngle();
                activity.semicircleView.postInvalidate();
                activity.cancelWeightCircleTimer();
            }
        }
    }
}
