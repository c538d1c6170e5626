/*
 * Hosts a row of radio buttons that swap the child fragment shown in fl_discover_radiocontent:
 * rb_discover_one shows AllDiscoverFragment, and rb_discover_two through rb_discover_nine each
 * show a NewsDiscoverFragment for categories 0 to 7. onCheckedChanged does the swap and records
 * checkedIndex, which is the category plus one, or 0 for the all view. onStart picks what to show:
 * the first time arguments are present it uses their "category", and on every other start it
 * replays checkedIndex minus one through selectCategory. selectCategory checks the matching
 * button, and that check fires onCheckedChanged when the selection changes, which is where
 * checkedIndex is updated.
 */
package com.zalnotra.cn.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.zalnotra.cn.R;
import com.zalnotra.cn.utils.LogUtils;

public class VodDiscoverFragment extends Fragment implements RadioGroup.OnCheckedChangeListener {
    //顶部
    private RadioGroup radioGroup;
    private AllDiscoverFragment allFragment;
    private NewsDiscoverFragment newsFragment;
    private FragmentManager fragmentManager;
    private int category;
    /**
     * Holds category + 1, or 0 for the all view; it defaults to 0, so a start with no arguments
     * shows AllDiscoverFragment.
     */
    private int checkedIndex;//保存选中视频分类
    /**
     * Makes the arguments' category apply only once, so later restarts keep the user's last choice
     * instead of jumping back to it.
     */
    private boolean argumentsApplied;
    /**
     * One Bundle is reused for every NewsDiscoverFragment; its "category" entry is rewritten right
     * before each setArguments call.
     */
    Bundle categoryArgs = new Bundle();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_discover_vod, container,
                false);
        initViews(view);

        return view;
    }

    private void initViews(View view) {
        //顶部类型组件
        radioGroup = (RadioGroup) view.findViewById(R.id.rg_discover);

        //分类fragment
        fragmentManager = getChildFragmentManager();
        // The listener is set here, before onStart, so the check() calls in selectCategory reach
        // onCheckedChanged.
        radioGroup.setOnCheckedChangeListener(this);


    }

    /**
     * Maps a category number to its button and child: 0 to 7 check rb_discover_two to
     * rb_discover_nine and show that category; any other value, including -1 from onStart, shows
     * AllDiscoverFragment and resets checkedIndex to 0 without changing the checked button.
     */
    private void selectCategory(int category) {
        switch (category){
            case 0:
                // check() notifies onCheckedChanged only if this button was not already checked;
                // that callback is what updates checkedIndex.
                radioGroup.check(R.id.rb_discover_two);
                newsFragment = new NewsDiscoverFragment();
                categoryArgs.putInt("category", 0);
                newsFragment.setArguments(categoryArgs);
                replaceFragment(newsFragment);

                break;
            case 1:
                radioGroup.check(R.id.rb_discover_three);
                newsFragment = new NewsDiscoverFragment();
                categoryArgs.putInt("category",1);
                newsFragment.setArguments(categoryArgs);
                replaceFragment(newsFragment);

                break;
            case 2:
                radioGroup.check(R.id.rb_discover_four);
                newsFragment = new NewsDiscoverFragment();
                categoryArgs.putInt("category", 2);
                newsFragment.setArguments(categoryArgs);
                replaceFragment(newsFragment);
                break;
            case 3:
                radioGroup.check(R.id.rb_discover_five);
                newsFragment = new NewsDiscoverFragment();
                categoryArgs.putInt("category", 3);
                newsFragment.setArguments(categoryArgs);
                replaceFragment(newsFragment);
                break;
            case 4:
                radioGroup.check(R.id.rb_discover_six);
                newsFragment = new NewsDiscoverFragment();
                categoryArgs.putInt("category", 4);
                newsFragment.setArguments(categoryArgs);
                replaceFragment(newsFragment);
                break;
            case 5:
                radioGroup.check(R.id.rb_discover_seven);
                newsFragment = new NewsDiscoverFragment();
                categoryArgs.putInt("category",  5);
                newsFragment.setArguments(categoryArgs);
                replaceFragment(newsFragment);
                break;
            case 6:
                radioGroup.check(R.id.rb_discover_eight);
                newsFragment = new NewsDiscoverFragment();
                categoryArgs.putInt("category", 6);
                newsFragment.setArguments(categoryArgs);
                replaceFragment(newsFragment);
                break;
            case 7:
                radioGroup.check(R.id.rb_discover_nine);
                newsFragment = new NewsDiscoverFragment();
                categoryArgs.putInt("category", 7);
                newsFragment.setArguments(categoryArgs);
                replaceFragment(newsFragment);
                break;
                default:
                    allFragment = new AllDiscoverFragment();
                    replaceFragment(allFragment);
                    this.checkedIndex=0;
                    break;

        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Each news button stores checkedIndex = category + 1, so rb_discover_four stores 3 and
        // loads category 2, and onStart's checkedIndex - 1 maps back to the same category.
        switch (checkedId) {
            // rb_discover_one is the only button that maps to AllDiscoverFragment and index 0.
            case R.id.rb_discover_one:
                this.checkedIndex=0;
                allFragment = new AllDiscoverFragment();
                replaceFragment(allFragment);
                break;
            case R.id.rb_discover_two:
                this.checkedIndex=1;
                newsFragment = new NewsDiscoverFragment();
                categoryArgs.putInt("category",  0);
                newsFragment.setArguments(categoryArgs);
                replaceFragment(newsFragment);

                break;
            case R.id.rb_discover_three:
                this.checkedIndex =2;
                newsFragment = new NewsDiscoverFragment();
               categoryArgs.putInt("category",  1);
                newsFragment.setArguments(categoryArgs);
                replaceFragment(newsFragment);
                break;
            case R.id.rb_discover_four:
                newsFragment = new NewsDiscoverFragment();
               this.checkedIndex=3;
               categoryArgs.putInt("category", 2);
                newsFragment.setArguments(categoryArgs);
                replaceFragment(newsFragment);
                break;
            case R.id.rb_discover_five:
                newsFragment = new NewsDiscoverFragment();
                this.checkedIndex=4;
                categoryArgs.putInt("category", 3);
                newsFragment.setArguments(categoryArgs);
                replaceFragment(newsFragment);
                break;
            case R.id.rb_discover_six:
                newsFragment = new NewsDiscoverFragment();
                this.checkedIndex=5;
                categoryArgs.putInt("category",  4);
                newsFragment.setArguments(categoryArgs);
                replaceFragment(newsFragment);
                break;
            case R.id.rb_discover_seven:
                newsFragment = new NewsDiscoverFragment();
               this.checkedIndex=6;
                categoryArgs.putInt("category",5);
                newsFragment.setArguments(categoryArgs);
                replaceFragment(newsFragment);
                break;
            case R.id.rb_discover_eight:
                newsFragment = new NewsDiscoverFragment();
              this.checkedIndex=7;
                categoryArgs.putInt("category", 6);
                newsFragment.setArguments(categoryArgs);
                replaceFragment(newsFragment);
                break;
            case R.id.rb_discover_nine:
                newsFragment = new NewsDiscoverFragment();
              this.checkedIndex=8;
                categoryArgs.putInt("category",  7);
                newsFragment.setArguments(categoryArgs);
                replaceFragment(newsFragment);
                break;
            // Any other id leaves the child fragment and checkedIndex unchanged.
            default:
                break;

        }
    }

    /**
     * 替换fragment显示
     *
     * @param fragment
     */
    private void replaceFragment(Fragment fragment) {
        LogUtils.log("vodDiscoverFragment replaceFragment");
        // replace removes whatever child is in fl_discover_radiocontent and adds the new one;
        // commit schedules the transaction instead of running it at once.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.fl_discover_radiocontent, fragment);
        ft.commit();
    }

    @Override
    public void onStart() {
        super.onStart();
        // First start with arguments uses their category. Example: category 2 checks
        // rb_discover_four and shows news category 2.
        if(this.getArguments()!=null && !argumentsApplied){
            argumentsApplied = true;
            category = this.getArguments().getInt("category");
            this.selectCategory(category);
        }else {
            // Later starts, or a start without arguments, go through here: checkedIndex 0 gives -1
            // and the all view, while checkedIndex 5 gives category 4 and rb_discover_six.
            this.selectCategory(checkedIndex-1);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.log("VodDiscoverFragment onResume");

    }
}
