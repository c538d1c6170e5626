/*
 * Lets the user pick a gallery image or take a photo, sends it to the crop screen, then shows the
 * cropped result and uploads it as the user's avatar. The image moves between screens only through
 * the shared App.defaultAvatar field: onActivityResult decodes and stores it, the crop screen
 * replaces it with the cropped version, onResume shows it, and uploadAvatar sends it. A successful
 * upload copies the returned avatar URLs into App.currentUser. onDestroy clears the field, so the
 * next visit starts from the user's stored thumbnail.
 */
package com.zalnotra.cn.activtiy;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jakewharton.rxbinding.view.RxView;
import com.lzy.okhttputils.OkHttpUtils;
import com.zalnotra.cn.App;
import com.zalnotra.cn.MmBaseActivity;
import com.zalnotra.cn.R;
import com.zalnotra.cn.utils.BitmapUtil;
import com.zalnotra.cn.utils.FileSizeUtil;
import com.zalnotra.cn.utils.ImageUtil;
import com.zalnotra.cn.utils.LogUtils;
import com.zalnotra.cn.utils.OkHttpUtil;
import com.zalnotra.cn.utils.ToastUtil;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;

import rx.functions.Action1;

public class UploadAvatarActivity extends MmBaseActivity {
    private OkHttpClient httpClient;
    private ImageView titleLeftImage;
    private TextView titleCenterText;
    private TextView titleRightText;
    private ImageView pickPicButton;
    private ImageView capturePicButton;
    private ImageView avatarImage;

