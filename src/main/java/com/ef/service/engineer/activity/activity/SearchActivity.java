/*
 * Each edit of the search box starts an asynchronous AMap POI search for the trimmed text in the
 * city from the location extra. onPoiSearched refills the list that SearchAdapter displays. This
 * activity and the adapter share mPoiItems, so results reach the screen only by changing that list
 * and notifying. A tapped place comes back through setActivityResult, which returns it to the
 * caller and closes the screen.
 */
package com.ef.service.engineer.activity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.ef.service.engineer.activity.R;
import com.ef.service.engineer.activity.adapter.SearchAdapter;

import java.util.ArrayList;

/**
 * 目的地搜索：在当前城市按名称查找地点，点选的地点作为结果返回
 */
public class SearchActivity extends AppCompatActivity implements TextWatcher, PoiSearch.OnPoiSearchListener {
    private static final String TAG = "SearchActivity";
    private String mCity;
    /**
     * The same list instance is handed to SearchAdapter, so it must be cleared and refilled, never
     * replaced.
     */
    private ArrayList<PoiItem> mPoiItems = new ArrayList<>();
    private SearchAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Passed unchanged as the query's city.
        mCity = getIntent().getStringExtra("location");
        EditText input = (EditText) findViewById(R.id.search_input);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.search_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new SearchAdapter(this, mPoiItems);
        recyclerView.setAdapter(mAdapter);
        input.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String keyword = s.toString().trim();
        // Blank or whitespace-only input clears the list without searching.
        if (TextUtils.isEmpty(keyword)) {
            mPoiItems.clear();
            mAdapter.notifyDataSetChanged();
            return;
        }
        // A new PoiSearch is built for every change, with an empty type and the city from the
        // extra.
        PoiSearch poiSearch = new PoiSearch(this, new PoiSearch.Query(keyword, "", mCity));
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // Cleared first, so a failed search or a null result leaves the list empty instead of
        // showing old places.
        mPoiItems.clear();
        if (rCode == AMapException.CODE_AMAP_SUCCESS && result != null && result.getPois() != null) {
            mPoiItems.addAll(result.getPois());
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPoiItemSearched(PoiItem item, int rCode) {
    }

    /**
     * SearchAdapter hands the tapped place back here.
     */
    public void setActivityResult(Intent intent) {
        // The intent is whatever SearchAdapter built; finishing right after setResult delivers it
        // to the caller as RESULT_OK.
        setResult(RESULT_OK, intent);
        finish();
    }
}
