/*
 * Serializable bean for one registration record, generic in T, the type of its
 * registrationContent, plus flat link, merchant, payment and order fields. Two methods turn the
 * userRegisterStatus string into a display label and a tip. Both switch over the same twelve codes
 * and treat null and unknown codes differently. RegistrationContentBean describes one form item:
 * its type string is mapped to int codes for listing and display, and it nests image and option
 * beans. Its list of ImageUploadWrapper objects is transient and skipped by fastjson, so it
 * travels with neither kind of serialization.
 */
package com.brimemex.future.activity.registry.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * T is unbounded, so any type compiles. Java serialization only succeeds, however, if the object
 * held in registrationContent is itself Serializable.
 */
public class FormDetail<T> implements Serializable{

    /**
     * Boxed Long, Integer and Double fields may be null when unset. Unboxing such a null, for
     * example assigning getPayAmount() to a double, throws NullPointerException.
     */
    private Long linkId;
    private String linkName;
    private String linkType;
    private Integer registrationFormId;
    private String registrationFormTitle;
    private String gender;
    private Double payAmount;
    private Integer productQuantity;
    private Long userId;
    private Long userRegistrationId;
    private String linkCover;
    private String linkEventStartTime;
    private Long merchantId;
    private String merchantName;
    private String merchantPhone;
    /**
     * The only primitive field in this class, so it reads false when unset instead of null.
     */
    private boolean needAuditRegistration;
    private Long omsOrderId;
    private Long robotId;
    /**
     * Drives both status methods below, where it is matched as an exact, case-sensitive string.
     */
    private String userRegisterStatus;
    private Long closeOrderTime;
    /**
     * Typed by the class parameter T, so a raw FormDetail exposes it as Object.
     */
    private T registrationContent;

    public Long getLinkId() {
        return linkId;
    }

    public void setLinkId(Long linkId) {
        this.linkId = linkId;
    }

    public String getLinkName() {
        return linkName;
    }

    public void setLinkName(String linkName) {
        this.linkName = linkName;
    }

