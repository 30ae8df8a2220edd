/*
 * Holds the logged-in account: credentials (token, token secret, uid, level), profile fields,
 * quota strings and two nested image models. The credential setters are package-private, so only
 * code in this package can change them, while profile fields have public setters. update refreshes
 * the profile from another instance but leaves the credentials untouched. Both nested classes
 * implement Parcelable by writing and reading their fields in one fixed order, and
 * UserOperationImage is also Serializable.
 */
package com.calterio.core.login.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * description 这里是登陆账户信息的Model
 */
public class UniLoginAccountModelItem {
    private String mToken;
    private String mTokenSecret;
    /**
     * Starts as "" so getUid returns an empty string, not null, before a uid is set.
     */
    private String mUid = "";
    private String mUname;
    private String mHeader;
    private String mLevel;
    private int gender;
    private String birthday;
    private String city;
    private String introduce;
    private String backgroundImage;
    private String mddId;
    private String mddName;
    /**
     * Stored as an int flag; isRegister() treats only 1 as true.
     */
    private int isRegister;

    private int status;

    private String statusUrl;

    private UserOperationImage operationImage;

    private OperateImageInfoModel operateImageInfo;

    /**
     * Defaults to 0, so isBang() is false until the flag is set to 1.
     */
    private int bang = 0;

    private String used;
    private String total;

    public UserOperationImage getOperationImage() {
        return operationImage;
    }

    public void setOperationImage(UserOperationImage operationImage) {
        this.operationImage = operationImage;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    /**
     * Any value other than 1 counts as false.
     */
    public boolean isBang() {
        return bang == 1;
    }

    public void setBang(int bang) {
        this.bang = bang;
    }

    public String getToken() {
        return mToken;
    }

    /**
     * Package-private, like setUid, setLevel and setTokenSecret, so credentials can only be set
     * from this package.
     */
    void setToken(String token) {
        mToken = token;
    }

    public String getUid() {
        return mUid;
    }

    void setUid(String uid) {
        mUid = uid;
    }

    public String getHeader() {
        return mHeader;
    }

    public void setHeader(String header) {
        mHeader = header;
    }

    public String getLevel() {
        return mLevel;
    }

    void setLevel(String level) {
        mLevel = level;
    }

    public String getTokenSecret() {
        return mTokenSecret;
    }

    void setTokenSecret(String tokenSecret) {
        mTokenSecret = tokenSecret;
    }

    public String getUname() {
        return mUname;
    }

    /**
     * Stores into mUname, the field that getUname returns.
     */
    public void setName(String uname) {
        mUname = uname;
    }

    public String getMddId() {
        return mddId;
    }

    public void setMddId(String mddId) {
        this.mddId = mddId;
    }

    public String getMddName() {
        return mddName;
    }

    public void setMddName(String mddName) {
        this.mddName = mddName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public boolean isRegister() {
        return isRegister == 1;
    }

    public void setIsRegister(int isRegister) {
        this.isRegister = isRegister;
    }

    /**
     * Image descriptor read from JSON, where img_url maps onto imgUrl; it can be passed between
     * Android components as a Parcelable or serialized.
     */
    public static class UserOperationImage implements Parcelable, Serializable {
        @SerializedName("img_url")
        private String imgUrl;
        private int width;
        private int height;

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String url) {
            this.imgUrl = url;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order is width, height, then imgUrl; the Parcel constructor must read in
            // exactly this order or the fields get mixed up.
            dest.writeInt(this.width);
            dest.writeInt(this.height);
            dest.writeString(this.imgUrl);
        }

        public UserOperationImage() {
        }

        protected UserOperationImage(Parcel in) {
            this.width = in.readInt();
            this.height = in.readInt();
            this.imgUrl = in.readString();
        }

        /**
         * Android looks up this static CREATOR field to rebuild instances from a Parcel.
         */
        public static final Parcelable.Creator<UserOperationImage> CREATOR = new Parcelable.Creator<UserOperationImage>() {
            @Override
            public UserOperationImage createFromParcel(Parcel source) {
                return new UserOperationImage(source);
            }

            @Override
            public UserOperationImage[] newArray(int size) {
                return new UserOperationImage[size];
            }
        };


    }

    /**
     * Operation banner data whose JSON keys tip_content and jump_url map onto camel-case fields;
     * it nests a UserOperationImage.
     */
    public static class OperateImageInfoModel implements Parcelable {
        private String name;
        private String tip;
        @SerializedName("tip_content")
        private String tipContent;
        @SerializedName("jump_url")
        private String jumpUrl;
        private UserOperationImage image;

        public UserOperationImage getImage() {
            return image;
        }

        public void setImage(UserOperationImage image) {
            this.image = image;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTip() {
            return tip;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }

        public String getTipContent() {
            return tipContent;
        }

        public void setTipContent(String tipContent) {
            this.tipContent = tipContent;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The four strings go first and the nested image last, and the constructor below
            // mirrors this order.
            dest.writeString(this.name);
            dest.writeString(this.tip);
            dest.writeString(this.tipContent);
            dest.writeString(this.jumpUrl);
            // A null image is allowed; writeParcelable records the null and readParcelable returns
            // null for it.
            dest.writeParcelable(this.image, flags);
        }

        public OperateImageInfoModel() {
        }

        protected OperateImageInfoModel(Parcel in) {
            this.name = in.readString();
            this.tip = in.readString();
            this.tipContent = in.readString();
            this.jumpUrl = in.readString();
            // UserOperationImage's class loader is passed so its CREATOR can be found when the
            // nested object is read.
            this.image = in.readParcelable(UserOperationImage.class.getClassLoader());
        }

        public static final Parcelable.Creator<OperateImageInfoModel> CREATOR = new Parcelable.Creator<OperateImageInfoModel>() {
            @Override
            public OperateImageInfoModel createFromParcel(Parcel source) {
                return new OperateImageInfoModel(source);
            }

            @Override
            public OperateImageInfoModel[] newArray(int size) {
                return new OperateImageInfoModel[size];
            }
        };
    }

    public OperateImageInfoModel getOperateImageInfo() {
        return operateImageInfo;
    }

    public void setOperateImageInfo(OperateImageInfoModel operateImageInfo) {
        this.operateImageInfo = operateImageInfo;
    }

    public String getStatusUrl() {
        return statusUrl;
    }

    public void setStatusUrl(String statusUrl) {
        this.statusUrl = statusUrl;
    }

    public String getUsed() {
        return used;
    }

    public void setUsed(String used) {
        this.used = used;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    /**
     * Pairs each option with an int code and a display label; the gender field here is a plain
     * int, and nothing in this class converts it to this enum.
     */
    public enum Gender {
        MALE(1, "男"), FEMALE(0, "女"), SECRET(2, "保密"), UNSET(3, "未设置");
        public int code;
        public String name;

        Gender(int code, String name) {
            this.code = code;
            this.name = name;
        }
    }

    /**
     * Copies only the profile and status fields; token, secret, uid, level, mdd, isRegister, bang,
     * used and total are kept. The image models are shared by reference, not cloned, so later
     * changes to them in model show up here too.
     */
    public void update(UniLoginAccountModelItem model) {
        mUname = model.getUname();
        mHeader = model.getHeader();
        gender = model.getGender();
        birthday = model.getBirthday();
        city = model.getCity();
        introduce = model.getIntroduce();
        backgroundImage = model.getBackgroundImage();
        status = model.status;
        statusUrl = model.statusUrl;
        operateImageInfo = model.getOperateImageInfo();
        operationImage = model.getOperationImage();
    }
}
