/*
 * Lists point-of-interest search results for SearchActivity, or a single placeholder row when
 * there are none. getItemCount, getItemViewType and onBindViewHolder each test the same
 * null-or-empty condition, so the view type chosen matches the holder class that onBindViewHolder
 * casts to. Tapping a result row packs its coordinates and address text into an Intent and passes
 * it to SearchActivity.setActivityResult.
 */
package com.ef.service.engineer.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.ef.service.engineer.activity.R;
import com.ef.service.engineer.activity.activity.SearchActivity;
import com.ef.service.engineer.activity.util.AMapUtil;

import java.util.ArrayList;

public class SearchAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private ArrayList<PoiItem> poiItems;

    public SearchAdapter(Context context, ArrayList<PoiItem> poiItems) {
        mContext = context;
        this.poiItems = poiItems;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 is the empty state, built from the platform's one-line list item layout.
        if (viewType == 0) {
            final View view = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
            return new MyNoDataHolder(view);
        }
        final View view = LayoutInflater.from(mContext).inflate(R.layout.item_search_recycler, parent, false);
        return new MyHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // For example, null or 0 items gives type 0 for the single row, and 5 items give type 1
        // for positions 0 to 4.
        if (poiItems == null || poiItems.size() == 0) return 0;
        return 1;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (poiItems == null || poiItems.size() == 0) {
            ((MyNoDataHolder) holder).mView.setText("没有找到结果");
        } else {
            MyHolder myHolder = (MyHolder) holder;
            final PoiItem item = poiItems.get(position);
            myHolder.addressName.setText(item.getTitle());
            // The two name strings are joined with no separator between them.
            myHolder.address.setText(item.getCityName()+ item.getAdName());
            myHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a SearchActivity context can take the result; with any other context
                    // the tap does nothing.
                    if (mContext instanceof SearchActivity) {
                        Intent intent = new Intent();
                        intent.putExtra("doubles", AMapUtil.convertToDoubles(item.getLatLonPoint()));
                        // The returned addressName is the snippet plus the business area, not the
                        // title shown in the row.
                        intent.putExtra("addressName", item.getSnippet() + item.getBusinessArea());
                        intent.putExtra("address", item.getAdName());
                        ((SearchActivity) mContext).setActivityResult(intent);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A missing or empty list still reports one row so that the placeholder can be shown.
        return poiItems == null || poiItems.size() == 0 ? 1 : poiItems.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        TextView address;
        TextView addressName;

        LinearLayout layout;

        public MyHolder(View itemView) {
            super(itemView);
            address = (TextView) itemView.findViewById(R.id.address);
            addressName = (TextView) itemView.findViewById(R.id.addressName);
            layout = (LinearLayout) itemView.findViewById(R.id.item_search);
        }
    }

    class MyNoDataHolder extends RecyclerView.ViewHolder {
        TextView mView;

        public MyNoDataHolder(View itemView) {
            super(itemView);
            mView = (TextView) itemView.findViewById(android.R.id.text1);
        }
    }
}
