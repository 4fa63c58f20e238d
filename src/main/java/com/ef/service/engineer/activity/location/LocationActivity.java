/*
 * On creation it lists the directory from FileUtil.initFilePath, picks the current user's record
 * files by name and reads each one through FileUtil.readGPSData. Each file's content is uploaded
 * with the shared OkHttp client and shown as one list row that starts as in progress. The row
 * index is fixed when the upload starts, and the network callback replaces that row on the UI
 * thread. A file is deleted only after the server answers with success.
 */
package com.ef.service.engineer.activity.location;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ef.service.engineer.activity.R;
import com.ef.service.engineer.activity.app.JyEngineerApplication;
import com.ef.service.engineer.activity.httphelper.ClientHelper;
import com.ef.service.engineer.activity.httphelper.OkHttpRequestHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 离线定位记录：上传当前用户的记录文件，上传成功后删除，并列出每个文件的结果
 */
public class LocationActivity extends AppCompatActivity {
    private static final String TAG = "LocationActivity";
    /**
     * Rows are only appended or replaced, never removed, so stored row indexes stay valid.
     */
    private List<String> mRows = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        ListView listView = (ListView) findViewById(R.id.location_list);
        listView.setEmptyView(findViewById(R.id.location_empty));
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mRows);
        listView.setAdapter(mAdapter);

        // Without a logged-in user the id is empty, so only names with no id between gps and the
        // date match.
        final String userId = JyEngineerApplication.userInfo == null ? "" : JyEngineerApplication.userInfo.getId();
        // 记录文件名：gps + 用户id + yyyy-MM-dd-HH + 时段(0-2)
        final Pattern pattern = Pattern.compile("gps" + Pattern.quote(userId) + "\\d{4}-\\d{2}-\\d{2}-\\d{2}[0-2]");
        // listFiles returns null when the path is not a readable directory, and the screen then
        // stays on the empty view.
        File[] files = new File(FileUtil.initFilePath(this)).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // matches() needs the whole name to fit, so a name with an extension or any suffix is
            // skipped.
            if (pattern.matcher(file.getName()).matches()) {
                FileUtil.readGPSData(file, new FileUtil.FileCallBack<String>() {
                    @Override
                    public void getSuccess(String content, File file) {
                        // upload changes mRows and the adapter directly, so it relies on this
                        // callback arriving on the UI thread.
                        upload(content, userId, file);
                    }

                    @Override
                    public void getFails(Exception e) {
                        Log.d(TAG, "getFails: " + e.getMessage());
                    }
                });
            }
        }
    }

    private void upload(String content, String userId, final File file) {
        // Counts '|' characters as points: "a|b|c|" counts 3, and content with no separator counts
        // 0.
        int count = content.length() - content.replace("|", "").length();
        final String name = file.getName() + "：" + count + "个定位点，";
        // The index is taken before the add, so the callbacks replace this row even after other
        // uploads have appended theirs.
        final int row = mRows.size();
        mRows.add(name + "上传中");
        mAdapter.notifyDataSetChanged();
        ClientHelper.getInstance().GetClient().newCall(OkHttpRequestHelper.sendLocationList(content, userId, file.getName()))
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        show(row, name + "上传失败");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is never read, so it is closed at once; isSuccessful still
                        // works because it only checks the status code.
                        response.close();
                        // A 2xx answer whose delete fails is also shown as failed, and the file
                        // stays on disk.
                        if (response.isSuccessful() && file.delete()) {
                            show(row, name + "已上传");
                        } else {
                            show(row, name + "上传失败");
                        }
                    }
                });
    }

    private void show(final int row, final String text) {
        // OkHttp calls back on its own threads, so list changes are posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRows.set(row, text);
                mAdapter.notifyDataSetChanged();
            }
        });
    }
}
