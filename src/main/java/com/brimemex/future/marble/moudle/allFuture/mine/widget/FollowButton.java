package com.brimemex.future.marble.moudle.allFuture.mine.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.brimemex.future.marble.R;

/**
 * The follow button of user, channel and node rows: shows "关注" or "已关注" (or the given text) and
 * keeps the state that the callers read back before they send a follow or an unfollow.
 */
public class FollowButton extends AppCompatTextView {

    private boolean follow;

    public FollowButton(Context context) {
        this(context, null);
    }

    public FollowButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setFollow(false);
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        setFollow(follow, getContext().getString(follow ? R.string.already_follow : R.string.follow));
    }

    public void setFollow(boolean follow, String text) {
        this.follow = follow;
        setSelected(follow);
        setText(text);
        // followed: grey on light grey; not followed: white on green
        setTextColor(follow ? Color.parseColor("#666666") : Color.WHITE);
        setBackgroundColor(follow ? Color.parseColor("#EEEEEE") : Color.parseColor("#1DB88E"));
    }
}
