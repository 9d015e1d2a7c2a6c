/*
 * Collects a list of FuncFactory entries and shows them together in one FuncBoard. The add methods
 * append entries in call order and return the builder for chaining; open() then builds the board
 * from that list once and shows it. Each share entry's onClick sets a platform on the caller's
 * ShareAction (or on a mini-program copy of its media), starts the share, dismisses the board and
 * logs a Report action whose KV list ends with a "type" entry naming the channel. Report and
 * delete entries instead dismiss the board and hand off to ReportActivity or the DeleteListener.
 */
package com.brimemex.future.marble.moudle.allFuture.share;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratelor.dls.marble.basesdk.utils.ClipboardUtils;
import com.bratelor.dls.marble.basesdk.utils.CollectionUtils;
import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.brimemex.future.marble.AHcommon.util.AHToastUtils;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.common.base.ActivityStarter;
import com.brimemex.future.marble.moudle.allFuture.common.report.KV;
import com.brimemex.future.marble.moudle.allFuture.common.report.Report;
import com.brimemex.future.marble.moudle.allFuture.report.ReportActivity;
import com.brimemex.future.marble.moudle.allFuture.share.factory.DeleteFactory;
import com.brimemex.future.marble.moudle.allFuture.share.factory.IMFactory;
import com.brimemex.future.marble.moudle.allFuture.share.factory.LinkFactory;
import com.brimemex.future.marble.moudle.allFuture.share.factory.PostFactory;
import com.brimemex.future.marble.moudle.allFuture.share.factory.QQFactory;
import com.brimemex.future.marble.moudle.allFuture.share.factory.QQZoneFactory;
import com.brimemex.future.marble.moudle.allFuture.share.factory.ReportFactory;
import com.brimemex.future.marble.moudle.allFuture.share.factory.SinaWeiboFactory;
import com.brimemex.future.marble.moudle.allFuture.share.factory.WXMiniProgramFactory;
import com.brimemex.future.marble.moudle.allFuture.share.factory.WeChatCircleFactory;
import com.brimemex.future.marble.moudle.allFuture.share.factory.WeChatFactory;
import com.brimemex.future.marble.moudle.allFuture.share.factory.WeChatMiniProgramFactory;
import com.brimemex.future.marble.moudle.allFuture.share.media.ShareMedia;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 功能View构建者
 */
public class FuncBuilder {

    /**
     * SHARE_PAGE_TYPE_DETAIL is matched case-insensitively against pageType in the "activity"
     * branch of the socialType switch, where it puts a post entry at the head of the list.
     */
    public static final String SHARE_PAGE_TYPE_DETAIL = "detail";
    public static final String SHARE_PAGE_TYPE_BOARD = "board";

    /**
     * Passed to FuncBoard and, in the report entry, cast to ActivityStarter, so when addReport is
     * used the context must implement ActivityStarter or the click throws ClassCastException.
     */
    private Context context;
    private FuncBoard mFuncBoard;
    /**
     * Entries in the order they appear on the board; group methods append several at once, so the
     * order of add calls decides the layout order.
     */
    private List<FuncFactory> mFuncFactories = new ArrayList<>();
    private Function1<FuncFactory, Unit> clickListener;

    public FuncBuilder(Context context) {
        this.context = context;
    }

    /**
     * 添加分享组
     */
    public FuncBuilder addShareGroup(ShareAction shareAction, String pageType, String actionType, KV... kvs) {
        // Appends five fixed entries (WeChat, WeChat circle, Weibo, QQ, QQ Zone) whatever the
        // content is.
        List<FuncFactory> shareFuncs = buildShareGroup(shareAction, pageType, actionType, kvs);
        mFuncFactories.addAll(shareFuncs);
        return this;
    }

    public FuncBuilder addShareGroupBySocialType(ShareAction shareAction, String socialType, String pageType,
            String actionType, KV... kvs) {
        // Which entries are appended depends on socialType; see the switch in the overloaded
        // buildShareGroup.
        List<FuncFactory> shareFuncs = buildShareGroup(shareAction, socialType, pageType, actionType, kvs);
        mFuncFactories.addAll(shareFuncs);
        return this;
    }

