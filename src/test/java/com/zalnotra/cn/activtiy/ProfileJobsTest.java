package com.zalnotra.cn.activtiy;

import static com.zalnotra.cn.activtiy.AccountJobsTest.awaitToast;
import static com.zalnotra.cn.activtiy.AccountJobsTest.click;
import static com.zalnotra.cn.activtiy.AccountJobsTest.next;
import static com.zalnotra.cn.activtiy.AccountJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zalnotra.cn.App;
import com.zalnotra.cn.R;
import com.zalnotra.cn.RobolectricTestBase;
import com.zalnotra.cn.domain.User;
import com.zalnotra.cn.fragment.CityPickerDialog;
import com.zalnotra.cn.wheel.WheelView;

import backend.Store;
import backend.TestBackend;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Profile editing and the avatar, each from the signed-in user's profile screen, against the backend replacement. */
public class ProfileJobsTest extends RobolectricTestBase {
    private final Store store = TestBackend.store();

    @Before
    public void mountSdCard() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Signs the account (a new one if none is given) in on the login screen; returns the home screen. */
    static Activity signInOnLoginScreen(JSONObject[] user) throws Exception {
        User.getInstance().setAccess_token(null);
        if (user[0] == null) {
            user[0] = TestBackend.user("secret1");
        }
        Activity login = startLauncher();
        type(login, R.id.et_login_account, user[0].getString("mobile"));
        type(login, R.id.et_login_password, "secret1");
        click(login, R.id.btn_login);
        return next(login);
    }

