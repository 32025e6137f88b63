/*
 * Inflates the share layout into itself, then sizes each share icon to 110 scaled units, makes it
 * visible, starts its entrance animation and routes its clicks here. onClick looks up the clicked
 * view's position in SHARE_ICONS and posts that position on the default EventBus; any other source
 * is the close icon or the container, which posts 4 and detaches the panel from its parent.
 */
package com.sylerix.staffy.walkthedog.customview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.sylerix.walkthedog.R;

import app.util.ScreenScale;
import de.greenrobot.event.EventBus;
import event.ShareEvent;

/**
 * Share panel laid over a screen. The four share icons post ShareEvent 0 to 3 (weixin, weixin
 * circle, qzone, xinlang) and leave the panel open; the close icon or a tap on the background posts
 * ShareEvent 4 and removes the panel.
 */
public class InviteFriendView extends FrameLayout implements View.OnClickListener {
    /**
     * The order defines the ShareEvent codes, so reordering changes what subscribers receive.
     */
    private static final int[] SHARE_ICONS = {R.id.iv_weixin, R.id.iv_weixin_circle, R.id.iv_qzone, R.id.iv_xinlang};

    public InviteFriendView(Context context, ScreenScale screenScale) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_invite_friend, this, true);
        for (int id : SHARE_ICONS) {
            View icon = findViewById(id);
            ViewGroup.LayoutParams params = icon.getLayoutParams();
            params.width = screenScale.scale(110);
            params.height = screenScale.scale(110);
            icon.setLayoutParams(params);
            icon.setVisibility(VISIBLE);
            icon.startAnimation(AnimationUtils.loadAnimation(context, R.anim.invite_friend_anim));
            icon.setOnClickListener(this);
        }
        findViewById(R.id.iv_close).setOnClickListener(this);
        // Clicks on the container outside the icons close the panel as well.
        findViewById(R.id.fm_container).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < SHARE_ICONS.length; i++) {
            if (v.getId() == SHARE_ICONS[i]) {
                EventBus.getDefault().post(new ShareEvent(i));
                return;
            }
        }
        // Posted before the panel is removed from its parent.
        EventBus.getDefault().post(new ShareEvent(4));
        ((ViewGroup) getParent()).removeView(this);
    }
}
