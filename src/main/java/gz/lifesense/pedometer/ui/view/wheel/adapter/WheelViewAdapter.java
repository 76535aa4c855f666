/*
 * Declares an adapter contract: an item count, a view per index or an empty view, each given a
 * convertView it may reuse, plus DataSetObserver registration.
 */
package gz.lifesense.pedometer.ui.view.wheel.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public  interface WheelViewAdapter {

  public int getItemsCount();
  public View getItem(int index, View convertView, ViewGroup parent);
  public View getEmptyItem(View convertView, ViewGroup parent);

  public void registerDataSetObserver(DataSetObserver observer);
  public void unregisterDataSetObserver(DataSetObserver observer);

}
