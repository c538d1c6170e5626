/*
 * Shows the current user's profile and lets each row edit one field. The avatar, nickname, gender,
 * signature and authority rows open separate activities. Birthday and address are edited here,
 * with a date picker and a city picker. Each of these sends the change through UserOkHttpUtils and
 * updates its row's text. onResume refreshes the avatar, nickname, code and gender icon whenever
 * the screen returns to the front, so edits made in the child activities show up on return.
 * Province data for the city picker is parsed from an asset on a background task the first time
 * the address row needs it.
 */
package com.zalnotra.cn.activtiy;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jakewharton.rxbinding.view.RxView;
import com.zalnotra.cn.App;
import com.zalnotra.cn.MmBaseActivity;
import com.zalnotra.cn.R;
import com.zalnotra.cn.RegionInfo;
import com.zalnotra.cn.domain.Response;
import com.zalnotra.cn.domain.User;
import com.zalnotra.cn.domain.address.City;
import com.zalnotra.cn.domain.address.County;
import com.zalnotra.cn.domain.address.Province;
import com.zalnotra.cn.fragment.CityPickerDialog;
import com.zalnotra.cn.pickView.view.OptionsPickerView;
import com.zalnotra.cn.pickView.view.TimePickerView;
import com.zalnotra.cn.utils.CityUtil;
import com.zalnotra.cn.utils.LogUtils;
import com.zalnotra.cn.utils.StatusUtil;
import com.zalnotra.cn.utils.ToastUtil;
import com.zalnotra.cn.utils.UserOkHttpUtils;
import com.zalnotra.cn.utils.callback.AbsCallback;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;

import rx.functions.Action1;

public class EditInfoActivity extends MmBaseActivity {
    private CircleImageView avatarImage;
    private TextView nicknameText;
    private TextView miaomiaoCodeText;
    private ImageView genderImage;
    private TextView birthdayText;
    private TextView addressText;
    private ImageView leftImage;
    private TextView titleCenterText;
    private TextView titleRightText;

    /**
     * Holds the User.getInstance() object. It supplies the avatar, nickname and code in
     * updateUserInfo, while gender, birthday and address are read from App.currentUser.
     */
    private User user;

    private RelativeLayout avatarLayout;
    private RelativeLayout nicknameLayout;
    private RelativeLayout miaomiaoCodeLayout;
    private RelativeLayout genderLayout;
    private RelativeLayout signatureLayout;
    private RelativeLayout birthdayLayout;
    private RelativeLayout addressLayout;
    private RelativeLayout authorityLayout;

    private TimePickerView timePicker;
    private OptionsPickerView optionsPicker;
    /**
     * Filled by InitAreaTask on a worker thread. A non-empty list tells the address row that the
     * asset has already been parsed.
     */
    private ArrayList<Province> provinces = new ArrayList<>();
    static ArrayList<RegionInfo> provinceOptions;
    static ArrayList<ArrayList<RegionInfo>> cityOptions = new ArrayList<>();//城市数据
    static ArrayList<ArrayList<ArrayList<RegionInfo>>> countyOptions = new ArrayList<>();//地区数据

