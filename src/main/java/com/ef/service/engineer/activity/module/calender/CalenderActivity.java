/*
 * Shows a month calendar of the current user's sign records and lets the user sign in or out. Each
 * date change, and the first call in onCreate, builds a query for that month and fetches it with
 * OkHttp. The response is parsed into mSignBean on the UI thread, and adapterToCalender rebuilds
 * the mSchemeDate list that the calendar view holds. A Handler message then refreshes the view and
 * the info text for the chosen day. The sign buttons hand off to SignManager, which must be
 * destroyed along with the activity.
 */
package com.ef.service.engineer.activity.module.calender;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ef.service.engineer.activity.R;
import com.ef.service.engineer.activity.app.JyEngineerApplication;
import com.ef.service.engineer.activity.entity.SignBean;
import com.ef.service.engineer.activity.httphelper.OkHttpRequestHelper;
import com.ef.service.engineer.activity.util.WIFIUtils;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.haibin.calendarview.MyCalendarView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class CalenderActivity extends AppCompatActivity {
    private static final String TAG = "CalenderActivity";
    private MyCalendarView mView;
    private TextView month;
    /**
     * Shared with the calendar view through setSchemeDate, so it is cleared and refilled in place
     * rather than replaced; each entry is one day with its joined sign statuses.
     */
    private List<Calendar> mSchemeDate = new ArrayList<>();
    private TextView signInfo;
    private OkHttpClient mClient;

    private SignBean mSignBean;
    private SignManager mSignManager;

    private String signtype;
    private String signvalue;
    /**
     * Only what == 1 is handled: it redraws the calendar from mSchemeDate and shows the day's info
     * text, falling back to a placeholder when the text is empty.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {

                mView.update();//更新日历
                String info = (String) msg.obj;
                if (TextUtils.isEmpty(info)) {
                    info = "无签到信息";
                }
                signInfo.setText(info);
            }
        }
    };

    /**
     * The type and value extras become signtype and signvalue in onCreate; click refuses to sign
     * when either is empty.
     */
    public static void startActivity(Context context, String type, String value) {
        Intent intent = new Intent(context, CalenderActivity.class);
        intent.putExtra("signtype", type);
        intent.putExtra("signvalue", value);
        Log.d(TAG, "startActivity: " + type + "  " + value);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_calender);
        mView = findViewById(R.id.calendar_View);
        month = findViewById(R.id.calender_month);
        signInfo = findViewById(R.id.sign_info);
        Intent intent = getIntent();
        if (intent != null) {
            signtype = intent.getStringExtra("signtype");   //签到类型
            signvalue = intent.getStringExtra("signvalue"); //签到配置值
        } else {
            Toast.makeText(this, "签到配置数据异常", Toast.LENGTH_SHORT).show();
        }
        mClient = new OkHttpClient();
        mSignManager = new SignManager(this);
        mView.setSchemeDate(mSchemeDate);
        mView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onDateChange(Calendar calendar) {
                // The header shows the month unpadded, e.g. 2018-6, while the query below pads
                // month and day to two digits, e.g. 06.
                month.setText(calendar.getYear() + "-" + calendar.getMonth());
                getData("" + calendar.getYear(),
                        "" + (calendar.getMonth() >= 10 ? "" + calendar.getMonth() : "0" + calendar.getMonth()), //补零成两位
                        "" + (calendar.getDay() >= 10 ? "" + calendar.getDay() : "0" + calendar.getDay()));
            }

            @Override
            public void onYearChange(int year) {

            }
        });

        //默认初始化
        java.util.Calendar instance = java.util.Calendar.getInstance();
        int newMonth = instance.get(java.util.Calendar.MONTH) + 1;      //月份是从零开始的，0,1,2,3...
        int day = instance.get(java.util.Calendar.DAY_OF_MONTH);//当前日
        String info = instance.get(java.util.Calendar.YEAR) + "-" + newMonth;
        month.setText(info);//显示当前年月
        String year = "" + instance.get(java.util.Calendar.YEAR);
        String month = (newMonth >= 10 ? "" + newMonth : "0" + newMonth);
        String day1 = (day >= 10 ? "" + day : "0" + day);
        getData(year, month, day1);//获取当前月的数据

    }

    private void getData(String year, String month, String day1) {
        // Builds the filter for the whole month of the given date: for year 2018 and month 06 it
        // reads signtime > '20180601' and signtime < '20180632', so the day argument only serves
        // later to pick the records shown in the info text.
        String paramater = "userid=" + "'" + JyEngineerApplication.userInfo.getId() + "'" + " and " +
                "signtime > " + "'" + year + month + "01" + "'" + " and " +
                "signtime < " + "'" + year + month + "32" + "'";
        mClient.newCall(OkHttpRequestHelper.getSignInfo(paramater)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(CalenderActivity.this, "签到信息获取失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                // Drops the first and last characters of the body before parsing it as one
                // SignBean object.
                String json = body.substring(1, body.length() - 1);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Parsing and rebuilding run on the UI thread, so mSchemeDate is only
                        // changed on the thread the calendar view uses.
                        mSignBean = JSON.parseObject(json, SignBean.class);
                        adapterToCalender(year, month, day1);
                    }
                });


            }
        });
    }

    private void adapterToCalender(String year, String month, String day) {
        mSchemeDate.clear();//先清空数据
        String date = year + month + day;   //例如：20180627
        String info = "";
        Log.d(TAG, "adapterToCalender: ===>>" + date);
        for (SignBean.DataBean bean : mSignBean.getData()) {
            Calendar mCalendar = new Calendar();
            String signtime = bean.getSigntime();   //签到年月日，和时间
            // The first eight characters of signtime are taken as yyyyMMdd; a shorter or
            // non-numeric value throws here.
            mCalendar.setYear(Integer.parseInt(signtime.substring(0, 4)));
            mCalendar.setMonth(Integer.parseInt(signtime.substring(4, 6)));
            mCalendar.setDay(Integer.parseInt(signtime.substring(6, 8)));
            //本月中存在数据
            if (mSchemeDate.contains(mCalendar)) {
                int indexof = mSchemeDate.indexOf(mCalendar);
                Calendar calendar = mSchemeDate.get(indexof);
                calendar.setScheme(calendar.getScheme() + "/" + bean.getSignstatus());
            } else {
                mCalendar.setScheme(bean.getSignstatus());
                mSchemeDate.add(mCalendar);
            }
            //根据点击的日程显示时间
            if (signtime.startsWith(date)) {
                info += bean.getSignmode() + "签到时间：" + bean.getSignintime() + ";  " + bean.getSignstatus() + "\n";
                Log.d(TAG, "adapterToCalender: " + info);
            }
        }
        // The update is handed to the handler, which redraws the view and sets the info text.
        Message message = new Message();
        message.what = 1;
        message.obj = info;
        handler.sendMessage(message);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the location client that SignManager started in its constructor.
        mSignManager.destroy();
    }

    /**
     * Dispatches on the clicked view's id; the empty-config check runs before the switch, so
     * neither sign-in nor sign-out happens without both extras.
     */
    public void click(View view) {
        //签到配置为空时提示
        if(TextUtils.isEmpty(signtype)||TextUtils.isEmpty(signvalue)){
            Toast.makeText(this, "签到信息为空，请到后台配置签到信息，并重新注销登陆", Toast.LENGTH_SHORT).show();
            return;
        }
        switch (view.getId()) {
            case R.id.sign_in:
                mSignManager.sign(SignManager.SIGN_IN, signtype, signvalue);//签到
                break;
            case R.id.sign_out:
                mSignManager.sign(SignManager.SIGN_OUT, signtype, signvalue);//签出
                break;
        }
    }

    public void showMessage(String server) {

        // Only the part of server before the first @ is shown, next to the device's current Wi-Fi
        // name from WIFIUtils.
        String serverWifi = "后台设置WiFi地址：" + server.split("@")[0] + "\n本机当前WiFi地址：" + WIFIUtils.getWIFIName(this);
        new AlertDialog.Builder(this).setMessage(serverWifi)

                .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }


}
