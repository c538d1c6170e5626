/*
 * Renders the discover page as a list of category sections. Each item of the outer list is itself
 * a List of BfVod, shown in a nested GridView through its own AllDiscoverGvAdapter. A section's
 * title comes from its position. Its 更多 button is wired from the category of the section's first
 * video, and opens a VodDiscoverFragment for that category in fl_discover_content. The adapter is
 * also the item-click listener for every grid, so tapping a cell launches PlayAcvtity with the
 * tapped BfVod.
 */
package com.zalnotra.cn.adapter;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.zalnotra.cn.App;
import com.zalnotra.cn.MyBaseAdapter;
import com.zalnotra.cn.R;
import com.zalnotra.cn.activtiy.PlayAcvtity;
import com.zalnotra.cn.domain.BfVod;
import com.zalnotra.cn.fragment.VodDiscoverFragment;

import java.util.List;

/**
 *
 * @功能描述 发现界面视频内容adapter
 */

public class AllDiscoverAdapter extends MyBaseAdapter implements AdapterView.OnItemClickListener {
    /**
     * Grid data and grid adapter of the row bound last. Both are overwritten on every getView
     * call, so they hold nothing for the other rows.
     */
    private List<BfVod> vods;
    private AllDiscoverGvAdapter gvAdapter;
    private VodDiscoverFragment discoverFragment;
    /**
     * Set only by the three-argument constructor; showFragment begins its transaction on it.
     */
    private FragmentManager fragmentManager;
    /**
     * One Bundle shared by every 更多 click. Each click overwrites its category key before handing
     * it to a new fragment, so every fragment created here is given this same Bundle object.
     */
    Bundle args = new Bundle();

    public AllDiscoverAdapter(Context context,List c){
        super(context, c);
    }
    public AllDiscoverAdapter(Context context,List c,FragmentManager supportFragmentManager){
        super( context, c );
        this.fragmentManager = supportFragmentManager;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The outer list holds one List<BfVod> per section, and a fresh grid adapter is built for
        // it on every bind.
        vods = (List<BfVod>) list.get(position);
        gvAdapter = new AllDiscoverGvAdapter(context,vods);
        if(convertView == null){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_discover_all,null);
            holder.newTag = (TextView)convertView.findViewById(R.id.tv_all_discoer_new);
            holder.moreButton = (TextView)convertView.findViewById(R.id.tv_all_discoer_more);
            holder.grid = (GridView)convertView.findViewById(R.id.gv_all_discover);
            convertView.setTag(holder);
        }
        holder = (ViewHolder)convertView.getTag();
        gvAdapter.notifyDataSetChanged();
        // Setting the adapter on every bind replaces whatever grid content a recycled row showed
        // before.
        holder.grid.setAdapter(gvAdapter);
        holder.grid.setOnItemClickListener(this);
        // The title depends only on the row position (0 is 美女 through 7 is 音乐, any other position
        // gives 其他), not on the section's data.
        String tagTitle = getCategoryName(position);;
        holder.newTag.setText(tagTitle);
        // The button's target comes from the data rather than the position, so a section's title
        // and its button target can differ when sections are not ordered by category.
        bindCategoryClick(vods, holder.moreButton);
        return convertView;
    }

    /**
     * "更多"按钮点击事件
     */
    private void bindCategoryClick(List<BfVod> vods, TextView button) {
        // For an empty section this call sets no listener. Otherwise the first video's category, 0
        // through 7, picks the case; for example, category 3 makes the button open a
        // VodDiscoverFragment whose arguments carry category=3. Any other category value also sets
        // no listener here.
        if(vods.size() == 0){
            return;
        }else{
            switch (vods.get(0).getCategory()) {
                case 0:
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each tap creates a new fragment and stores it in the
                            // discoverFragment field before showing it.
                            discoverFragment = new VodDiscoverFragment();
                            args.putInt("category", 0);
                            discoverFragment.setArguments(args);
                            showFragment(discoverFragment);
                        }
                    });
                    break;
                case 1:
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            discoverFragment = new VodDiscoverFragment();
                            args.putInt("category", 1);
                            discoverFragment.setArguments(args);
                            showFragment(discoverFragment);
                        }
                    });
                    break;
                case 2:
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            discoverFragment = new VodDiscoverFragment();
                            args.putInt("category", 2);
                            discoverFragment.setArguments(args);
                            showFragment(discoverFragment);
                        }
                    });
                    break;
                case 3:
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            discoverFragment = new VodDiscoverFragment();
                            args.putInt("category", 3);
                            discoverFragment.setArguments(args);
                            showFragment(discoverFragment);
                        }
                    });
                    break;
                case 4:
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            discoverFragment = new VodDiscoverFragment();
                            args.putInt("category", 4);
                            discoverFragment.setArguments(args);
                            showFragment(discoverFragment);
                        }
                    });
                    break;
                case 5:
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            discoverFragment = new VodDiscoverFragment();
                            args.putInt("category", 5);
                            discoverFragment.setArguments(args);
                            showFragment(discoverFragment);
                        }
                    });
                    break;
                case 6:
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            discoverFragment = new VodDiscoverFragment();
                            args.putInt("category", 6);
                            discoverFragment.setArguments(args);
                            showFragment(discoverFragment);
                        }
                    });
                    break;
                case 7:
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            discoverFragment = new VodDiscoverFragment();
                            args.putInt("category", 7);
                            discoverFragment.setArguments(args);
                            showFragment(discoverFragment);
                        }
                    });
                    break;
            }
        }
    }

    private void showFragment(VodDiscoverFragment discoverFragment) {
        // Replaces whatever fragment is in fl_discover_content and commits. The transaction adds
        // nothing to the back stack.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fl_discover_content,discoverFragment);
        transaction.commit();
    }

    /**
     * Maps a row position to a fixed Chinese category title, falling back to 其他 for positions past
     * 7.
     */
    private String getCategoryName(int position) {
        String tagTitle;
        switch (position){
            case 0:
                tagTitle = "美女";
                break;
            case 1:
                tagTitle = "风景";
                break;
            case 2:
                tagTitle = "动画";
                break;
            case 3:
                tagTitle = "电影";
                break;
            case 4:
                tagTitle = "惊险";
                break;
            case 5:
                tagTitle = "游戏";
                break;
            case 6:
                tagTitle = "惊悚";
                break;
            case 7:
                tagTitle = "音乐";
                break;
            default:
                tagTitle = "其他";
                break;
        }
        return tagTitle;
    }

    /**
     * Stored as the row tag so recycled rows skip the findViewById lookups.
     */
    private class ViewHolder{
        public TextView newTag;
        public TextView moreButton;
        public GridView grid;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // parent is the GridView of the tapped section, so the item comes from that section's grid
        // adapter and is cast to BfVod.
        BfVod bfVod = (BfVod) parent.getItemAtPosition(position);
        Intent intent = new Intent(App.getContext(),PlayAcvtity.class);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // BfVod travels as an Intent extra, so it has to be Serializable or Parcelable for this
        // putExtra overload.
        intent.putExtra("bfVod",bfVod);
        context.startActivity(intent);
    }
}