    public FuncBuilder addEventShareGroup(ShareAction shareAction, String socialType, String pageType,
            String actionType, KV... kvs) {
        // Always adds one mini-program entry, plus post and IM entries only when socialType is
        // exactly "EVENT".
        List<FuncFactory> shareFuncs = buildEventShareGroup(shareAction, socialType, pageType, actionType, kvs);
        mFuncFactories.addAll(shareFuncs);
        return this;
    }

    /**
     * 添加举报按钮
     */
    public FuncBuilder addReport(int module, long contentId, String reportTitle, String pageType, String actionType,
            KV... kvs) {
        // Keeps the base onClick behaviour, then dismisses the board, logs the action with the KVs
        // as given (no "type" entry is added, unlike the share entries) and opens ReportActivity.
        mFuncFactories.add(new ReportFactory() {
            @Override
            public void onClick(ImageView icon, TextView title, FuncBoard board) {
                super.onClick(icon, title, board);
                board.dismiss();
                Report.INSTANCE.addAction(pageType, actionType, kvs);
                ReportActivity.Companion.actionStart((ActivityStarter) context, module, contentId, reportTitle);
            }
        });
        return this;
    }

    /**
     * 添加删除按钮
     */
    public FuncBuilder addDelete(int module, long targetId, DeleteListener listener, String pageType, String actionType,
            KV... kvs) {
        // Dismisses the board before calling the listener; with a null listener the entry only
        // closes the board.
        mFuncFactories.add(new DeleteFactory() {
            @Override
            public void onClick(ImageView icon, TextView title, FuncBoard board) {
                super.onClick(icon, title, board);
                board.dismiss();

                if (listener != null) {
                    listener.deleteAction();
                }
            }
        });
        return this;
    }

    /**
     * 自定义添加功能
     */
    public FuncBuilder addFunc(FuncFactory funcFactory) {
        // A null entry is skipped, so callers can pass an optional entry without checking it
        // first.
        if (funcFactory != null) {
            mFuncFactories.add(funcFactory);
        }
        return this;
    }

    public void open() {
        // With no entries nothing is shown and mFuncBoard stays null.
        if (CollectionUtils.isEmpty(mFuncFactories)) {
            return;
        }

        // The board is built only on the first open() and reused afterwards; it receives the
        // listener value held at that moment.
        if (mFuncBoard == null) {
            mFuncBoard = new FuncBoard(context, mFuncFactories, clickListener);
            mFuncBoard.dismiss();
        }

        mFuncBoard.show();
    }