    /**
     * Created during activity construction on the main thread, so handleMessage runs there. It
     * loads the three static option lists into optionsPicker, makes all three wheels cyclic and
     * selects the first entry of each.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            System.out.println(System.currentTimeMillis());
            optionsPicker.setPicker(provinceOptions, cityOptions, countyOptions, true);
            optionsPicker.setCyclic(true, true, true);
            optionsPicker.setSelectOptions(0, 0, 0);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_edit_info);
        StatusUtil.setStatusBarDark(true, this);

        // Assigned before initViews and before onResume, which always follows onCreate, so
        // updateUserInfo never sees a null user.
        user = User.getInstance();

        initViews();
    }

    private void initViews() {
        // Runs first so timePicker and optionsPicker exist before any birthday subscription can
        // use them.
        initTimePicker();

        avatarLayout = (RelativeLayout) findViewById(R.id.rl_edit_info_avatar);
        nicknameLayout = (RelativeLayout) findViewById(R.id.rl_edit_info_nickname);
        miaomiaoCodeLayout = (RelativeLayout) findViewById(R.id.rl_edit_info_miaomiaocode);
        genderLayout = (RelativeLayout) findViewById(R.id.rl_edit_info_geneder);
        signatureLayout = (RelativeLayout) findViewById(R.id.rl_edit_info_signature);
        birthdayLayout = (RelativeLayout) findViewById(R.id.rl_edit_info_birthday);
        addressLayout = (RelativeLayout) findViewById(R.id.rl_edit_info_address);
        authorityLayout = (RelativeLayout) findViewById(R.id.rl_edit_info_authority);

        nicknameText = (TextView) findViewById(R.id.tv_edit_info_nickname);
        miaomiaoCodeText = (TextView) findViewById(R.id.tv_edit_info_miaomiaocode);
        birthdayText = (TextView) findViewById(R.id.tv_edit_info_birthday);
        addressText = (TextView) findViewById(R.id.tv_edit_info_address);


        avatarImage = (CircleImageView) findViewById(R.id.img_edit_info_avatar);
        genderImage = (ImageView) findViewById(R.id.img_edit_info_geneder);
        leftImage = (ImageView) findViewById(R.id.img_title_left);
        titleCenterText = (TextView) findViewById(R.id.tv_title_center);
        titleRightText = (TextView) findViewById(R.id.tv_title_right);

        titleCenterText.setText(R.string.tv_edit_info);
        titleRightText.setVisibility(View.GONE);
        // An empty stored birthday leaves the layout's default text in place.
        if (!"".equals(App.currentUser.getBirthday())){
            birthdayText.setText(App.currentUser.getBirthday());
        }

        RxView.clicks(leftImage).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                finish();
            }
        });

        // The target screens edit the user directly. Their changes appear here because
        // updateUserInfo runs again in onResume.
        bindClickToActivity(avatarLayout, UploadAvatarActivity.class);
        bindClickToActivity(nicknameLayout, EditNickNameActivity.class);
        bindClickToActivity(genderLayout, EditGenederActivity.class);
        bindClickToActivity(signatureLayout, EditSignatureActivity.class);
        bindClickToActivity(authorityLayout, AuthorityPrepareActivity.class);

        RxView.clicks(addressLayout).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // With data already loaded the picker opens at once. Otherwise InitAreaTask parses
                // the asset and opens the picker itself when it finishes, so one tap is enough
                // either way.
                if (provinces.size() > 0){
                    showCityPicker();
                }else {
                    new InitAreaTask(EditInfoActivity.this).execute(0);
                }
            }
        });

        RxView.clicks(birthdayLayout).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                timePicker.show();
            }
        });

        addressText.setText(App.currentUser.getAddress());
    }

    private void initTimePicker() {
        timePicker = new TimePickerView(EditInfoActivity.this, TimePickerView.Type.YEAR_MONTH_DAY);
        Calendar calendar = Calendar.getInstance();
        // Only the last 60 years can be chosen: if the current year is Y, the year wheel spans
        // Y-60 to Y.
        timePicker.setRange(calendar.get(Calendar.YEAR) - 60, calendar.get(Calendar.YEAR));//可选最近60年
        timePicker.setTime(new Date());
        timePicker.setCyclic(false);
        timePicker.setCancelable(true);
        timePicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // Reuses the calendar created above to split the selected Date into year, month
                // and day for the request.
                calendar.setTime(date);
                LogUtils.debug(calendar.get(Calendar.YEAR)+"");
                // Calendar.MONTH counts from 0, so March reads as 2 and is logged and sent as 3.
                LogUtils.debug((calendar.get(Calendar.MONTH)+1)+"");
                LogUtils.debug((calendar.get(Calendar.DAY_OF_MONTH))+"");
                // 选中事件回调
                UserOkHttpUtils.getInstance().changeBirthday(
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH) + 1,
                        calendar.get(Calendar.DAY_OF_MONTH),
                        new AbsCallback<Response>() {
                            @Override
                            public void notExist(Response response) {
                                // The birthday text and App.currentUser change only in this
                                // success path, and only for responses that are not from cache, so
                                // a rejected change leaves both as they were.
                                if(!response.isFromCache()){
                                    ToastUtil.show2("修改生日成功");
                                    // Uses the same yyyy-MM-dd text that onCreate shows from
                                    // App.currentUser, so the row looks the same after a restart.
                                    birthdayText.setText(formatDate(date));
                                    App.currentUser.setBirthday(formatDate(date));
                                }
                            }

                            @Override
                            public void isExist(Response response) {
                                if(!response.isFromCache()){
                                    ToastUtil.show2("修改生日失败"+response.getError_code());
                                }
                            }
                        });
            }
        });
        // Built here but filled only by the handler.
        optionsPicker = new OptionsPickerView(this);
    }

    /**
     * Builds a new SimpleDateFormat on each call and uses the default locale. For example, the
     * fifth of March formats with a two-digit month and day, as 03-05 after the year.
     */
    public static String formatDate(Date date) {
        String pattern = "yyyy-MM-dd";
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(date);
    }

