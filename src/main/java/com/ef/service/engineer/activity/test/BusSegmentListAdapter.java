/*
 * Turns a list of BusStep segments into one plain TextView row each for a ListView. Each row's
 * text is picked in priority order: the first bus line's name, or its distance when that name is
 * empty; else the first railway alternative's name; else the walking distance; else an empty
 * string. Recycled rows arrive through convertView, so padding and colour are set only when a new
 * TextView is created.
 */
package com.ef.service.engineer.activity.test;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteRailwayItem;

import java.util.List;

/**
 * 公交路线详情：一行一段，乘车段显示线路名（无名时显示乘车距离），否则显示步行距离
 */
public class BusSegmentListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Kept by reference, so getCount and getView always read the caller's list as it is now.
     */
    private List<BusStep> mSteps;

    public BusSegmentListAdapter(Context context, List<BusStep> steps) {
        mContext = context;
        mSteps = steps;
    }

    @Override
    public int getCount() {
        return mSteps.size();
    }

    @Override
    public Object getItem(int position) {
        return mSteps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast relies on every recycled row coming from this adapter, which only ever returns
        // TextViews.
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(mContext);
            textView.setPadding(24, 20, 24, 20);
            textView.setTextColor(Color.DKGRAY);
        }
        BusStep step = mSteps.get(position);
        RouteRailwayItem railway = step.getRailway();
        String text;
        if (step.getBusLines() != null && step.getBusLines().size() > 0) {
            RouteBusLineItem line = step.getBusLines().get(0);
            // The int cast truncates the distance, so 4414.9 metres shows as 乘车约4414米.
            text = TextUtils.isEmpty(line.getBusLineName()) ? "乘车约" + (int) line.getDistance() + "米"
                    : "乘坐 " + line.getBusLineName();
        } else if (railway != null && railway.getAlters().size() > 0) {
            // Reached only when there are no bus lines, and only the first alternative's name is
            // shown.
            text = "乘坐 " + railway.getAlters().get(0).getName();
        } else if (step.getWalk() != null) {
            text = "步行约" + (int) step.getWalk().getDistance() + "米";
        } else {
            text = "";
        }
        textView.setText(text);
        return textView;
    }
}