    /**
     * Must be called before the first open(); a board already built keeps the listener it was
     * given.
     */
    public FuncBuilder setClickListener(Function1<FuncFactory, Unit> clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    private void report(String pageType, String modelName, String type, KV... kvs) {
        // Copies kvs into an array one slot longer and puts the channel in the last slot; for
        // example two KVs plus type "wechat" give three params ending with ("type", "wechat"). The
        // caller's array is left as it was. kvs must not be null, since its length is read.
        KV[] params = Arrays.copyOf(kvs, kvs.length + 1);
        params[kvs.length] = new KV("type", type);
        Report.INSTANCE.addAction(pageType, modelName, params);
    }

    /**
     * 构建分享模块
     */
    private List<FuncFactory> buildShareGroup(ShareAction shareAction, final String pageType, final String actionType,
            KV... kvs) {
        // Every entry here calls setPlatform on the same shared shareAction before share(), so the
        // platform of the last clicked entry is the one left set on it.
        List<FuncFactory> list = new ArrayList<>();
        //微信
        list.add(new WeChatFactory() {
            @Override
            public void onClick(ImageView icon, TextView title, FuncBoard board) {
                shareAction.setPlatform(platformType());
                shareAction.share();
                board.dismiss();
                report(pageType, actionType, "wechat", kvs);
            }
        });

        //微信朋友圈
        list.add(new WeChatCircleFactory() {
            @Override
            public void onClick(ImageView icon, TextView title, FuncBoard board) {
                shareAction.setPlatform(platformType());
                shareAction.share();
                board.dismiss();
                report(pageType, actionType, "circles", kvs);
            }
        });

        //新浪微博
        list.add(new SinaWeiboFactory() {
            @Override
            public void onClick(ImageView icon, TextView title, FuncBoard board) {
                shareAction.setPlatform(platformType());
                shareAction.share();
                board.dismiss();

                report(pageType, actionType, "weibo", kvs);
            }
        });

        //qq
        list.add(new QQFactory() {
            @Override
            public void onClick(ImageView icon, TextView title, FuncBoard board) {
                shareAction.setPlatform(platformType());
                shareAction.share();
                board.dismiss();

                report(pageType, actionType, "QQ", kvs);
            }
        });

        //qq空间
        list.add(new QQZoneFactory() {
            @Override
            public void onClick(ImageView icon, TextView title, FuncBoard board) {
                // In this group only the QQ Zone entry checks the review status; when blocked it
                // returns before dismiss, so the board stays open and nothing is logged.
                if (checkShareStatus(shareAction)) return;
                shareAction.setPlatform(platformType());
                shareAction.share();
                board.dismiss();

                report(pageType, actionType, "QQZone", kvs);
            }
        });

        return list;
    }

    /**
     * 按社交类型构建分享模块
     */
    private List<FuncFactory> buildShareGroup(ShareAction shareAction, String socialType, final String pageType,
            final String actionType, KV... kvs) {
        //普通微信
        WeChatFactory wechatFactory = new WeChatFactory() {
            @Override
            public void onClick(ImageView icon, TextView title, FuncBoard board) {
                shareAction.setPlatform(platformType());
                shareAction.share();
                board.dismiss();
                report(pageType, actionType, "wechat", kvs);
            }
        };

        //微信小程序
        WeChatMiniProgramFactory wxMiniProgramFactory = new WeChatMiniProgramFactory() {
            @Override
            public void onClick(ImageView icon, TextView title, FuncBoard board) {
                // A blocked status returns early: a toast is shown, the board stays open, and no
                // share or report happens.
                if (checkShareStatus(shareAction)) return;
                //自己定义特定的小程序分享样式
                ShareMedia shareMedia = (ShareMedia) shareAction.getShareMedia().clone();
                // The type is changed on the clone, not on the media held by shareAction, so
                // entries that share through shareAction keep the original type; the clone is sent
                // through a new ShareAction with this entry's platform. The report type is
                // "wechat", the same as the plain WeChat entry.
                shareMedia.setType(ShareMedia.TYPE.MINI_PROGRAM);
                ShareAction miniProgramAction = new ShareAction(shareMedia);
                miniProgramAction.setPlatform(platformType());
                miniProgramAction.share();
                board.dismiss();
                report(pageType, actionType, "wechat", kvs);
            }
        };

        //微信朋友圈
        WeChatCircleFactory wechatCircleFactory = new WeChatCircleFactory() {
            @Override
            public void onClick(ImageView icon, TextView title, FuncBoard board) {
                shareAction.setPlatform(platformType());
                shareAction.share();
                board.dismiss();

                report(pageType, actionType, "circles", kvs);
            }
        };

        //新浪微博
        SinaWeiboFactory sinaFactory = new SinaWeiboFactory() {
            @Override
            public void onClick(ImageView icon, TextView title, FuncBoard board) {
                shareAction.setPlatform(platformType());
                shareAction.share();
                board.dismiss();
                report(pageType, actionType, "weibo", kvs);
            }
        };
        //qq
        QQFactory qqFactory = new QQFactory() {
            @Override
            public void onClick(ImageView icon, TextView title, FuncBoard board) {
                shareAction.setPlatform(platformType());
                shareAction.share();
                board.dismiss();
                report(pageType, actionType, "QQ", kvs);
            }
        };
        //qq空间
        QQZoneFactory qqZoneFactory = new QQZoneFactory() {
            @Override
            public void onClick(ImageView icon, TextView title, FuncBoard board) {
                if (checkShareStatus(shareAction)) return;

                shareAction.setPlatform(platformType());
                shareAction.share();
                board.dismiss();
                report(pageType, actionType, "QQZone", kvs);
            }
        };
        //微信小程序（未加入列表）
        WXMiniProgramFactory miniProgramFactory = new WXMiniProgramFactory() {
            @Override
            public void onClick(ImageView icon, TextView title, FuncBoard board) {
                if (checkShareStatus(shareAction)) return;
                //自己定义特定的小程序分享样式
                ShareMedia shareMedia = (ShareMedia) shareAction.getShareMedia().clone();
                shareMedia.setType(ShareMedia.TYPE.MINI_PROGRAM);
                ShareAction miniProgramAction = new ShareAction(shareMedia);
                miniProgramAction.setPlatform(platformType());
                miniProgramAction.share();
                board.dismiss();
                report(pageType, actionType, "MiniProgram", kvs);
            }
        };

        PostFactory postFactory = new PostFactory();

        LinkFactory linkFactory = new LinkFactory() {
            @Override
            public void onClick(ImageView icon, TextView title, FuncBoard board) {
                // Copies the media URL to the clipboard instead of going through a platform
                // handler, shows a success toast and logs type "shareLink".
                ClipboardUtils.setClipboardContent(shareAction.getShareMedia().getUrl());
                AHToastUtils.showToast(ResUtils.getString(R.string.copySuccess));
                board.dismiss();
                report(pageType, actionType, "shareLink", kvs);
            }
        };

        List<FuncFactory> list = new ArrayList<>();
        // All entries are built first, then a subset is picked by socialType; a null socialType
        // throws NullPointerException here. Example: "activity" with pageType "Detail" gives seven
        // entries with post first; "redPacket" and "node" give six starting with the mini program;
        // any other value gives six starting with plain WeChat. Each list ends with the link
        // entry.
        switch (socialType) {
            case "activity":
                if (SHARE_PAGE_TYPE_DETAIL.equalsIgnoreCase(pageType)) {
                    list.add(postFactory);
                }
                list.add(wxMiniProgramFactory);
                list.add(wechatCircleFactory);
                list.add(sinaFactory);
                list.add(qqFactory);
                list.add(qqZoneFactory);
                list.add(linkFactory);
                break;
            case "redPacket":
            case "node":
                list.add(wxMiniProgramFactory);
                list.add(wechatCircleFactory);
                list.add(sinaFactory);
                list.add(qqFactory);
                list.add(qqZoneFactory);
                list.add(linkFactory);
                break;
            default:
                list.add(wechatFactory);
                list.add(wechatCircleFactory);
                list.add(sinaFactory);
                list.add(qqFactory);
                list.add(qqZoneFactory);
                list.add(linkFactory);
                break;
        }

        return list;
    }

    /**
     * 构建活动分享模块
     * type为EVENT时追加发帖和活动好友
     */
    private List<FuncFactory> buildEventShareGroup(final ShareAction shareAction, String type, final String pageType,
            final String actionType, KV... kvs) {
        //分享至活动好友
        IMFactory imFactory = new IMFactory();
        //微信小程序
        WeChatMiniProgramFactory miniProgramFactory = new WeChatMiniProgramFactory() {
            @Override
            public void onClick(ImageView icon, TextView title, FuncBoard board) {
                if (checkShareStatus(shareAction)) return;
                //自己定义特定的小程序分享样式
                ShareMedia shareMedia = (ShareMedia) shareAction.getShareMedia().clone();
                shareMedia.setType(ShareMedia.TYPE.MINI_PROGRAM);
                ShareAction miniProgramAction = new ShareAction(shareMedia);
                miniProgramAction.setPlatform(platformType());
                miniProgramAction.share();
                board.dismiss();
                report(pageType, actionType, "wechat", kvs);
            }
        };

        PostFactory postFactory = new PostFactory();

        LinkFactory linkFactory = new LinkFactory() {
            @Override
            public void onClick(ImageView icon, TextView title, FuncBoard board) {
                ClipboardUtils.setClipboardContent(shareAction.getShareMedia().getUrl());
                AHToastUtils.showToast(ResUtils.getString(R.string.copySuccess));
                board.dismiss();
                report(pageType, actionType, "shareLink", kvs);
            }
        };

        List<FuncFactory> list = new ArrayList<>();
        // The mini-program entry always comes first; the list has one entry unless type is
        // "EVENT", in which case it has three.
        list.add(miniProgramFactory);

        // Exact, case-sensitive match. PostFactory and IMFactory are added without overrides, so
        // their click behaviour comes from those classes.
        if ("EVENT".equals(type)) {
            list.add(postFactory);
            list.add(imFactory);
        }

        return list;
    }

    /**
     * true  需要提示，拦截
     */
    private boolean checkShareStatus(ShareAction shareAction) {
        // Returns true, after showing a toast, when the media status is "IGNORE" or "WAIT"; any
        // other status, null included, returns false and lets the share go on. Callers return at
        // once on true.
        String status = shareAction.getShareMedia().getStatus();
        if ("IGNORE".equals(status) || "WAIT".equals(status)) {
            AHToastUtils.showToast("请耐心等待审核通过后再分享哦");
            return true;
        }
        return false;
    }
}
