package emp.meichis.ylpmapp.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the list adapters: keeps the rows in its own list and leaves the row view to
 * getExView. Every change to the list calls notifyDataSetChanged.
 */
public abstract class AdapterBase<T> extends BaseAdapter {
	/**
	 * The adapter's own copy of the rows. Two adapters may be built from the same caller list, so
	 * clear or remove on one of them must not empty the other.
	 */
	private final List<T> mList = new ArrayList<T>();

	public List<T> getList() {
		return mList;
	}

	/**
	 * Replaces the rows with a copy of list; a null list leaves the adapter empty.
	 */
	public void setList(ArrayList<T> list) {
		mList.clear();
		if (list != null) {
			mList.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void clear() {
		mList.clear();
		notifyDataSetChanged();
	}

	/**
	 * Removes the row at position; a position outside the list is ignored.
	 */
	public void remove(int position) {
		if (position >= 0 && position < mList.size()) {
			mList.remove(position);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Binding the last row means the list has been scrolled to its bottom.
		if (position == mList.size() - 1) {
			onReachBottom();
		}
		return getExView(position, convertView, parent);
	}

	/**
	 * Builds or rebinds the view of one row, as getView does in a plain BaseAdapter.
	 */
	protected abstract View getExView(int position, View convertView, ViewGroup parent);

	/**
	 * Called when the last row is bound, e.g. to load the next page of rows.
	 */
	protected abstract void onReachBottom();
}
