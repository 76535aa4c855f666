/*
 * Screens extend this to get a shared header bar: the subclass calls setContentView, which looks
 * up the header views and then calls its initHeader, and afterwards the protected setters change
 * title, side images, side text, click targets and visibility. onDestroy also removes the activity
 * from the LifesenseApplication list. On resume, a static home-pressed flag triggers one
 * sync-record download and is then cleared. Subclasses that want image-download broadcasts
 * register the receiver, override onImageDownloaded and unregister the receiver again.
 */
package gz.lifesense.pedometer.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import gz.lifesense.bus.AppBus;
import gz.lifesense.pedometer.LifesenseApplication;
import gz.lifesense.pedometer.R;
import gz.lifesense.pedometer.api.HealthApi;
import gz.lifesense.pedometer.util.LogUtils;

/**
 * Base for screens that share the included header. It fills the header views from the content
 * layout and keeps each instance in the activity list of AppBus from onCreate to onDestroy.
 */
public abstract class BaseActivity extends Activity {

	/**
	 * Package-visible so ImageDownloadReceiver can use it as its log tag.
	 */
	String TAG = "BaseActivity";

	// 通用的队列头部布局
	private LinearLayout header_layout; // 整个头布局
	private ImageView header_btn_left; // 左边
	private ImageView header_imageview_right; // 右边
	private TextView header_textview_right; // 右边
	private TextView header_txt_title; // 标题
	private LinearLayout header_layout_left; // 左边
	private LinearLayout header_layout_right; // 右边

	/**
	 * 重置标题
	 * 
	 * @param title
	 */
	protected void setHeader_Title(String title) {
		if (header_txt_title != null) {
			header_txt_title.setText(title);
		}
	}

	/**
	 * 重置标题
	 * 
	 * @param resid
	 */
	protected void setHeader_Title(int resid) {
		// Only positive resource ids are applied; zero or a negative value leaves the title
		// unchanged.
		if (resid > 0) {
			header_txt_title.setText(resid);
		}
	}

	/**
	 * 重置右边标题
	 * 
	 * @param resid
	 */
	protected void setHeader_RightText(int resid) {
		if (header_textview_right != null) {
			// The right text is made visible even when resid is not positive, in which case its
			// old text stays.
			header_textview_right.setVisibility(View.VISIBLE);
			if (resid > 0) {
				header_textview_right.setText(resid);
			}
		}
	}

	public void setHeader_RightText(String title) {
		if (header_textview_right != null) {
			// A null title still makes the right text visible but keeps its old text.
			header_textview_right.setVisibility(View.VISIBLE);
			if (title != null) {
				header_textview_right.setText(title);
			}
		}
	}
	
	public void setHeader_RightTextVisibility(int visibility){
		if (header_layout_right != null) {
			// Acts on the whole right-hand layout, not only the text; a value other than GONE,
			// VISIBLE or INVISIBLE changes nothing.
			if(View.GONE == visibility)
				header_layout_right.setVisibility(View.GONE);
			else if(visibility == View.VISIBLE)
				header_layout_right.setVisibility(View.VISIBLE);
			else if(View.INVISIBLE == visibility)
				header_layout_right.setVisibility(View.INVISIBLE);
		}
	}


	/**
	 * 重置左边图片
	 * 
	 * @param resid
	 */
	protected void setHeader_LeftImage(int resid) {
		if (header_btn_left != null) {
			// The left image is made visible before the resource check, so a zero resid just shows
			// the current image.
			header_btn_left.setVisibility(View.VISIBLE);
			if (resid > 0)
				header_btn_left.setImageResource(resid);
		}
	}

	/**
	 * 重置右边图片
	 * 
	 * @param resid
	 */
	protected void setHeader_RightImage(int resid) {
		if (header_imageview_right != null) {
			// Same rule as the left image: always shown, replaced only for a positive resid.
			header_imageview_right.setVisibility(View.VISIBLE);
			if (resid > 0)
				header_imageview_right.setImageResource(resid);
		}
	}

