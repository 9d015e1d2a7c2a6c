package com.brimemex.future.marble.moudle.allFuture.mine.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.brimemex.future.marble.R;

/**
 * The follow toggle of user, channel and tag rows: "关注" until followed, then "已关注" (or the text a
 * caller gives). It only shows the state; callers flip it with setFollow once their request succeeds.
 */
public class FollowButton extends AppCompatTextView {

    private boolean isFollow;

    public FollowButton(Context context) {
        this(context, null);
    }

    public FollowButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.drawable.follow_button_bg);
        setTextColor(getResources().getColorStateList(R.color.follow_button_text));
        setFollow(false);
    }

    public boolean isFollow() {
        return isFollow;
    }

    public void setFollow(boolean follow) {
        setFollow(follow, getContext().getString(follow ? R.string.already_follow : R.string.follow));
    }

    public void setFollow(boolean follow, String text) {
        isFollow = follow;
        // The selected state picks the followed background and text colour.
        setSelected(follow);
        setText(text);
    }
}
