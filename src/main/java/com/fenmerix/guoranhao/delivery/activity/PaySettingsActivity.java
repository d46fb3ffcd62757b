/*
 * Hosts the payment-password screens as fragments in the fl_main container and swaps between them.
 * initView picks the first fragment. With no intent extras it shows Fragment_pay_settings. With
 * extras, it shows Fragment_Validate only when "fragment_switch" holds that exact name.
 * switchFragment replaces the fragment by name, using slide animations. Each replace removes the
 * previous fragment from fl_main, so one fragment is shown at a time.
 */
package com.fenmerix.guoranhao.delivery.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenmerix.guoranhao.delivery.R;
import com.fenmerix.guoranhao.delivery.base.BaseActivity;
import com.fenmerix.guoranhao.delivery.fragment.mywallet.Fragment_PwdSettings;
import com.fenmerix.guoranhao.delivery.fragment.mywallet.Fragment_Validate;
import com.fenmerix.guoranhao.delivery.fragment.mywallet.Fragment_pay_settings;

public class PaySettingsActivity extends BaseActivity {

    private FrameLayout fl_main;
    private TextView tv_back;
    // 碎片管理器
    private FragmentManager fm;
    // 事务
    private FragmentTransaction ft;

    private Fragment mCurrentFragment;
    public int setFlag=0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_settings;
    }

    @Override
    protected void Resume() {

    }

    @Override
    protected void Pause() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        fl_main = (FrameLayout) findViewById(R.id.fl_main);
        // The support fragment manager is needed because the fragments used here are
        // support-library Fragments.
        fm = getSupportFragmentManager();
        ft = fm.beginTransaction();
        setTitle("密码设置");


        // getExtras returns null when the intent carries no extras, which selects the default
        // pay-settings fragment.
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            String s = bundle.getString("fragment_switch");
            // With extras present, any value other than "Fragment_Validate" adds no fragment, and
            // fl_main stays as inflated.
            if(s.equals("Fragment_Validate"))
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, new Fragment_Validate()).commit();
        }
        else
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, new Fragment_pay_settings()).commit();


    }

    // 切换碎片
    public void switchFragment(String s) {

        // The four animations are enter, exit, pop-enter and pop-exit, in that order; a replace
        // plays the first two, sliding the new fragment in from the right.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in,
                        R.anim.slide_right_out);
        // Matching is exact and case-sensitive; a name outside these three leaves the transaction
        // uncommitted, so the screen does not change.
        if (s.equals("Fragment_pay_settings")) {
            // commit schedules the replace to run later on the main thread rather than at once.
            transaction.replace(R.id.fl_main, new Fragment_pay_settings()).commit();
        } else if (s.equals("Fragment_Validate")) {
            transaction.replace(R.id.fl_main, new Fragment_Validate()).commit();
        }else if (s.equals("Fragment_PwdSettings")) {
            transaction.replace(R.id.fl_main, new Fragment_PwdSettings()).commit();
        }
    }
}