    /**
     * Downscale factor for every decode path. It is passed to the sampled file decoder, and it
     * divides a camera thumbnail's size, so a 160x120 extra becomes 80x60.
     */
    private final int sampleSize = 2;
    private ProgressDialog progressDialog;
    /**
     * Pick and capture both use this code, so onActivityResult tells them apart by whether the
     * result carries a Uri.
     */
    private final static int REQUEST_CODE = 0;
    /**
     * Set on each capture click and read only by the fallback in onActivityResult, which decodes
     * the full photo the camera wrote here.
     */
    private File captureFile = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_upload_avatar);
        initViews();
    }

    private void initViews() {
        titleLeftImage = (ImageView) findViewById(R.id.img_title_left);
        titleCenterText = (TextView) findViewById(R.id.tv_title_center);
        titleRightText = (TextView) findViewById(R.id.tv_title_right);
        pickPicButton = (ImageView) findViewById(R.id.img_upload_avatar_pic);
        capturePicButton = (ImageView) findViewById(R.id.img_upload_avatar_pop);
        avatarImage = (ImageView) findViewById(R.id.img_upload_avatar);
        titleCenterText.setText(R.string.tv_upload_avatar);
        bindClicks();
        initProgressDialog();
    }

    private void bindClicks() {
        RxView.clicks(titleLeftImage).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                finish();
            }
        });

        //选择一张照片
        RxView.clicks(pickPicButton).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {

                Intent picPick = new Intent(Intent.ACTION_PICK, null);
                picPick.setAction(Intent.ACTION_PICK);
                picPick.setType("image/*");
                startActivityForResult(picPick, REQUEST_CODE);

            }
        });

        //拍摄照片
        RxView.clicks(capturePicButton).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Named by epoch milliseconds inside the app's own DCIM folder, so each capture
                // gets a new file.
                captureFile = new File(getExternalFilesDir(Environment.DIRECTORY_DCIM), new Date().getTime() + ".jpg");
                Intent imageCaptureIntent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);

                // EXTRA_OUTPUT asks the camera to write the full-size image to captureFile rather
                // than return it in the result.
                imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(captureFile));
                startActivityForResult(imageCaptureIntent, REQUEST_CODE);

            }
        });
        //执行上传头像
        RxView.clicks(titleRightText).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // The dialog is shown before the upload starts, and every outcome of uploadAvatar
                // and uploadCallback dismisses it.
                progressDialog.show();
                uploadAvatar();
            }
        });
    }

    private void initProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setTitle("提示");
        progressDialog.setMessage("正在准备");

        progressDialog.setCancelable(true);
        progressDialog.setIndeterminate(true);
        progressDialog.getWindow().setGravity(Gravity.CENTER);
        // Cancelling the dialog, for example with Back, cancels requests tagged with this activity
        // in OkHttpUtils and all calls on httpClient when one is set.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                OkHttpUtils.getInstance().cancelTag(UploadAvatarActivity.this);
                if (httpClient != null) {
                    httpClient.dispatcher().cancelAll();
                }
            }
        });
    }

    private void uploadAvatar() {
        // Uploads whatever the crop screen left in the shared field. When nothing has been picked
        // yet, the dialog is closed and no request is made.
        Bitmap bitmap = ((App) getApplication()).defaultAvatar;

        if (bitmap == null) {
            progressDialog.dismiss();
        } else {
            File avatarFile = null;
            try {

                // The file name runs from a two-digit year to the second, so two saves within the
                // same second get the same name.
                avatarFile = BitmapUtil.saveBitmap(new SimpleDateFormat("yyMMddHHmmss").format(new Date()), bitmap);

            } catch (IOException e) {
                e.printStackTrace();
                progressDialog.dismiss();
                ToastUtil.show2("上传失败");
                return;
            }
            // Sends the file under the multipart field "avatar[]". uploadCallback receives the
            // outcome, possibly off the main thread.
            OkHttpUtil.upload(App.avatarUploadUrl, avatarFile, "avatar[]", uploadCallback);
            LogUtils.debug(avatarFile.getAbsolutePath() + "file size:" + avatarFile.length());
        }
    }

    Callback uploadCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            LogUtils.debug(e.getLocalizedMessage());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                    ToastUtil.show2("上传失败");
                }
            });
        }

        @Override
        public void onResponse(Call call, okhttp3.Response response) throws IOException {
            Gson gson = new Gson();

            // The body can be read only once, so it is kept as a string for both the log and Gson.
            String json = response.body().string();
            LogUtils.debug(json + ">>>>>>>>>>>>>");
            // The reply is parsed into the app's Response type; the final keyword lets the
            // main-thread Runnable below capture it.
            final com.zalnotra.cn.domain.Response re = gson.fromJson(json, com.zalnotra.cn.domain.Response.class);
            // okhttp answers on its own thread; the toast and the screen need the main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Status "1" counts as success: the new avatar URLs are stored on the current
                    // user and the screen closes. Any other status shows the server's error
                    // message, and the dialog is dismissed in both cases.
                    if ("1".equals(re.getStatus())) {
                        App.currentUser.setThumb_avatar(re.getThumb_avatar());
                        App.currentUser.setAvatar(re.getAvatar());
                        finish();
                    } else {
                        ToastUtil.show2(re.getError_msg());
                    }
                    progressDialog.dismiss();
                }
            });
        }
    };


    public static void launch(Context context) {
        Intent intent = new Intent(context, UploadAvatarActivity.class);
        // NEW_TASK lets callers start this screen from a context that is not an activity, such as
        // the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are cancelled or carry another request code are ignored and only passed to
        // super.
        if (resultCode == RESULT_OK
                && requestCode == REQUEST_CODE
                ) {
            //获取的选择的图片文件

            try {
                // A Uri means a gallery pick. Its file path is read from the DATA column and the
                // file is decoded at sampleSize.
                Uri selectedImage = data.getData();
                if (selectedImage != null) {
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};

                    Cursor cursor = getContentResolver().query(selectedImage,
                            filePathColumn, null, null, null);

                    try {
                        if (cursor.moveToFirst()) {
                            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                            String picturePath = cursor.getString(columnIndex);
                            File file = new File(picturePath);
                            cropBitmap(ImageUtil.decodeSampledBitmap(file, sampleSize));
                            LogUtils.debugTag("resulteeeee", "1");
                            LogUtils.debugTag("resulteeeee", "1 " + FileSizeUtil.getFileSize(file.getAbsolutePath(), sampleSize));
                        }
                    } finally {
                        cursor.close();
                    }
                } else {
                    //获取的拍照的图片（已经被压缩）
                    LogUtils.debugTag("resulteeeee", "2");
                    // With no Uri, the result is taken to be a camera capture whose small bitmap
                    // sits in the "data" extra; it is shrunk by sampleSize before cropping.
                    Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                    LogUtils.debugTag("resulteeeee", "2 " + FileSizeUtil.getBitmapSize(bitmap, sampleSize));
                    cropBitmap(ImageUtil.extractThumbnail(bitmap, (bitmap.getWidth() / sampleSize), (bitmap.getHeight() / sampleSize)));
                }
            } catch (Exception e) {
                // Any exception above, such as a null result or a missing "data" extra when the
                // camera wrote to EXTRA_OUTPUT, falls back to decoding captureFile if it exists.
                if (captureFile != null && captureFile.exists()) {
                    LogUtils.debugTag("resulteeeee", "3");
                    LogUtils.debugTag("resulteeeee", "1 " + FileSizeUtil.getFileSize(captureFile.getAbsolutePath(), sampleSize));
                    cropBitmap(ImageUtil.decodeSampledBitmap(captureFile, sampleSize));
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Passes the bitmap to the crop screen through the App field rather than the intent, since the
     * crop screen reads it from there in onCreate.
     */
    private void cropBitmap(Bitmap defaultAvatar) {
        ((App) getApplication()).defaultAvatar= defaultAvatar;
        startActivity(new Intent(this, UploadAvatarCorpActivtiy.class));
    }


    @Override
    protected void onResume() {
        super.onResume();
        // After a crop, the shared bitmap is shown; otherwise Picasso loads the current user's
        // stored thumbnail URL.
        if (((App) getApplication()).defaultAvatar != null)
            avatarImage.setImageBitmap(((App) getApplication()).defaultAvatar);
        else
            Picasso.with(App.getAppContext()).load(App.currentUser.getThumb_avatar()).into(avatarImage);
    }


    @Override
    protected void onDestroy() {
        // Clears the shared bitmap so a stale image is neither shown nor uploaded on the next
        // visit.
        super.onDestroy();
        ((App) getApplication()).defaultAvatar = null;
    }
}
