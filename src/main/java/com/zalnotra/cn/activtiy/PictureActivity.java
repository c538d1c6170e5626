/*
 * Lets the user pick an image and shows its file path. The close button opens the image source
 * dialog from ImageUtils. onActivityResult then handles replies with request code 5001 or 5002,
 * resolving the returned content URI to a file path through the media store and writing that path
 * into pathText.
 */
package com.zalnotra.cn.activtiy;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnotra.cn.CheckPermissionsActivity;
import com.zalnotra.cn.R;
import com.zalnotra.cn.utils.ImageUtils;
import com.zalnotra.cn.utils.LogUtils;

import java.io.File;
import java.io.IOException;

/**
 * 图片 发送
 */

public class PictureActivity extends CheckPermissionsActivity {

    private final String mimeType = "image/*";
    private final int requestCode = 0; // 描述码：required for starting activity
    private Button closeButton = null;
    private Button sendButton = null;
    private ImageView showImage = null;
    private TextView pathText = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture);

        initViews();

    }

    private void initViews() {
        closeButton = (Button) findViewById(R.id.btnClose);
        sendButton = (Button) findViewById(R.id.btnSend);
        pathText = (TextView) findViewById(R.id.img_path);
        showImage = (ImageView) findViewById(R.id.imgShow);
        closeButton.setOnClickListener(clickListener);
        sendButton.setOnClickListener(clickListener);


    }

    private View.OnClickListener clickListener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only the close button id has work here; the send button reaches default and does
            // nothing.
            switch (view.getId()) {
                case R.id.btnClose:
                    ImageUtils.showImageSourceDialog(PictureActivity.this);
                    //转到相机 或者 相册

                    break;
                default:
                    break;
            }
        }

        private void openGallery() {
            // 选择图库
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType(mimeType);
            startActivityForResult(intent, requestCode);
        }


    };
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-OK result, such as a cancel, is logged and dropped before data is read, since
        // data may be null then.
        if (resultCode != RESULT_OK) {
            Log.e("TAG->onresult", "ActivityResult resultCode error");
            return;
        }
        // Only request codes 5001 and 5002 are handled; any other code leaves the screen
        // unchanged.
        ContentResolver resolver = getContentResolver();
        // 此处的用于判断接收的Activity是不是你想要的那个
        if (requestCode == 5002 ||requestCode == 5001) {

            Uri originalUri = requestCode == ImageUtils.REQUEST_CODE_CAMERA ? ImageUtils.getPendingImageUri() : data.getData(); // 获得图片的uri
            // 读取bitmap图片
            try{
                // The decoded bitmap is not kept; an IOException is printed and the path lookup
                // still runs.
                MediaStore.Images.Media.getBitmap(resolver, originalUri);
            }catch (IOException e){
                e.printStackTrace();
            }

            // Only the DATA column is projected; the first row of the cursor gives the file path
            // for the picked URI.
            String[] proj = {MediaStore.Images.Media.DATA};
            // 查询多媒体数据库
            Cursor cursor = managedQuery(originalUri, proj, null, null, null);
            if (cursor == null) {
                return;
            }
            // 获得图片路径列的索引值
            int column_index = cursor
                    .getColumnIndex(MediaStore.Images.Media.DATA);
            // 将光标移至开头
            if (column_index < 0 || !cursor.moveToFirst()) {
                return;
            }
            // 最后根据索引值获取图片路径
            String picPath = cursor.getString(column_index);
            if (picPath == null) {
                return;
            }
            LogUtils.debug(picPath);
            File file = new File(picPath);
            // new never yields null, so this check always logs false.
            LogUtils.debug((file==null) +"");
            pathText.setText(picPath);
        }

    }

}
