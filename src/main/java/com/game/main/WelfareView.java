/*
 * Shows a dialog holding one downloaded ad image with a close button in its top-right corner.
 * loadAD starts a background thread that finds the image in the app cache or downloads it, then
 * decodes it. The decoded bitmap goes through the handler to a callback that scales it, stores it
 * in mWebBitmap and tells the WelfareListener. onCreate builds the views from whatever mWebBitmap
 * holds at that moment, so the image can arrive before or after showAD, and a late image is pushed
 * into the existing view. Image clicks go to the listener and are counted under the item's key;
 * the close button dismisses the dialog and reports close.
 */
package com.game.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.callevex.sdk.MySDK;
import com.callevex.util.ImageDownloader;
import com.callevex.util.StreamUtils;
import com.callevex.util.Utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * One instance holds one ad item, its scaled bitmap and the listener that hears about load, click,
 * close and error; the theme is the "dialog_splash" style, looked up by name.
 */
public class WelfareView extends Dialog {

    /**
     * 1)负责if为0的时候：图片加载成功后ui线程设置图片<br>
     * 2)负责if为1的时候：图片下载线程publish图片
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Object objs[] = (Object[]) msg.obj;
                    Bitmap bitmap = (Bitmap) objs[0];
                    ImageView v = (ImageView) objs[1];
                    if (v != null) {
                        v.setImageBitmap(bitmap);
                    }
                    break;
                case 1:
                    // Message 1 carries a one-element array with the decoded bitmap and hands it
                    // to whichever PicLoadListener loadImageData stored last, on the thread whose
                    // looper created this handler.
                    Object pics[] = (Object[]) msg.obj;
                    Bitmap pic = (Bitmap) pics[0];
                    if (mPicListener != null) {
                        mPicListener.loaded(pic);
                    }
                    break;
            }
        }

    };
    Activity mContext;
    PicLoadListener mPicListener;
    /**
     * Null until a load succeeds; onCreate reads it once when the dialog is first built.
     */
    Bitmap mWebBitmap = null;
    /**
     * Set in onCreate; while it is null, a finished load only stores the bitmap in mWebBitmap.
     */
    ImageView mWebImgView = null;
    ImageView mCloseImgView = null;
    boolean mbShowInClient = false;
    WelfareListener mListener;
    private WelfareModel adItem;
    private ViewGroup rootLayout;

    public WelfareView(Activity context) {
        super(context, Utils.getStyleId(context, "dialog_splash"));
        mPicListener = null;
        mListener = null;
        mContext = context;
    }

    /**
     * An empty image path closes the dialog and calls no listener at all.
     */
    public void loadAD(Context ctx, final WelfareListener listener, WelfareModel adInfo) {
        this.adItem = adInfo;
        this.mListener = listener;
        if ("".equals(adItem.fimage)) {
            closeAd();
            return;
        }
        loadImageData(ctx, adItem.fimage, new PicLoadListener() {
            public void loaded(Bitmap bitmap) {
                DisplayMetrics metrics = new DisplayMetrics();
                mContext.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                // Images narrower than 80% of the screen are scaled to 75% of screen width: on a
                // 1080 px screen a 600 px image gets 1080/600*0.75 = 1.35 and becomes 810 px wide.
                if (bitmap.getWidth() < metrics.widthPixels * 0.8) {
                    float of = 1.0f * metrics.widthPixels / bitmap.getWidth() * 0.75f;
                    Matrix matrix = new Matrix();
                    matrix.postScale(of, of);
                    mWebBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                } else if (bitmap.getWidth() < bitmap.getHeight()) {
                    // For wide-enough portrait images the factor reduces to 1/0.75, about 1.33,
                    // whatever the screen width, so a 1000x1500 image becomes about 1333x2000;
                    // wide landscape images are kept as they are.
                    float of = (float) metrics.widthPixels / ((float) metrics.widthPixels * 0.75f);
                    Matrix matrix = new Matrix();
                    matrix.postScale(of, of);
                    mWebBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                } else
                    mWebBitmap = bitmap;
                if (mWebImgView != null) {
                    if ("".equals(adItem.fimage)) {
                        mWebImgView.setImageBitmap(bitmap);
                    } else {
                        mWebImgView.setImageBitmap(mWebBitmap);
                    }
                }
                // loaded is reported only after mWebBitmap is set, so calling showAD from it shows
                // the image.
                if (mListener != null) {
                    mListener.loaded();
                }
            }

            @Override
            public void fail() {
                // Runs on the download thread, because loadImageData calls fail directly instead
                // of through the handler.
                closeAd();
                if (mListener != null) {
                    mListener.error();
                }
            }
        });
    }

    public static void closeQuietly(OutputStream output) {
        StreamUtils.closeQuietly(output);
    }

    public static void closeQuietly(InputStream input) {
        StreamUtils.closeQuietly(input);
    }