    public String getLinkType() {
        return linkType;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public Integer getRegistrationFormId() {
        return registrationFormId;
    }

    public void setRegistrationFormId(Integer registrationFormId) {
        this.registrationFormId = registrationFormId;
    }

    public String getRegistrationFormTitle() {
        return registrationFormTitle;
    }

    public void setRegistrationFormTitle(String registrationFormTitle) {
        this.registrationFormTitle = registrationFormTitle;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public Double getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(Double payAmount) {
        this.payAmount = payAmount;
    }

    public Integer getProductQuantity() {
        return productQuantity;
    }

    public void setProductQuantity(Integer productQuantity) {
        this.productQuantity = productQuantity;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getUserRegistrationId() {
        return userRegistrationId;
    }

    public void setUserRegistrationId(Long userRegistrationId) {
        this.userRegistrationId = userRegistrationId;
    }

    public String getLinkCover() {
        return linkCover;
    }

    public void setLinkCover(String linkCover) {
        this.linkCover = linkCover;
    }

    public String getLinkEventStartTime() {
        return linkEventStartTime;
    }

    public void setLinkEventStartTime(String linkEventStartTime) {
        this.linkEventStartTime = linkEventStartTime;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getMerchantPhone() {
        return merchantPhone;
    }

    public void setMerchantPhone(String merchantPhone) {
        this.merchantPhone = merchantPhone;
    }

    public boolean isNeedAuditRegistration() {
        return needAuditRegistration;
    }

    public void setNeedAuditRegistration(boolean needAuditRegistration) {
        this.needAuditRegistration = needAuditRegistration;
    }

    public Long getOmsOrderId() {
        return omsOrderId;
    }

    public void setOmsOrderId(Long omsOrderId) {
        this.omsOrderId = omsOrderId;
    }

    public Long getRobotId() {
        return robotId;
    }

    public void setRobotId(Long robotId) {
        this.robotId = robotId;
    }

    public String getUserRegisterStatus() {
        return userRegisterStatus;
    }

    public void setUserRegisterStatus(String userRegisterStatus) {
        this.userRegisterStatus = userRegisterStatus;
    }

    public Long getCloseOrderTime() {
        return closeOrderTime;
    }

    public void setCloseOrderTime(Long closeOrderTime) {
        this.closeOrderTime = closeOrderTime;
    }

    public T getRegistrationContent() {
        return registrationContent;
    }

    public void setRegistrationContent(T registrationContent) {
        this.registrationContent = registrationContent;
    }

    /**
     * 根据状态码获取表示状态的文字
     */
    public String getStatusNameByStatus(){
        // The null check is needed because a switch on a null String throws NullPointerException.
        // A null status gives null here, while any unlisted code gives "" from the default branch,
        // so callers can tell a missing status from an unknown one.
        if(userRegisterStatus == null) return null;
        // String switch cases compare with equals, so "cancel" or "CANCEL " matches no case and
        // falls to default.
        switch (userRegisterStatus){
            case "CANCEL":
                return "已取消";
            case "WAIT_USE":
                return "待使用";
            case "GROUP_ING":
                return "待成团";
            case "HIDDEN":
                return "已下架";
            case "INIT":
                return "待付款";
            case "WAIT_AUDIT":
                return "审核中";
            case "REJECT":
                return "已驳回";
            case "FINISH":
                return "已完成";
            case "GROUP_FAIL":
                return "成团失败";
            case "RETURN_ING":
                return "待退款";
            case "RETURN_FAIL":
                return "退款失败";
            case "RETURN_SUCCESS":
                return "已退款";
            // Reached for any code other than the twelve above, including an empty string.
            default:
                return "";
        }
    }

    /**
     * 根据状态获取提示语
     */
    public String getStatusTipByStatus(){
        // Uses the same guard and the same twelve codes as getStatusNameByStatus. A new status
        // needs a case in both methods, or one of them returns "" for it.
        if(userRegisterStatus == null) return null;
        switch (userRegisterStatus){
            case "CANCEL"://已取消
                return "期待与您的下次见面";
            case "WAIT_USE"://待使用
                return "恭喜您报名成功，请按时参加";
            case "GROUP_ING"://待成团
                return "报名成功，请等待活动拼成。赶快分享活动给好友一起上车！";
            // Returns "" just like default, so from the tip alone HIDDEN cannot be told from an
            // unknown code.
            case "HIDDEN"://已下架
                return "";
            case "INIT"://待付款
                return "报名成功，请及时付款，倒计时";
            case "WAIT_AUDIT"://审核中
                return "已提交报名信息，请等待主办方审核";
            case "REJECT"://已驳回
                return "报名审核不通过，请修改报名信息后重新提交";
            case "FINISH"://已完成
                return "恭喜您，活动已完成，有问题请及时联系客服";
            case "GROUP_FAIL"://成团失败
                return "活动未成团，下次再来吧";
            case "RETURN_ING"://待退款
                return "自动退款成功，将在1~7个工作日原路返回您的付款账户";
            case "RETURN_FAIL"://退款失败
                return "退款失败，请联系客服沟通。";
            case "RETURN_SUCCESS"://已退款
                return "退款已原路返回您的付款账户，请及时查收。期待与您的下次见面。";
            default:
                return "";
        }

    }

    /**
     * Static nested bean for one form item. getIntType and getShowType below turn its type string
     * into ints, and its style string is stored without checking.
     */
    public static class RegistrationContentBean implements Serializable {

        /**
         * done, index and required are primitives, so an unset item reads false, 0 and false.
         */
        private boolean done;
        private int index;
        private boolean required;
        private String style;
        private String text;
        private String title;
        private String type;
        /**
         * imageFiles is written with the bean by both serializers, unlike imageUploadWrappers
         * below.
         */
        private List<ImageFilesBean> imageFiles;
        private List<OptionsBean> options;
        /**
         * serialize = false keeps fastjson from writing this list, and transient keeps Java
         * serialization from writing it. A copy rebuilt from either form therefore has it as null,
         * and it must be filled again.
         */
        @JSONField(serialize = false)
        private transient List<ImageUploadWrapper> imageUploadWrappers;

        public List<ImageUploadWrapper> getImageUploadWrappers() {
            return imageUploadWrappers;
        }

        public void setImageUploadWrappers(List<ImageUploadWrapper> imageUploadWrappers) {
            this.imageUploadWrappers = imageUploadWrappers;
        }

        public boolean isDone() {
            return done;
        }

        public void setDone(boolean done) {
            this.done = done;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public boolean isRequired() {
            return required;
        }

        public void setRequired(boolean required) {
            this.required = required;
        }

        public String getStyle() {
            return style;
        }

        public void setStyle(String style) {
            this.style = style;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public List<ImageFilesBean> getImageFiles() {
            return imageFiles;
        }

        public void setImageFiles(List<ImageFilesBean> imageFiles) {
            this.imageFiles = imageFiles;
        }

        public List<OptionsBean> getOptions() {
            return options;
        }

        public void setOptions(List<OptionsBean> options) {
            this.options = options;
        }

        /**
         * These are compile-time String constants, which is what lets them serve as case labels in
         * the switches below.
         */
        public static final String TYPE_TEXT = "TEXT";
        public static final String TYPE_RADIO = "RADIO";
        public static final String TYPE_CHECK = "CHECK";
        public static final String TYPE_IMAGE = "IMAGE";
        public static final String TYPE_FILE = "FILE";

        /**
         * Codes 1 to 5 follow the order of the string constants. getIntType uses 0 for any other
         * type.
         */
        public static final int TYPE_TEXT_INT = 1;
        public static final int TYPE_RADIO_INT = 2;
        public static final int TYPE_CHECK_INT = 3;
        public static final int TYPE_IMAGE_INT = 4;
        public static final int TYPE_FILE_INT = 5;

        /**
         * getShowType returns only these two values.
         */
        public static final int TYPE_SHOW_TEXT = 1;
        public static final int TYPE_SHOW_IMAGE = 2;

        /**
         * Candidate values for style; the class itself stores style without checking it against
         * them.
         */
        public static final String STYLE_PHONE = "PHONE";
        public static final String STYLE_GENDER = "GENDER";
        public static final String STYLE_IDENTIFICATION = "IDENTIFICATION";
        public static final String STYLE_CUSTOM = "CUSTOM";

        public int getIntType() {
            // type must be non-null. Unlike the status methods there is no guard here, and a
            // String switch on null throws NullPointerException.
            switch (type){
                case TYPE_TEXT:
                    return TYPE_TEXT_INT;
                case TYPE_RADIO:
                    return TYPE_RADIO_INT;
                case TYPE_CHECK:
                    return TYPE_CHECK_INT;
                case TYPE_IMAGE:
                    return TYPE_IMAGE_INT;
                case TYPE_FILE:
                    return TYPE_FILE_INT;
            }
            // Reached when no case matched. For example, type "DATE" returns 0, a value outside
            // the 1 to 5 codes.
            return 0;
        }

        /**
         * Has the same non-null precondition as getIntType. Only "IMAGE" yields TYPE_SHOW_IMAGE
         * (2); "TEXT" and every other value, such as "RADIO", "CHECK" or "FILE", share the default
         * and yield TYPE_SHOW_TEXT (1).
         */
        public int getShowType(){
            switch (type){
                case TYPE_TEXT:
                // default sits beside the TEXT label so both fall into one return. Label order
                // does not affect which case matches.
                default:
                    return TYPE_SHOW_TEXT;
                case TYPE_IMAGE:
                    return TYPE_SHOW_IMAGE;
            }
        }


        /**
         * Must be Serializable for imageFiles to be written with the outer bean and for an
         * ImageUploadWrapper holding one to be written. height and width read 0 when unset.
         */
        public static class ImageFilesBean implements Serializable{

            private int height;
            private String name;
            private String url;
            private int width;

            public int getHeight() {
                return height;
            }

            public void setHeight(int height) {
                this.height = height;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public int getWidth() {
                return width;
            }

            public void setWidth(int width) {
                this.width = width;
            }
        }

        /**
         * One choice within an item. index and option read 0 and false when unset, and isOption
         * follows JavaBeans boolean naming for the option field.
         */
        public static class OptionsBean implements Serializable {

            private String description;
            private int index;
            private boolean option;

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public int getIndex() {
                return index;
            }

            public void setIndex(int index) {
                this.index = index;
            }

            public boolean isOption() {
                return option;
            }

            public void setOption(boolean option) {
                this.option = option;
            }
        }
    }
}
