/*
 * Loads photos, stamps a red text watermark with address, coordinates and current time near the
 * bottom edge, and saves them as JPEG; it also rotates image files in place and can decode
 * downscaled bitmaps. The watermark path runs addWaterMark, then getFile (decode, optional
 * 90-degree turn, mutable copy), then drawText, then save2file. The working bitmap passes between
 * these steps through mReference, one field on the singleton, so each call replaces whatever an
 * earlier call left there.
 */
package com.ef.service.engineer.activity.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

public class DealImage {

    /**
     * Holds the bitmap being watermarked; getFile clears it first, so a failed decode leaves null,
     * which addWaterMark checks.
     */
    AtomicReference<Bitmap> mReference = new AtomicReference<>();
    private Context mContext;
    private static DealImage instance = null;
    private TextPaint mPaint;
    private SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static final String TAG = "DealImage";
    /**
     * One red, anti-aliased paint at 15sp (converted by sp2px) is shared by every drawText call.
     */
    private DealImage(Context mContext) {
        this.mContext = mContext;
        mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.parseColor("#ff0000"));
        mPaint.setTextSize(sp2px(15));
    }

    public static DealImage getInstance(Context context){
        if (instance == null){
            synchronized (DealImage.class){
                if (instance == null) {
                    // Keeps the application context so the singleton does not hold an Activity;
                    // the context passed on later calls is ignored.
                    instance = new DealImage(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * 添加水印并保存为文件
     * @param path 图片路径
     * @param savePath 保存路径
     * @param isRotation  是否旋转
     */
    public boolean addWaterMark(String path, String savePath,boolean isRotation){

        getFile(path,isRotation);
        // getFile leaves no bitmap for an empty or unreadable path, so false is returned.
        if (mReference.get() == null){
            return false;
        }
        // With a non-empty savePath the result is written there; otherwise the watermarked image
        // overwrites the source file at path. A createNewFile failure is only logged.
        if (!TextUtils.isEmpty(savePath)){
            File file = new File(savePath);
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            path = savePath;
        }
        return save2file(mReference.get(),path);
    }

    private void getFile(String path,boolean isRotation) {
        mReference.set(null);
        if (TextUtils.isEmpty(path)){
            return;
        }
        // decodeFile returns null for missing or undecodable files, and the bitmaps it returns are
        // immutable, hence the mutable copies below before drawing on a Canvas.
        Bitmap bitmap =  BitmapFactory.decodeFile(path);
        if (bitmap == null){
            return;
        }
        if (isRotation){
            // The turned bitmap is copied to a mutable one because Canvas needs a mutable bitmap;
            // the decoded original is then recycled.
            Bitmap rotation = Rotation(bitmap, 90);
            Bitmap copy = rotation.copy(rotation.getConfig(), true);
            mReference.set(copy);
            bitmap.recycle();
            drawText();
        }else {
            Bitmap copy = bitmap.copy(bitmap.getConfig(), true);
            mReference.set(copy);
            bitmap.recycle();
            drawText();
        }
    }

    /**
     * 添加水印并保存为文件
     * @param bitmap
     * @param path 保存路径
     */
    public boolean addWaterMark(Bitmap bitmap, String path){
        // Works on a mutable copy, so the caller's bitmap is left unchanged and is not recycled;
        // save2file recycles the copy after writing.
        Bitmap copy = bitmap.copy(bitmap.getConfig(), true);
        mReference.set(copy);
        drawText();
        return save2file(mReference.get(),path);
    }

    private void drawText() {
        Canvas canvas = new Canvas(mReference.get());
        canvas.drawText(LocalConstant.getInstance().getAddress(),10,canvas.getHeight() - 30,mPaint);
        canvas.drawText(LocalConstant.getInstance().getLat() + "  " + LocalConstant.getInstance().getLng(),10,canvas.getHeight() - 70,mPaint);
        canvas.drawText(mFormat.format(new Date()),10,canvas.getHeight() - 110,mPaint);
    }

    private boolean save2file(Bitmap bitmap,String path){
        if (bitmap == null){
            return false;
        }
        try (FileOutputStream fos = new FileOutputStream(path)) {
            // Always JPEG at quality 50, whatever the source format. The bitmap is recycled after
            // a successful write, so it must not be used afterwards, and true is returned only on
            // that path.
            bitmap.compress(Bitmap.CompressFormat.JPEG,50,fos);
            Log.d("mytag", "save2file: " + path + "    "+ bitmap.getHeight()*bitmap.getWidth());
            fos.flush();
            bitmap.recycle();
            return true;
        }  catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    private float sp2px(int spValue){
        // Multiplies by the screen density and adds 0.5: at density 2.0, 15 gives 30.5px.
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return spValue*scale + 0.5f;
    }

    /**
     * Two-pass decode: the first pass with inJustDecodeBounds reads only the image size into op,
     * and the second decodes with the sample size chosen from it.
     */
    public Bitmap decodeBitmap(String path, int w, int h){
        BitmapFactory.Options op = new BitmapFactory.Options();
        op.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path,op);
        op.inSampleSize = calculateSimpleSize(op,w,h);
        op.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, op);
    }

    private int calculateSimpleSize(BitmapFactory.Options op, int w, int h) {
        final int w2 = op.outWidth;
        final int h2 = op.outHeight;
        int calculation = 1;
        // Images within w×h decode at full size. Otherwise each side's ratio is rounded and the
        // smaller is used: 4000×3000 for 1000×1000 gives ratios 4.0 and 3.0, so inSampleSize is 3;
        // 1200×800 gives 1.2 and 0.8, both rounding to 1.
        if (w2 > w || h2 >h){
            final float widthRadio = w2 / (float)w;
            final float heightRadio = h2 / (float)h;
            calculation = Math.round(heightRadio);
            if (calculation >= Math.round(widthRadio)){
                calculation = Math.round(widthRadio);
            }
        }
        return calculation;
    }

    /**
     * 旋转指定角度
     */
    private Bitmap Rotation(Bitmap bmp, int degree) {
        Matrix matrix = new Matrix();
        // Passing filter=true smooths the rotated pixels; at 90 degrees the result has width and
        // height swapped.
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
    }


    /**         旋转方法1             **/
    private Bitmap getFile2(String path){
        if (TextUtils.isEmpty(path)){
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Rotates the image file at path by angle and overwrites it as JPEG; returns false if the file
     * cannot be decoded.
     */
    public boolean bitmapRotation(String path, int angle) {
        float moveX = 0f;
        float moveY = 0f;

        Bitmap bitmap = getFile2(path);

        if (null == bitmap) {
            return false;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        //Matrix对象
        Matrix matrix = new Matrix();
        //旋转angle度,中心点为bitmap中心点
        matrix.setRotate(angle, (float) width / 2, (float) height / 2);
        // After rotating about the centre, the image is moved so its corner sits at the origin of
        // a canvas whose width and height are swapped, or kept for 180 degrees.
        if (angle == 90) {
            moveX = height;
            moveY = 0;
        } else if (angle == 270) {
            moveX = 0;
            moveY = width;
        } else {
            moveX = width;
            moveY = height;
        }
        float[] values = new float[9];
        matrix.getValues(values); //获取数组中的值
        // Subtracting the centre rotation's own translation leaves a rotation about the origin,
        // and adding moveX/moveY puts the image on the canvas: at 90 degrees (x, y) maps to (−y,
        // x), so x spans −height..0 and shifting by height brings it to 0..height.
        matrix.postTranslate(moveX - values[Matrix.MTRANS_X], moveY - values[Matrix.MTRANS_Y]); //移动到该区域
        //根据matrix生成指定大小的bitmap
        Bitmap bmp = angle == 180 ? Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888) : Bitmap.createBitmap(height , width, Bitmap.Config.ARGB_8888);
        //new一个Canvas，在bmp上画图
        Paint paint = new Paint();
        Canvas canvas = new Canvas(bmp);
        // Draws the source through the matrix onto the new ARGB_8888 bitmap, which save2file then
        // writes over the source file and recycles.
        canvas.drawBitmap(bitmap, matrix, paint); //画图片
        return save2file(bmp,path);
    }
}
