/*
 * Shared constants for the app: intent extra keys and request codes, channel identifiers,
 * enumerations for user profile, following and reminders, gold-task codes, search-suggestion
 * types, text limits and two in-app page links. Most fields are compile-time constants, but a few
 * are plain mutable statics whose values are shared by every caller in the process. A static
 * initializer runs once, when the class loads, and fills CUSTOM_REMINDS with one CustomRemind for
 * each reminder type, paired with its display name.
 */
package com.brimemex.future.marble.moudle.allFuture.common.constant;

import com.brimemex.future.marble.moudle.allFuture.common.bean.CustomRemind;

import java.util.ArrayList;
import java.util.List;

public class Constant {

    /**
     * Extra keys are matched by string, so the sender and the receiver of an intent must use the
     * same constant for a value to arrive.
     */
    public static final String INTENT_PARAM_1 = "intent_param_1";
    public static final String INTENT_PARAM_2 = "intent_param_2";
    public static final String INTENT_PARAM_3 = "intent_param_3";
    public static final String INTENT_PARAM_4 = "intent_param_4";
    public static final String INTENT_PARAM_5 = "intent_param_5";
    public static final String INTENT_PARAM_6 = "intent_param_6";
    public static final String INTENT_PARAM_7 = "intent_param_7";
    public static final String INTENT_PARAM_8 = "intent_param_8";
    public static final String INTENT_PARAM_9 = "intent_param_9";
    public static final String INTENT_PARAM_RESULT = "intent_param_result";

    /**
     * Request codes need to stay distinct from one another so that a returned result can be
     * matched to the request that started it.
     */
    public static final int INTENT_REQUEST_POST_DETAIL = 1;
    public static final int INTENT_REQUEST_CATEGORY = 101;
    public static final int INTENT_REQUEST_RICH_EDITOR = 12311;

    // channel
    public static final String CHANNEL_FESTIVAL = "festival";
    public static final String CHANNEL_CONCERT = "concert";
    public static final String CHANNEL_VARIETY = "variety";
    public static final String CHANNEL_GAME = "game";
    public static final String CHANNEL_STAR_CALENDAR = "starCalendar";

//######################################################################################################################
    //region user info

    public static final String CUSTOM_GENDER_SECRET = "SECRET";
    public static final String CUSTOM_GENDER_MALE = "MALE";
    public static final String CUSTOM_GENDER_FEMALE = "FEMALE";

    /**
     * Attention target codes run from 0 to 4, one code for each kind of followed entity.
     */
    public static final int CUSTOM_ATTENTION_TYPE_USER = 0;
    public static final int CUSTOM_ATTENTION_TYPE_STAR = 1;
    public static final int CUSTOM_ATTENTION_TYPE_BRAND = 2;
    public static final int CUSTOM_ATTENTION_TYPE_TEAM = 3;
    public static final int CUSTOM_ATTENTION_TYPE_VENUE = 4;

    /**
     * Relation codes 0 to 3 describe the follow state between two users, and shielding is a
     * separate state from the follow states.
     */
    public static final int CUSTOM_RELATION_TYPE_CANCEL_FOLLOW = 0;
    public static final int CUSTOM_RELATION_TYPE_CONFIRM_FOLLOW = 1;
    public static final int CUSTOM_RELATION_TYPE_MUTUAL_FOLLOW = 2;
    public static final int CUSTOM_RELATION_TYPE_SHIELD = 3;

    public static final int CUSTOM_FOLLOW_TYPE_USER = 0;
    public static final int CUSTOM_FOLLOW_TYPE_OTHER = 1;

    public static final int CUSTOM_TYPE_FOLLOW = 0;
    public static final int CUSTOM_TYPE_FANS = 1;