    static Activity open(Class<? extends Activity> screen) throws Exception {
        return start(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** Signs a new user in and opens the profile screen from the My page's info icon; returns the account. */
    private Activity profile(JSONObject[] me) throws Exception {
        Activity home = MyPageJobsTest.myPage(me);
        me[0] = store.user(me[0].getString("uuid"));
        click(home, R.id.img_my_info);
        return next(home);
    }

    private JSONObject signIn() throws Exception {
        JSONObject[] user = new JSONObject[1];
        signInOnLoginScreen(user);
        return user[0];
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Opens the editor behind a row of the profile screen, types the text and saves it. */
    static Activity edit(Activity info, int row, int field, String text) throws Exception {
        click(info, row);
        Activity editor = next(info);
        if (field != 0) {
            type(editor, field, text);
        }
        click(editor, R.id.tv_title_right);
        return editor;
    }

    @Test
    public void nicknameGenderAndSignatureAreSavedAndShownBack() throws Exception {
        JSONObject[] account = new JSONObject[1];
        Activity info = profile(account);
        JSONObject me = account[0];
        edit(info, R.id.rl_edit_info_nickname, R.id.et_edit_info_nickname, "小明");
        awaitToast("修改成功");
        TestBackend.await(() -> "小明".equals(me.getString("nickname")));

        ShadowToast.reset();
        Activity gender = edit(info, R.id.rl_edit_info_geneder, 0, null);
        awaitToast("修改成功");  // a gender left untouched stays 0, as it was
        ShadowToast.reset();
        ((RadioButton) gender.findViewById(R.id.rb_edit_geneder_women)).performClick();
        click(gender, R.id.tv_title_right);
        awaitToast("修改成功");
        TestBackend.await(() -> me.getIntValue("gender") == 2);
        ShadowToast.reset();
        edit(info, R.id.rl_edit_info_geneder, 0, null);  // untouched again: keeps 2
        awaitToast("修改成功");
        assertEquals(2, me.getIntValue("gender"));

        ShadowToast.reset();
        edit(info, R.id.rl_edit_info_signature, R.id.et_edit_info_signature, "今天也要开心");
        awaitToast("修改成功");
        TestBackend.await(() -> "今天也要开心".equals(me.getString("signature")));

        Activity shown = open(EditInfoActivity.class);
        assertEquals("小明", text(shown, R.id.tv_edit_info_nickname));
        assertEquals(me.getString("usercode"), text(shown, R.id.tv_edit_info_miaomiaocode));
        ImageView genderIcon = (ImageView) shown.findViewById(R.id.img_edit_info_geneder);
        assertEquals(R.mipmap.ic_edit_info_women, shadowOf(genderIcon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void emptyNicknameSendsNothingAndRefusedChangesAreUndone() throws Exception {
        JSONObject[] account = new JSONObject[1];
        Activity info = profile(account);
        JSONObject me = account[0];
        Activity editor = edit(info, R.id.rl_edit_info_nickname, R.id.et_edit_info_nickname, "");
        idle();
        assertNull(ShadowToast.getLatestToast());
        type(editor, R.id.et_edit_info_nickname, "   ");
        click(editor, R.id.tv_title_right);
        awaitToast("昵称不能为空");
        assertEquals(me.getString("nickname"), App.currentUser.getNickname());

        store.accessTtlMillis = -1;
        try {
            signIn();
        } finally {
            store.accessTtlMillis = 2 * 60 * 60 * 1000L;
        }
        edit(info, R.id.rl_edit_info_signature, R.id.et_edit_info_signature, "新签名");
        awaitToast("登录已过期，请重新登录");
        assertEquals(me.getString("signature"), App.currentUser.getSignature());
        ShadowToast.reset();
        Activity gender = edit(info, R.id.rl_edit_info_geneder, 0, null);
        ((RadioButton) gender.findViewById(R.id.rb_edit_geneder_men)).performClick();
        click(gender, R.id.tv_title_right);
        awaitToast("登录已过期，请重新登录");
        assertEquals(0, App.currentUser.getGender());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Taps a row of a wheel (0: the current item's, -1 the one above it, ...) and returns its text. */
    private static String tap(WheelView wheel, int row) {
        idle();
        View item = wheel.getChildAt(wheel.getChildCount() / 2 + row);
        float y = (item.getTop() + item.getBottom()) / 2f;
        long now = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, y, 0));
        String text = ((TextView) item).getText().toString();
        idle();
        return text;
    }

    private static void tap(WheelView wheel, String text) {
        for (int row = -wheel.getChildCount() / 2; row <= wheel.getChildCount() / 2; row++) {
            if (text.contentEquals(((TextView) wheel.getChildAt(wheel.getChildCount() / 2 + row)).getText())) {
                tap(wheel, row);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void birthdayAndAddressAreSavedFromTheirPickers() throws Exception {
        JSONObject[] account = new JSONObject[1];
        Activity info = profile(account);
        JSONObject me = account[0];
        click(info, R.id.rl_edit_info_birthday);
        Dialog picker = ShadowDialog.getLatestDialog();
        Calendar today = Calendar.getInstance();
        int year = Integer.parseInt(tap((WheelView) picker.findViewById(R.id.wheel_picker_one), -1));
        int month = Integer.parseInt(tap((WheelView) picker.findViewById(R.id.wheel_picker_two), today.get(Calendar.MONTH) > 0 ? -1 : 1));
        WheelView days = (WheelView) picker.findViewById(R.id.wheel_picker_three);
        int day = Integer.parseInt(tap(days, "1".contentEquals(((TextView) days.getChildAt(2)).getText()) ? 1 : -1));
        picker.findViewById(R.id.tv_picker_submit).performClick();
        awaitToast("修改生日成功");
        assertEquals(today.get(Calendar.YEAR) - 1, year);
        assertEquals(String.format("%d-%02d-%02d", year, month, day), text(info, R.id.tv_edit_info_birthday));
        assertEquals(year + "/" + month + "/" + day, me.getIntValue("birth_year") + "/" + me.getIntValue("birth_month") + "/" + me.getIntValue("birth_day"));
        signOut();  // a new sign-in brings it back
        signInOnLoginScreen(account);
        assertEquals(String.format("%d-%02d-%02d", year, month, day), text(open(EditInfoActivity.class), R.id.tv_edit_info_birthday));

        click(info, R.id.rl_edit_info_address);
        TestBackend.await(() -> ShadowDialog.getLatestDialog() instanceof CityPickerDialog);
        Dialog cities = ShadowDialog.getLatestDialog();
        tap((WheelView) cities.findViewById(R.id.provinceWheel), "浙江省");
        tap((WheelView) cities.findViewById(R.id.citiesWheel), "宁波市");
        tap((WheelView) cities.findViewById(R.id.countiesWheel), "鄞州区");
        cities.findViewById(R.id.done).performClick();
        awaitToast("修改成功");
        assertEquals("浙江省宁波市鄞州区", text(info, R.id.tv_edit_info_address));
        assertEquals("浙江省宁波市鄞州区", me.getString("address"));
    }

    /** Stands for the phone's media store: each picked image's file path under the DATA column. */
    public static class Pictures extends ContentProvider {
        static File file;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{file == null ? null : file.getAbsolutePath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    static File picture(File file, int width, int height) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static Uri pickedPicture(int width, int height) throws Exception {
        Pictures.file = picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png"), width, height);
        Robolectric.setupContentProvider(Pictures.class, "media");
        return Uri.parse("content://media/external/images/media/1");
    }

    @Test
    public void avatarFromGalleryOrCameraIsCroppedAndUploaded() throws Exception {
        JSONObject[] account = new JSONObject[1];
        Activity info = profile(account);
        JSONObject me = account[0];
        click(info, R.id.rl_edit_info_avatar);
        Activity upload = next(info);
        click(upload, R.id.img_upload_avatar_pic);
        Intent pick = shadowOf(upload).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(pickedPicture(400, 200)));
        Activity crop = next(upload);
        assertEquals(UploadAvatarCorpActivtiy.class, crop.getClass());
        click(crop, R.id.buttonRotateImage);
        click(crop, R.id.buttonDone);
        Bitmap cropped = App.defaultAvatar;
        assertEquals(cropped.getWidth(), cropped.getHeight());  // a circle, 3/4 of the 100x200 rotated picture's width
        assertEquals(75, cropped.getWidth());
        Activity again = next(crop);
        click(again, R.id.tv_title_right);
        TestBackend.await(again::isFinishing);
        assertTrue(me.getString("avatar").startsWith(TestBackend.server().baseUrl + "media/"));
        assertEquals(me.getString("thumb_avatar"), App.currentUser.getThumb_avatar());

        click(upload, R.id.img_upload_avatar_pop);
        Intent capture = shadowOf(upload).getNextStartedActivity();
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        picture(new File(output.getPath()), 300, 300);
        shadowOf(upload).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(UploadAvatarCorpActivtiy.class, next(upload).getClass());
        assertEquals(150, App.defaultAvatar.getWidth());
    }

    @Test
    public void anUnreachableUploadServerEndsTheWaitWithAMessage() throws Exception {
        signIn();
        App.defaultAvatar = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        Activity upload = open(UploadAvatarActivity.class);
        App.avatarUploadUrl = "http://127.0.0.1:1/upload";
        click(upload, R.id.tv_title_right);
        awaitToast("上传失败");
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aRefusedUploadShowsTheServersMessage() throws Exception {
        signIn();
        App.currentUser.setAccess_token("stale");
        App.defaultAvatar = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        Activity upload = open(UploadAvatarActivity.class);
        click(upload, R.id.tv_title_right);
        awaitToast("登录信息无效，请重新登录");
        assertTrue(!upload.isFinishing());
    }

    @Test
    public void pictureAndResultScreensShowWhatTheyGet() throws Exception {
        Activity picture = open(PictureActivity.class);
        click(picture, R.id.btnClose);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent capture = shadowOf(picture).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        assertNotNull(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(picture).receiveResult(capture, Activity.RESULT_OK, null);
        click(picture, R.id.btnClose);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(picture).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(picture).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(pickedPicture(10, 10)));
        assertEquals(Pictures.file.getAbsolutePath(), text(picture, R.id.img_path));
        String shown = text(picture, R.id.img_path);
        Pictures.file = null;  // a picked image the media store has no file path for
        shadowOf(picture).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/2")));
        assertEquals(shown, text(picture, R.id.img_path));

        App.defaultAvatar = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        Activity result = open(ResultActivity.class);
        assertNotNull(((ImageView) result.findViewById(R.id.result_image)).getDrawable());
    }
}
