/*
 * Adapter for a navigation drawer menu built from parallel arrays of labels and icon resource ids.
 * Rows use a ViewHolder to cache their single TextView. Each bind sets the label and places the
 * item's own icon on the left and a shared arrow icon on the right of that text.
 */
package gz.lifesense.pedometer.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import gz.lifesense.pedometer.R;

public class DrawerAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context context;
	private String[] menus;
	private int[] menuIcons;

	/**
	 * menuIcons and menus are parallel. The count comes from menus, so menuIcons must be at least as
	 * long.
	 */
	public DrawerAdapter(Context context, int[] menuIcons, String[] menus) {
		this.context = context;
		this.menuIcons = menuIcons;
		this.menus = menus;
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return menus.length;
	}

	@Override
	public Object getItem(int position) {
		// getItem returns the position itself, so a click listener tells menu entries apart by
		// index, not by label.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.drawer_item, null);
			// The holder is stored as the row's tag here and read back from recycled rows, which
			// skips findViewById on reuse.
			holder = new ViewHolder();
			holder.tvItem = (TextView) convertView.findViewById(R.id.tvItem);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvItem.setText(menus[position]);

		Resources res = context.getResources();
		// setCompoundDrawables draws a drawable only within the bounds it has been given. Bounds
		// from the drawable's minimum size are set first; without them the icon would not appear.
		Drawable leftIco = res.getDrawable(menuIcons[position]);
		leftIco.setBounds(0, 0, leftIco.getMinimumWidth(),
				leftIco.getMinimumHeight());

		// The same arrow resource is loaded for every row and given its own bounds in the same way
		// as the left icon.
		Drawable rightIco = res.getDrawable(R.drawable.my_detail_to_icon);
		rightIco.setBounds(0, 0, rightIco.getMinimumWidth(),
				rightIco.getMinimumHeight());

		holder.tvItem.setCompoundDrawables(leftIco, null, null, rightIco);

		return convertView;
	}

	class ViewHolder {
		TextView tvItem;
	}

}