    private void showCityPicker(){
        new CityPickerDialog(EditInfoActivity.this, provinces,
                null, null, null,
                new CityPickerDialog.onCityPickedListener() {
                    @Override
                    public void onCityPicked(Province province, City city, County county) {
                        final StringBuilder stringBuilder=new StringBuilder();
                        // Joins the names without a separator, and a missing part adds nothing.
                        // For example, province "A", no city and county "C" give "AC".
                        stringBuilder.append((province!=null)?province.getAreaName():"")
                                .append((city!=null)?city.getAreaName():"")
                                .append(((county==null)||(county.getAreaName()==null))?"":county.getAreaName());
                        if (county != null) {
                            county.getAreaName();
                        }
                        // The request and the row update are independent. Only the callbacks
                        // depend on the server result, and App.currentUser's address is not
                        // changed here.
                        UserOkHttpUtils.getInstance().changeAddress(stringBuilder.toString(), new AbsCallback<Response>() {
                            @Override
                            public void notExist(Response response) {
                                if(!response.isFromCache()){
                                    ToastUtil.show2("修改成功");
                                }
                            }

                            @Override
                            public void isExist(Response response) {
                                if(!response.isFromCache()){
                                    ToastUtil.show2(response.getError_msg());
                                }
                            }
                        });
                        // Runs as soon as the request is started, so the row shows the new address
                        // even if the server later rejects it.
                        addressText.setText(stringBuilder);
                    }
                }
        ).show();
    }

    private void updateUserInfo() {
        // Picasso loads the thumbnail asynchronously, so the previous image can stay visible until
        // the new one arrives.
        Picasso.with(App.getAppContext()).load(user.getThumb_avatar()).into(avatarImage);
        nicknameText.setText(user.getNickname());
        miaomiaoCodeText.setText(user.getUsercode());
        // A gender other than 1 or 2 leaves whatever icon the view already shows.
        switch (App.currentUser.getGender()) {
            case 1:
                genderImage.setImageResource(R.mipmap.ic_edit_info_men);
                break;
            case 2:
                genderImage.setImageResource(R.mipmap.ic_edit_info_women);
                break;
            default:
                break;
        }
    }

    /**
     * The Intent is built with the application context but started from this activity, so it opens
     * in this activity's task.
     */
    private void bindClickToActivity(View view, final Class<?> targetActivity) {
        RxView.clicks(view).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                Intent intent = new Intent(App.getAppContext(), targetActivity);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and after every return from a child editor, which keeps the
        // displayed fields current.
        updateUserInfo();
    }

    /**
     * Parses the address asset off the UI thread. As an inner class it writes straight into the
     * outer provinces list and then opens the picker on the UI thread.
     */
    private class InitAreaTask extends AsyncTask<Integer, Integer, Boolean> {
        Context context;
        Dialog progressDialog;

        public InitAreaTask(Context context) {
            this.context = context;
            // The dialog is created in the constructor, so the task must be built on the UI
            // thread, as the address subscription does.
            progressDialog = CityUtil.createLoadingDialog(this.context, "请稍等...", true, 0);
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onAreaDataReady(result);
        }

        /**
         * Reads the whole asset into a buffer, decodes it as UTF-8, parses it as a JSON array and
         * converts each element to a Province with Gson. An element that fails to convert is
         * skipped alone. A failure to open, read or parse the array returns false.
         */
        protected Boolean loadAddressData(Integer... params) {
            InputStream is = null;
            try {
                is = context.getResources().getAssets().open("address.txt");
                // The buffer size comes from available(), and a single read call fills it.
                int length = is.available();
                byte[] buffer = new byte[length];
                is.read(buffer);
                String result = EncodingUtils.getString(buffer, "UTF-8");
                JSONArray jsonArray = new JSONArray(result);
                Gson g = new Gson();
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        Province province = g.fromJson(jsonArray.getString(i), Province.class);
                        provinces.add(province);
                    } catch (Exception e) {
                    }
                }
                // Returns true even when no element converted. onAreaDataReady looks at the list
                // size, not at this result.
                return true;
            } catch (Exception e) {
                return false;
            } finally {
                if (is != null) {
                    try {
                        // An error while closing is ignored, so it cannot replace the value
                        // already returned.
                        is.close();
                    } catch (IOException e) {
                    }
                }
            }
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            // Runs on a worker thread. provinces is read on the UI thread only after this returns,
            // in onPostExecute.
            return loadAddressData(params);
        }

        protected void onAreaDataReady(Boolean result) {
            // The dialog is dismissed first. Then the picker opens only if at least one province
            // was loaded, otherwise a failure toast is shown.
            progressDialog.dismiss();
            if(provinces.size()>0)showCityPicker();
            else Toast.makeText(context,"数据初始化失败",Toast.LENGTH_SHORT).show();
        }
    }
}
