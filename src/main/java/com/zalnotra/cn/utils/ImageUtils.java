/*
 * Lets an activity get an image from the camera or the gallery and later look up that image's Uri.
 * showImageSourceDialog records the chosen source in imageSource before launching the matching
 * intent. getPendingImageUri reads that flag to pick which stored Uri to return, so the dialog
 * choice must happen before the lookup. The request codes let the activity's onActivityResult tell
 * the two results apart.
 */
package com.zalnotra.cn.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

public class ImageUtils {

    public static final int REQUEST_CODE_CAMERA = 5001; //拍照
    public static final int REQUEST_CODE_GALLERY = 5002; //从相册选取图片
    public static final int REQUEST_CODE_OTHER = 5003;

    /**
     * Stays 0 until a dialog choice is made. Calling takePhoto or pickFromGallery directly leaves
     * it unchanged.
     */
    private static int imageSource = 0; //图片来源 1代表拍照，2代表从相册


    private static Uri cameraImageUri;  //相机返回的图片文件Uri对象
    private static Uri galleryImageUri;  //图库选取的图片文件Uri对象

    /**
     * 显示图片来源选择对话框
     */
    public static void showImageSourceDialog(final Activity mActivity) {

        // Item order matters: in onClick, index 0 maps to the camera and index 1 to the gallery.
        final String[] items = new String[]{"拍照", "相册"};
        final AlertDialog.Builder choiceDialog = new AlertDialog.Builder(mActivity).setTitle("选择获取图片方式");
        choiceDialog.setItems(items, new AlertDialog.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                switch (which) {
                    case 0:
                        imageSource = 1;
                        takePhoto(mActivity);
                        break;
                    case 1:
                        imageSource = 2;
                        pickFromGallery(mActivity);
                        break;
                }
            }
        }).show();
    }

    /**
     * 从相册中挑选图片
     */
    public static void pickFromGallery(final Activity mActivity) {
        Intent pickIntent = new Intent();
        pickIntent.setAction(Intent.ACTION_GET_CONTENT);
        pickIntent.setType("image/*");
        mActivity.startActivityForResult(pickIntent, REQUEST_CODE_GALLERY);
    }

    /**
     * 拍照
     */
    public static void takePhoto(final Activity mActivity) {
        Intent cameraIntent = new Intent();
        cameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE); //照相
        // Inserting an empty row reserves a MediaStore Uri, and the camera app writes the photo
        // into it via EXTRA_OUTPUT. The Uri is kept in cameraImageUri for getPendingImageUri.
        cameraImageUri = mActivity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        mActivity.startActivityForResult(cameraIntent, REQUEST_CODE_CAMERA);
    }

    public static Uri getPendingImageUri() {
        Uri imageUri = null;
        // While imageSource is still 0, neither branch runs and null is returned.
        if (imageSource == 1) {
            imageUri = cameraImageUri;
        } else if (imageSource == 2) {
            imageUri = galleryImageUri;
        }
        return imageUri;
    }
}
