/*
 * Displays a public-transport route as a header of line names joined by arrows, plus the total
 * time, the distance and a list of the route's steps. The steps are copied once in onCreate from
 * the static busSteps list on JyEngineerApplication. Time and distances come from a bundle stored
 * under the stepb extra. These values fill three text views and the BusSegmentListAdapter, and the
 * back image just finishes the activity.
 */
package com.ef.service.engineer.activity.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteRailwayItem;
import com.ef.service.engineer.activity.R;
import com.ef.service.engineer.activity.app.JyEngineerApplication;
import com.ef.service.engineer.activity.test.BusSegmentListAdapter;

import java.util.ArrayList;
import java.util.List;

public class BusRouteActivity extends Activity {
    ListView mListView;
    BusSegmentListAdapter mBusListAdapter;
    TextView busId;
    /**
     * Filled from the stepb bundle and read as seconds by formateTime. If the bundle is missing,
     * this and the three distances below stay 0.
     */
    private long totalTime;
    List<BusStep> list = new ArrayList<>();
    private float distance;
    private float walkDistance;
    private float busDistance;

    TextView time, decs;
    ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_busroute);
        mListView = (ListView) findViewById(R.id.list);
        busId = (TextView) findViewById(R.id.bus_id);
        time = (TextView) findViewById(R.id.time);
        decs = (TextView) findViewById(R.id.decs);
        back = (ImageView) findViewById(R.id.back_detail);

        Bundle bundle = getIntent().getBundleExtra("stepb");
        if (bundle != null) {
            totalTime = bundle.getLong("time");
            distance = bundle.getFloat("distance");
            walkDistance = bundle.getFloat("walkdistance");
            busDistance = bundle.getFloat("busdistance");
        }
        // The steps are copied into this activity's own list, which the header and adapter both
        // use. A null static list leaves it empty, giving an empty header and an empty list.
        if (JyEngineerApplication.busSteps != null) {
            list.addAll(JyEngineerApplication.busSteps);
        }
        busId.setText(updateString(list));
        time.setText(formateTime(totalTime));
        decs.setText(getDistance());
        mBusListAdapter = new BusSegmentListAdapter(this, list);
        mListView.setAdapter(mBusListAdapter);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Above 1000 metres the total is shown in kilometres: 2500 becomes 2.5 and 800 stays 800
     * metres. The walking part is always in metres, and floats print with a decimal part, e.g.
     * 300.0.
     */
    private String getDistance() {
        StringBuilder sb = new StringBuilder();
        if (distance > 1000) {
            sb.append("大约").append(distance / 1000).append("公里").append("，").append("步行约").append(walkDistance).append("米");
        } else {
            sb.append("大约").append(distance).append("米").append("，").append("步行约").append(walkDistance).append("米");
        }
        return sb.toString();
    }

    ///转换行走的时间
    private String formateTime(long t) {
        // Takes seconds. For example, 5400 gives 1 hour 30 minutes and 1500 gives 25 minutes.
        // Values under 60 show 0 minutes.
        if (t > 3600)
            return t / 60 / 60 + "小时" + t / 60 % 60 + "分钟";
        else
            return t / 60 % 60 + "分钟";
    }

    //更新公交名称
    private String updateString(List<BusStep> list) {
        // For each step, the name of the first bus line and the first railway alternative, if
        // present, is cut at its first '(' and followed by a three-character arrow. For example,
        // lines named A(x) and B give A-->B-->, which the final substring trims to A-->B.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            List<RouteBusLineItem> buses = list.get(i).getBusLines();
            if (buses != null && buses.size() > 0) {
                Log.d(TAG, "updateString: >>>>>" + buses.get(0).getBusLineName());
                sb.append(buses.get(0).getBusLineName().split("\\(")[0]);
                sb.append("-->");
            }
            RouteRailwayItem railway = list.get(i).getRailway();
            if (railway != null && railway.getAlters().size() > 0) {
                Log.d(TAG, "updateString: >>>>>" + railway.getAlters().get(0).getName());
                sb.append(railway.getAlters().get(0).getName().split("\\(")[0]);
                sb.append("-->");
            }
        }
        Log.d(TAG, "updateString: " + sb.toString());
        // Every appended name is followed by the three-character arrow, so only an empty builder
        // is shorter than 3.
        if (sb.length() < 3) {
            return sb.toString();
        }
        return sb.toString().substring(0, sb.length() - 3);
    }

    private static final String TAG = "BusRouteActivity";
}