	/**
	 * 重置左边
	 * 
	 * @param listener
	 */
	protected void setHeader_LeftClickListener(View.OnClickListener listener) {
		if (header_layout_left != null) {
			// The listener goes on the left layout, so the whole left area, not just the image,
			// reacts to clicks.
			header_layout_left.setOnClickListener(listener);
		}
	}

	/**
	 * 重置右边
	 * 
	 * @param listener
	 */
	protected void setHeader_RightClickListener(View.OnClickListener listener) {
		if (header_layout_right != null) {
			header_layout_right.setOnClickListener(listener);
		}
	}

	/**
	 * 设置整个头布局的显隐
	 * 
	 * @param visibility
	 */
	protected void setHeaderVisibility(int visibility) {
		if (header_layout != null)
			header_layout.setVisibility(visibility);

	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);

		// The lookup runs only while header_layout is null: once a layout with the header is
		// found, later calls skip both the lookup and initHeader; if none was found, the next call
		// tries again.
		if (header_layout == null) {
			// initViewHeader returns true in both branches, so initHeader runs even when no header
			// exists and the header fields are still null.
			if (initViewHeader()) {
				this.initHeader();
			}
		}
	}

	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
	     super.onCreate(savedInstanceState);
	 	  // Added after super.onCreate and removed in onDestroy, so the AppBus list holds each
	 	  // activity for its whole lifetime.
	 	  AppBus.getInstance().addActivity(this);
	 }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppBus.getInstance().removeActivity(this);
		LifesenseApplication.getInstance().removeActivity(this);
	}
	/**
	 * 获取头布局对象
	 * 
	 * @return true
	 */
	private boolean initViewHeader() {
		// The child views are looked up only if the header root exists; otherwise the error is
		// logged and the fields stay null.
		header_layout = (LinearLayout) findViewById(R.id.module_header_lay);
		if (header_layout != null) {
			header_btn_left = (ImageView) findViewById(R.id.header_btn_left);
			header_imageview_right = (ImageView) findViewById(R.id.header_imageview_right);
			header_txt_title = (TextView) findViewById(R.id.header_txt_title);
			header_layout_left = (LinearLayout) findViewById(R.id.header_layout_left);
			header_layout_right = (LinearLayout) findViewById(R.id.header_layout_right);
			header_textview_right = (TextView) findViewById(R.id.header_textview_right);
		} else {
			LogUtils.logError("init header", "未在布局文件中include入module_header");
		}
		return true;
	}


	/**
	 * 初始化布局头部
	 */
	protected abstract void initHeader();

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// The flag is static on the application, so the first activity resumed after it is set
		// downloads the sync records and clears it; activities resuming later do not.
		if(LifesenseApplication.isHomePressed){
			HealthApi.getInstance(this.getApplicationContext()).downloadSyncRecords();
			LifesenseApplication.isHomePressed = false;
		}
	}

	/**
	 * Empty by default; ImageDownloadReceiver calls it with the objId and url extras of the
	 * broadcast.
	 */
	protected void onImageDownloaded(String objId, String url) {}

	/**
	 * Created with the field initialisers, so each activity owns one receiver bound to itself.
	 */
	protected BroadcastReceiver downloadImgReceiver = new ImageDownloadReceiver(this);

	protected void unregisterDownloadImgReceiver() {
		// Must follow registerDownloadImgReceiver; Android throws IllegalArgumentException when
		// unregistering a receiver that is not registered.
		unregisterReceiver(downloadImgReceiver);
	}

	protected void registerDownloadImgReceiver() {
		IntentFilter filter = new IntentFilter();
		// Only this action reaches the receiver, which checks it again before calling
		// onImageDownloaded.
		filter.addAction("gz.lifesense.bpmonitor.img.download");
		registerReceiver(downloadImgReceiver, filter);
	}
	
	
}
