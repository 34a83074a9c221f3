/*
 * Generic list adapter that leaves only row binding to subclasses; getCount and getItem read
 * straight from the list, which is held by reference.
 */
package com.calbevex.simpletools.common.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * BaseAdapter over an ArrayList. getItemId returns the item layout id: a null convertView is
 * inflated from it before getItemView fills the row.
 */
public abstract class BaseAdatperImpl<T> extends BaseAdapter {
	private ArrayList<T> list;

	public BaseAdatperImpl(ArrayList<T> list) {
		this.list = list;
	}

	public ArrayList<T> getList() {
		return list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating with the parent but attach false gives the row the parent's layout
			// parameters without adding it; recycled views skip this step.
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					(int) getItemId(position), parent, false);
		}
		return getItemView(position, convertView, parent);
	}

	public abstract View getItemView(int position, View convertView, ViewGroup parent);
}