    /**
     * A null URL starts no thread and calls neither listener method. Success reaches
     * listener.loaded through the handler; failure calls listener.fail on the worker thread.
     */
    public void loadImageData(final Context ctx,
                              final String imageURL, final PicLoadListener listener) {
        this.mPicListener = listener;
        // Start background thread to load image with call back to
        // the load listener
        if (imageURL != null) {
            Thread t = new Thread() {
                public void run() {
                    Bitmap d = null;

                    Log.d("", ">>>>>>>loadImageData>>>>>>>imageURL:" + imageURL);
                    boolean result = false;
                    // 生成本地路径
                    File f = new File(ctx.getCacheDir() + "/large/");
                    f.mkdirs();
                    // The cache name is the text after the last '/', so "a/b.png" maps to "b.png"
                    // and URLs sharing a final segment share one file; with no '/' the whole URL
                    // is used, since lastIndexOf gives -1.
                    File file = new File(ctx.getCacheDir() + "/large/"
                            + imageURL.substring(imageURL.lastIndexOf("/") + 1, imageURL.length()));

                    Log.d("", ">>>>>>>>>>>>>file:" + file);
                    if (!file.isFile()) {
                        // 如果缓存目录中没有该文件，就从网络上下载并保存到缓存目录中
                        result = loadImageFromURLSource(ctx, imageURL, ctx
                                .getCacheDir() + "/large/");

                    } else {
                        // 如果本地存在改文件，就直接解析该资源
                        int fileSize = 0;
                        InputStream is = null;
                        try {
                            is = new FileInputStream(file);
                            // Integer division by 1000 means any file under 1000 bytes counts as
                            // 0.
                            fileSize = is.available() / 1000;//单位为KB
                        } catch (Exception e) {
                        } finally {
                            closeQuietly(is);
                        }

                        // A 0 KB result, such as a 999-byte file or one that failed to open,
                        // deletes the file and downloads it again.
                        if (fileSize <= 0) {
                            // 文件为空，删除后重新下载
                            file.delete();
                            result = loadImageFromURLSource(ctx, imageURL, ctx
                                    .getCacheDir() + "/large/");
                        }
                    }
                    // The download helper returns true on failure, so decoding runs after a
                    // successful download or when a non-empty cached file already exists.
                    if (!result) {
                        d = BitmapFactory.decodeFile(ctx.getCacheDir()
                                + "/large/"
                                + imageURL.substring(
                                imageURL.lastIndexOf("/") + 1,
                                imageURL.length())
                        );
                        // ctx is cast to Activity here, so callers must pass an Activity; this
                        // runs whenever decoding is attempted, even when it yields null.
                        MySDK.getSDK().put((Activity) ctx, imageURL, 1);
                    }

                    // A null bitmap covers both a failed download and a file BitmapFactory could
                    // not decode.
                    if (d != null) {
                        // 通知UI线程刷新UI
                        Message m = handler.obtainMessage(1,
                                new Object[]{d});
                        handler.sendMessage(m);
                    } else {// 如果加载失败
                        listener.fail();
                    }
                }
            };
            t.start();
        }
    }

    /**
     * 下载图片并保存到指定目录，返回true表示下载失败
     */
    public static boolean loadImageFromURLSource(Context ctx, String url,
                                                 String imagePath) {
        // The result goes straight back to loadImageData, which treats true as failure.
        return ImageDownloader.download(ctx, url, imagePath);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has an empty body, so no window features are requested before content is
        // added.
        requestFeature();
        DisplayMetrics metrics = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        FrameLayout fullLayout = new FrameLayout(mContext);
        ViewGroup.LayoutParams fp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // A full-screen frame holds a wrap-content frame centred in it; the image and close button
        // share that inner frame, so the button sits at the image's corner, not the screen's.
        addContentView(fullLayout, fp);
        //这是顶级容器，所有的控件都放到此容器中
        this.rootLayout = new FrameLayout(mContext);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        fullLayout.addView(this.rootLayout, layoutParams);

        mWebImgView = new ImageView(mContext);

        mWebImgView.setAdjustViewBounds(true);
        mWebImgView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        rootLayout.addView(mWebImgView);
        // May still be null here; loadAD's callback fills the view in once the image arrives.
        mWebImgView.setImageBitmap(mWebBitmap);
        mWebImgView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.click(mContext, adItem);
                }
                // After the listener hears of the click, the stored count for this item's key is
                // read and written back one higher.
                int clicked = MySDK.getSDK().get(mContext, adItem.getKey());
                MySDK.getSDK().put(mContext, adItem.getKey(), clicked + 1);
            }
        });

        mCloseImgView = new ImageView(mContext);
        FrameLayout.LayoutParams closeLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        closeLayoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
        rootLayout.addView(mCloseImgView, closeLayoutParams);

        mCloseImgView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Dismisses before reporting close, so the listener sees the dialog already
                // hidden.
                dismiss();
                if (mListener != null) {
                    mListener.close();
                }
            }
        });
        Bitmap bCloseBitmap = BitmapFactory.decodeResource(mContext.getResources(),
                mContext.getResources().getIdentifier("gdt_bnclose", "drawable", mContext.getPackageName()));
        // The close icon is set only when the drawable named "gdt_bnclose" decoded to a bitmap.
        if (bCloseBitmap != null) {
            int width = metrics.widthPixels;
            int realWidth = 350;
            float scale = (float) (width / realWidth);
            // 取得想要缩放的matrix参数
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            mCloseImgView.setImageResource(mContext.getResources().getIdentifier("gdt_bnclose", "drawable", mContext.getPackageName()));
        }
        // Touches outside the dialog do not dismiss it.
        setCanceledOnTouchOutside(false);
    }

    /**
     * 显示广告页
     */
    public void showAD() {
        // Calling again while the dialog is visible does nothing.
        if (!isShowing()) {
            show();
        }
    }

    /**
     * 关闭广告
     */
    public void closeAd() {
        // Exceptions from dismiss are printed and swallowed, so callers, including the failure
        // path, never see them.
        try {
            if (this.isShowing()) {
                dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestFeature() {
    }

    /**
     * Broad casted when image loading is completed
     */
    public interface PicLoadListener {
        /**
         * Receives the raw decoded bitmap on the handler's thread.
         */
        void loaded(Bitmap bm);

        /**
         * Called on the download thread when no bitmap could be decoded.
         */
        void fail();
    }

}
