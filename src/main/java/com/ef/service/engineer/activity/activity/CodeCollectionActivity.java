/*
 * Collects scanned codes for one order into two lists, one per radio tab, and submits them.
 * onCreate reads info_num and num and calls getBaseData, which loads previously saved codes with
 * OkHttp. The floating button opens a ZBar or ZXing scanner, chosen by
 * JyEngineerApplication.userZbarCode. Each scan returned to onActivityResult goes into the checked
 * tab's list unless that list already holds it, and tapping a row offers deletion.
 * getOprationDatas picks the list for the checked tab and refreshes both tab counts. The adapter
 * shows a copy of that list, and sendDatas posts both lists and finishes on success.
 */
package com.ef.service.engineer.activity.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ef.service.engineer.activity.R;
import com.ef.service.engineer.activity.app.JyEngineerApplication;
import com.ef.service.engineer.activity.httphelper.OkHttpRequestHelper;
import com.ef.service.engineer.activity.module.zxing.CaptureActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.sourceforge.zbar.ZbarCaptureActivity;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CodeCollectionActivity extends AppCompatActivity {
    private static final String TAG = "CodeCollectionActivity";

    private static final String INFO_NUM = "info_num";
    private static final String NUM = "num";
    ListView mListView;
    CodeAdapter mCodeAdapter;
    OkHttpClient mClient;
    Button mButton;
    String num;
    String infonum;
    String oldResult = "";

    RadioGroup mGroup;
    RadioButton btn1, btn2;

    /**
     * mList1 backs the radio_item1 tab and mList2 the other tab. These lists hold the data, and
     * the adapter keeps only a copy.
     */
    List<String> mList1 = new ArrayList<>();
    List<String> mList2 = new ArrayList<>();


    /**
     * The extra keys written here match the INFO_NUM and NUM constants read in onCreate.
     */
    public static void startActivity(Context context, String infonum, String num) {
        Intent intent = new Intent(context, CodeCollectionActivity.class);
        intent.putExtra("info_num", infonum);
        intent.putExtra("num", num);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_collection);
        mButton = (Button) findViewById(R.id.code_coll_flotbtn);
        mGroup = (RadioGroup) findViewById(R.id.radio_group);
        btn1 = (RadioButton) findViewById(R.id.radio_item1);
        btn2 = (RadioButton) findViewById(R.id.radio_item2);
        mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switching tabs reloads the adapter from the newly checked list and refreshes
                // both counts.
                mCodeAdapter.setList(getOprationDatas());
            }
        });


        mListView = (ListView) findViewById(R.id.code_coll_codes);
        mCodeAdapter = new CodeAdapter(this);
        mListView.setAdapter(mCodeAdapter);

        mCodeAdapter.setClickListener(new ItemClickListener() {
            @Override
            public void onItemclick(int position, String item) {
                showDeleteDialog(position, item);
            }
        });
        mClient = new OkHttpClient();
        Intent intent = getIntent();
        if (intent != null) {
            num = intent.getStringExtra(NUM);
            infonum = intent.getStringExtra(INFO_NUM);
        }


        // Must run after the extras are read, because the request uses infonum and num.
        getBaseData();
    }


    //获取数据
    private void getBaseData() {
        Call call = mClient.newCall(OkHttpRequestHelper.getCollectedCode(infonum, num));
        // The callback runs on an OkHttp worker thread, so toasts and adapter updates go through
        // runOnUiThread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(CodeCollectionActivity.this, "数据获取失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String res = response.body().string();
                Log.d(TAG, "onResponse: " + res);
                // Drops the first and last characters of the body before parsing, so a body like
                // [{"a":1}] becomes {"a":1}.
                String json = res.substring(1, res.length() - 1);

                try {
                    JSONObject jsonObject = new JSONObject(json);

                    // getString throws if the key is absent, and then the failure is shown as for a
                    // failed request. An empty value leaves that list unchanged.
                    String datas1 = jsonObject.getString("complete_info21");
                    if (!TextUtils.isEmpty(datas1)) {
                        // Java's split drops trailing empty strings, so the trailing comma that
                        // sendDatas writes adds no empty item: "a,b," yields a and b.
                        String[] datas = datas1.split(",");
                        for (String item : datas) {
                            mList1.add(item);
                        }
                    }
                    String datas2 = jsonObject.getString("complete_info22");
                    if (!TextUtils.isEmpty(datas2)) {
                        String[] datas = datas2.split(",");
                        for (String item : datas) {
                            mList2.add(item);
                        }
                    }
                    // The lists are filled on the worker thread, but the adapter and radio labels
                    // are updated on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mCodeAdapter.setList(getOprationDatas());
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(CodeCollectionActivity.this, "数据获取失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * Dispatches on view id between submit and scan. Scans use request code 0, which
     * onActivityResult checks.
     */
    public void click(View v) {
        if (v.getId() == R.id.order_coll_submit) {
            sendDatas();
        } else if (v.getId() == R.id.code_coll_flotbtn) {
            if (JyEngineerApplication.userZbarCode) {
                startActivityForResult(new Intent(CodeCollectionActivity.this, ZbarCaptureActivity.class), 0);
            } else {
                startActivityForResult(new Intent(CodeCollectionActivity.this, CaptureActivity.class), 0);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled scans and other request codes are ignored. The scanned text is read from the
        // result extra.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            if (data != null) {
                Bundle b = data.getExtras();
                dealResult(b.getString("result"));
            }
        }
    }


    /**
     * Duplicates are checked only within the checked tab, so the same code may appear once in each
     * list. New codes go to index 0, and the adapter then gets a fresh copy.
     */
    private synchronized void dealResult(String result) {
        oldResult = result;
        if (!hasCode(result)) {
            getOprationDatas().add(0, result);
            mCodeAdapter.setList(getOprationDatas());
        } else {
            Toast.makeText(this, "重复采集", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Compares exact text with TextUtils.equals, which also treats two nulls as equal.
     */
    public boolean hasCode(String scan) {
        for (String item : getOprationDatas()) {
            if (TextUtils.equals(item, scan))
                return true;
        }
        return false;
    }

    public void showDeleteDialog(final int position, String scan) {
        new AlertDialog.Builder(this).setMessage("是否要删除条码:" + scan)
                .setTitle("提示")
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The row position is also the index in the backing list, because the
                        // adapter copies that list in order. Removing the item here and resetting
                        // the adapter keeps the two in step.
                        getOprationDatas().remove(position);
                        mCodeAdapter.setList(getOprationDatas());
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    /**
     * Both lists are sent whichever tab is checked. Each non-empty code gets a trailing comma, so
     * [a, b] becomes "a,b," and an empty list becomes an empty string.
     */
    public void sendDatas() {
        StringBuilder sb1 = new StringBuilder();
        StringBuilder sb2 = new StringBuilder();
        for (String item : mList1) {
            if (!TextUtils.isEmpty(item))
                sb1.append(item + ",");
        }
        for (String item : mList2) {
            if (!TextUtils.isEmpty(item))
                sb2.append(item + ",");
        }
        Call call = mClient.newCall(OkHttpRequestHelper.collection_code(sb1.toString(), sb2.toString(), infonum, num));
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The code -1 marks a transport failure and carries the exception message.
                dealSendResult("-1", e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String res = response.body().string();
                // Only a successful HTTP status counts as success; an error status reports its code
                // and the server's text, and a transport failure reports "-1".
                dealSendResult(response.isSuccessful() ? "200" : String.valueOf(response.code()), res);
            }
        });
    }

    /**
     * Both callers are OkHttp callbacks, so the outcome is handled on the UI thread. Only "200"
     * counts as success and closes the screen; any other code shows msg.
     */
    public void dealSendResult(final String code, final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ("200".equals(code)) {
                    Toast.makeText(CodeCollectionActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(CodeCollectionActivity.this, "提交失败：" + msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Each call rewrites both tab labels with the current sizes, e.g. 外机(3), so callers that
     * change a list and then call this again keep the counts current. Any checked id other than
     * radio_item1, including none, selects mList2.
     */
    public List<String> getOprationDatas() {
        btn1.setText("外机(" + mList1.size() + ")");
        btn2.setText("内机(" + mList2.size() + ")");
        return mGroup.getCheckedRadioButtonId() == R.id.radio_item1 ? mList1 : mList2;
    }


    /**
     * Holds its own copy of the rows, and setList replaces that copy completely. Changes to the
     * activity's lists appear only after setList is called.
     */
    class CodeAdapter extends BaseAdapter {
        Context mContext;

        private CodeAdapter(Context context) {
            this.mContext = context;
        }

        List<String> mList = new ArrayList<>();

        public void setList(List<String> list) {
            mList.clear();
            mList.addAll(list);
            notifyDataSetChanged();
        }

        private void deleteItem(int position) {
            mList.remove(position);
            notifyDataSetChanged();
        }

        ItemClickListener mListener;

        private void setClickListener(ItemClickListener listener) {
            this.mListener = listener;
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

        /**
         * Row views are reused through the Holder tag. Each row shows its zero-based index before
         * the code, and backgrounds alternate white and light grey by index parity. The click
         * listener is rebound on every call, so a reused view reports its current position and
         * code.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_code_collection, null);
                holder = new Holder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            final String code = mList.get(position);
            holder.mView.setText(position + "    " + code);
            if (position % 2 == 0) {
                holder.mView.setBackgroundColor(Color.WHITE);
            } else {
                holder.mView.setBackgroundColor(Color.LTGRAY);
            }
            if (mListener != null) {
                holder.mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onItemclick(position, code);
                    }
                });
            }
            return convertView;
        }


        class Holder {
            TextView mView;

            private Holder(View view) {
                mView = (TextView) view.findViewById(R.id.code_coll_item_text);
            }
        }

    }


    /**
     * Passes a row tap from the adapter to the activity, with the row position and its code.
     */
    interface ItemClickListener {
        void onItemclick(int position, String scan);
    }
}