    /**
     * Reminder type codes 1 to 3 pair by position with the names below; the static block uses
     * these pairs to build CUSTOM_REMINDS.
     */
    public static final int CUSTOM_REMIND_TYPE_REMIND = 1;
    public static final int CUSTOM_REMIND_TYPE_BIRTHDAY = 2;
    public static final int CUSTOM_REMIND_TYPE_ANNIVERSARY = 3;
    public static final String CUSTOM_REMIND_NAME_REMIND = "提醒";
    public static final String CUSTOM_REMIND_NAME_BIRTHDAY = "生日";
    public static final String CUSTOM_REMIND_NAME_ANNIVERSARY = "纪念日";

    /**
     * Task state codes start at 1, so a zero value matches none of the three states.
     */
    public static final int CUSTOM_GOLD_TASK_STATE_NOT_TAKE = 1;// 未领取
    public static final int CUSTOM_GOLD_TASK_STATE_UNFINISHED = 2;//  去完善
    public static final int CUSTOM_GOLD_TASK_STATE_HAVE_TAKE = 3;// 已领取

    public static final int CUSTOM_GOLD_TASK_REMIND = 1;// 推送提醒
    public static final int CUSTOM_GOLD_TASK_AVATAR = 2;// 头像
    public static final int CUSTOM_GOLD_TASK_NAME = 3;// 昵称
    public static final int CUSTOM_GOLD_TASK_WECHAT = 4;// 绑定微信
    public static final int CUSTOM_SIGN_IN_TYPE = 4;// 签到
    public static final int CUSTOM_ALREADY_SIGN_IN_STATUS = 1;// 已签到


    /**
     * The reference is final but the ArrayList is mutable, so all users of the class share the
     * same three entries and see any change made to them.
     */
    public static final List<CustomRemind> CUSTOM_REMINDS = new ArrayList<>();

    static {
        // Entries are added in type order, so index 0 holds type 1, index 1 holds type 2 and index
        // 2 holds type 3, which makes the index equal to type minus 1.
        CustomRemind remind = new CustomRemind(CUSTOM_REMIND_TYPE_REMIND, CUSTOM_REMIND_NAME_REMIND);
        CustomRemind birthday = new CustomRemind(CUSTOM_REMIND_TYPE_BIRTHDAY, CUSTOM_REMIND_NAME_BIRTHDAY);
        CustomRemind anniversary = new CustomRemind(CUSTOM_REMIND_TYPE_ANNIVERSARY, CUSTOM_REMIND_NAME_ANNIVERSARY);
        CUSTOM_REMINDS.add(remind);
        CUSTOM_REMINDS.add(birthday);
        CUSTOM_REMINDS.add(anniversary);
    }

    //endregion
//######################################################################################################################
    ///region sug
    /**
     * 地图活动类型
     */
    public static final String NODE_TYPE_SITE = "site";
    /**
     * 包含人的类型
     */
    public static final String NODE_TYPE_PERSON = "figure";

    /**
     * SUG_RESULT_TYPE_FIGURE has the same value as NODE_TYPE_PERSON, so a string comparison
     * against "figure" matches both constants.
     */
    public static final String SUG_RESULT_TYPE_FIGURE = "figure";
    public static final String SUG_RESULT_TYPE_ACTIVITY = "activity";

    public static final int POST_TITLE_TEXT_SIZE_LIMIT = 50;// 帖子标题字数限制
    public static final int COMMENT_TEXT_SIZE_LIMIT = 3500;// 评论字数限制

    /**
     * Country calling code stored as digits only, with no leading plus sign.
     */
    public static final String CHINA_NATION_CODE = "86";

    /**
     * These request codes are not final, so they can be reassigned at runtime and every reader
     * then sees the new value.
     */
    public static int REQUEST_ADDRESS = 123;
    public static int REQUEST_TAG = 321;

    /**
     * Process-wide mutable flag that starts as false; any class can set or read it, and nothing
     * here synchronizes that access.
     */
    public static boolean modifyFavor = false;

    /**
     * Links use the allfuture scheme, and the pageType query parameter selects which page opens.
     */
    public static String RED_PACKET_INCOME = "allfuture:///webSite?pageType=redPacketIncome";

    public static String RED_PACKET = "allfuture:///webSite?pageType=redPacket";
    //endregion
//######################################################################################################################

}
