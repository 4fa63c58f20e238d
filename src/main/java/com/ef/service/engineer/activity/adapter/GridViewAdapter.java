/*
 * Backs a grid of route texts with one TextView per string, and highlights the cell whose position
 * equals chooseItem. setChooseItem only stores the index, so the caller must call
 * notifyDataSetChanged for the highlight to move.
 */
package com.ef.service.engineer.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ef.service.engineer.activity.R;

import java.util.List;

/**
 * One cell a route text; the chosen cell is marked (-1: none).
 */
public class GridViewAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> mList;
    private int chooseItem = -1;

    public GridViewAdapter(Context context, List<String> list) {
        mContext = context;
        // The caller's list is kept, not copied, so later changes to it show after the next
        // refresh.
        mList = list;
    }

    public void setChooseItem(int chooseItem) {
        this.chooseItem = chooseItem;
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
        // Padding and text colour are set only when a cell is created and survive reuse. Text and
        // background are set on every call, so a reused cell never keeps another row's highlight.
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(mContext);
            textView.setPadding(24, 16, 24, 16);
            textView.setTextColor(Color.DKGRAY);
        }
        textView.setText(mList.get(position));
        textView.setBackgroundColor(position == chooseItem ? ContextCompat.getColor(mContext, R.color.chosen) : Color.WHITE);
        return textView;
    }
}
