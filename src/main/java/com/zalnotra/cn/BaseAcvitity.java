/*
 * Base of screens made of a title bar and one fragment (layout activity_base). Subclasses fill
 * initView() and/or initFragments(); replaceFragment puts a fragment into R.id.fragment_content.
 */
package com.zalnotra.cn;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class BaseAcvitity extends MmBaseActivity {
    protected Intent intent;
    protected ImageView statusImage;
    private View titleLayout;
    private ImageView leftIcon;
    private TextView titleText;
    private ImageView rightIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        intent = getIntent();
        statusImage = (ImageView) findViewById(R.id.img_base_status);
        titleLayout = findViewById(R.id.layout_base_title);
        leftIcon = (ImageView) findViewById(R.id.img_title_fragment_left);
        titleText = (TextView) findViewById(R.id.tv_title_fragment_center);
        rightIcon = (ImageView) findViewById(R.id.img_title_fragment_right);
        initView();
        initFragments();
    }

    protected void initView() {
    }

    protected void initFragments() {
    }

    protected void replaceFragment(Fragment fragment) {
        getFragmentManager().beginTransaction().replace(R.id.fragment_content, fragment).commit();
    }

    public void setContentFragment(Fragment fragment) {
        replaceFragment(fragment);
    }

    public void setLeftIcon(int resId) {
        leftIcon.setImageResource(resId);
    }

    public void setTitleText(String text) {
        titleText.setText(text);
    }

    public void setRightVisibility(int visibility) {
        rightIcon.setVisibility(visibility);
    }

    public void setTitleLayoutVisibility(int visibility) {
        titleLayout.setVisibility(visibility);
    }
}
