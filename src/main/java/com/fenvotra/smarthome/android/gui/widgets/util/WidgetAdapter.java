package com.fenvotra.smarthome.android.gui.widgets.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Feeds a grid with ready-made tile views. Each position shows its own view, never a recycled
 * one, so the same tiles can be taken out and shown again in another grid.
 */
public class WidgetAdapter extends BaseAdapter {

	/**
	 * The grid showing these tiles, for the owners that keep it here.
	 */
	public GridView gridView;

	private List<View> childList = new ArrayList<View>();

	public WidgetAdapter() {
	}

	public void addChild(View child) {
		childList.add(child);
		notifyDataSetChanged();
	}

	public void clearChild() {
		childList.clear();
		notifyDataSetChanged();
	}

	public int getCount() {
		return childList.size();
	}

	/**
	 * @return the tile view at this position
	 */
	public Object getItem(int position) {
		return childList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		return childList.get(position);
	}

}
