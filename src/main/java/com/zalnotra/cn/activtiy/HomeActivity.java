/*
 * The hub: three tabs (Discover, Chats, Me) over one content frame. A start with no signed-in
 * user (no access token) goes on to the login screen instead.
 */
package com.zalnotra.cn.activtiy;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;

import com.zalnotra.cn.App;
import com.zalnotra.cn.MmBaseActivity;
import com.zalnotra.cn.R;
import com.zalnotra.cn.fragment.DiscoverFragment;

public class HomeActivity extends MmBaseActivity {

    /**
     * The tabs' fragments in the order of the tab buttons: DiscoverFragment, ChatListFragment,
     * MyFragment. A tab whose fragment is not in the build yet (see the README) stays empty.
     */
    private final Fragment[] fragments = {new DiscoverFragment(), null, null};
    private RadioGroup tabGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (App.currentUser.getAccess_token() == null) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_home);
        tabGroup = (RadioGroup) findViewById(R.id.rg_home_tabs);
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                showTab(group.indexOfChild(group.findViewById(checkedId)));
            }
        });
        tabGroup.check(R.id.rb_home_discover);
    }

    private void showTab(int index) {
        if (fragments[index] != null) {
            getFragmentManager().beginTransaction().replace(R.id.fl_home_content, fragments[index]).commit();
        }
    }
}
