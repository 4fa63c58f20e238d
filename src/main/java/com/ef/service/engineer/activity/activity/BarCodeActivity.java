/*
 * Shows a dialog with a QR code that encodes a rating-page address built from an engineer id and
 * an order number taken from the launch intent. startActivity packs both values as extras, and
 * onCreate reads them back. If either value is empty, onCreate shows a toast and closes the
 * screen. Otherwise onStart passes the result of createCode to showDialog. createCode encodes the
 * address with ZXing into a bit matrix, and bitMatrix2Bitmap turns that matrix into a
 * black-and-white bitmap. The dialog cannot be cancelled, and its only button dismisses it and
 * finishes the activity.
 */
package com.ef.service.engineer.activity.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ef.service.engineer.activity.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

public class BarCodeActivity extends AppCompatActivity {

    /**
     * Both ids are set only from the launch extras in onCreate and are concatenated into the
     * encoded address.
     */
    private String engineerId;
    private String infoNum;

    /**
     * The extra keys written here, enid and info_num, must match the keys read in onCreate.
     */
    public static void startActivity(Context context, String engineerId, String info_num) {
        Intent intent = new Intent(context, BarCodeActivity.class);
        intent.putExtra("enid", engineerId);
        intent.putExtra("info_num", info_num);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bar_code);

        Intent intent = getIntent();
        if (intent != null) {
            engineerId = intent.getStringExtra("enid");
            infoNum = intent.getStringExtra("info_num");
        }

        Log.d(TAG, "onCreate: " + engineerId + "        " + infoNum);
        // TextUtils.isEmpty treats null as empty, so a missing extra and an empty string both end
        // the screen. Calling finish from onCreate skips onStart, so no dialog is built for bad
        // input.
        if (TextUtils.isEmpty(engineerId) || TextUtils.isEmpty(infoNum)) {
            Toast.makeText(this, "参数传递错误，单据号不能为空", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on each start, after onCreate has read the extras. createCode may return null,
        // and showDialog handles that case.
        showDialog(createCode());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    private static final String TAG = "BarCodeActivity";

    /**
     * The hints ask for the highest error-correction level, UTF-8 text and a quiet zone one module
     * wide. Returns null when encoding throws WriterException.
     */
    public Bitmap createCode() {
        String code = "http://rating.example/dataplugin/" +
                "plugin_userpj/index.html?enid=" + engineerId + "&info_num=" + infoNum;
        Hashtable map = new Hashtable<>();
        map.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        map.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        map.put(EncodeHintType.MARGIN, 1);
        Bitmap bitmap = null;


        try {
            // The matrix is requested at 200 by 200. Set modules become black pixels in
            // bitMatrix2Bitmap.
            BitMatrix matrix = new MultiFormatWriter().encode(code, BarcodeFormat.QR_CODE, 200, 200, map);
            bitmap = bitMatrix2Bitmap(matrix);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public void showDialog(Bitmap bitmap) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_bar_code, null);
        ImageView codeImage = (ImageView) view.findViewById(R.id.code_show_image);
        TextView mTextView = (TextView) view.findViewById(R.id.code_show_text);
        // A null bitmap means encoding failed, so a bundled drawable and a failure message are
        // shown instead.
        if (bitmap == null) {
            codeImage.setImageResource(R.drawable.barcode);
            mTextView.setText("二维码加载失败");
        } else {
            codeImage.setImageBitmap(bitmap);
            mTextView.setText("扫码即可参与评价");
        }

        // setCancelable(false) blocks the back key and outside touches, so this button is the only
        // way out. It also finishes the activity so no empty screen is left behind.
        AlertDialog mDialog = new AlertDialog.Builder(this)
                .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                }).setCancelable(false)
                .setView(view)
                .setTitle("亲，服务还满意吗？")
                .create();
        mDialog.show();
    }

    /**
     * Every cell is visited, and pixels are stored row by row, so cell (x, y) lands at index x + y
     * * width. For example, in a 200-wide matrix cell (3, 2) goes to index 403. RGB_565 suffices
     * because only black and white are used.
     */
    private Bitmap bitMatrix2Bitmap(BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();

        int[] pixels = new int[width * height];
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                int color = Color.WHITE;
                if (matrix.get(x, y)) {
                    color = Color.BLACK;
                }
                pixels[x + y * width] = color;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

}
