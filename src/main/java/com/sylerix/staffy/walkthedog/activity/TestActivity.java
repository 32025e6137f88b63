/*
 * Test screen that only inflates activity_test on create; back defers to the default handling.
 */
package com.sylerix.staffy.walkthedog.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sylerix.staffy.walkthedog.customview.CircleMenuLayout;
import com.sylerix.walkthedog.R;

public class TestActivity extends BaseActivity {

    private ImageView topImage, centerImage;
    private LinearLayout menuContainer;
    private CircleMenuLayout circleMenu;
    /**
     * Twelve entries, the same six titles twice; menuIcons holds one icon id for each title at the
     * same index.
     */
    private String[] menuTitles=new String[]
            {
                    "安全中心 ","特色服务","投资理财","转账汇款","我的账户","信用卡","安全中心 ","特色服务","投资理财","转账汇款","我的账户","信用卡"
            };
    /**
     * Twelve ids, all the same default avatar, matching menuTitles one to one.
     */
    private int[] menuIcons=new int[]
            {
                    R.mipmap.dog_default_avatar,R.mipmap.dog_default_avatar,R.mipmap.dog_default_avatar,
                    R.mipmap.dog_default_avatar,R.mipmap.dog_default_avatar,R.mipmap.dog_default_avatar, R.mipmap.dog_default_avatar,R.mipmap.dog_default_avatar,R.mipmap.dog_default_avatar,
                    R.mipmap.dog_default_avatar,R.mipmap.dog_default_avatar,R.mipmap.dog_default_avatar
            };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
    }

    /**
     * Only calls super, so back behaves exactly as in BaseActivity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
