/*
 * Holds startup state: flags for login, dog existence, walking, maintenance and forced update, an
 * unread notice count, three URL templates, and nested NewestVersion and InitWalkData objects.
 * Every flag and the count are Strings, so callers must parse or compare the text themselves. The
 * three constants are names that match the URL fields, for use as keys when those values are
 * stored elsewhere. Every field is package-private and null until set.
 */
package com.sylerix.staffy.walkthedog.model;

import com.sylerix.staffy.walkthedog.model.BaseModel.InitWalkData;
import com.sylerix.staffy.walkthedog.model.BaseModel.NewestVersion;

public class Init {
    /**
     * Each constant's text equals the name of a field below, e.g. IMAGE_URL_DEFINE is
     * "imageUrlDefine".
     */
    public static final String IMAGE_URL_DEFINE = "imageUrlDefine";
    public static final String IMAGE_UPLOAD_URL_DEFINE = "imageUploadUrlDefine";
    public static final String  INVITATION_URL_DEFINE = "invitationUrlDefine";
    /**
     * Yes/no state is kept as text; this class does not fix the accepted values.
     */
    String isLogin;
    String isDogExist;
    String isWalking;
    String invitationUrlDefine;
    String noticeUnReadCount;
    String isMaintenance;
    String isForce;
    String imageUrlDefine;
    String imageUploadUrlDefine;

    /**
     * Returns walkingData, which is declared further down next to newestVersion.
     */
    public InitWalkData getWalkingData() {
        return walkingData;
    }

    public void setWalkingData(InitWalkData walkingData) {
        this.walkingData = walkingData;
    }

    public String getInvitationUrlDefine() {
        return invitationUrlDefine;
    }

    public void setInvitationUrlDefine(String invitationUrlDefine) {
        this.invitationUrlDefine = invitationUrlDefine;
    }

    public String getNoticeUnReadCount() {
        return noticeUnReadCount;
    }

    public void setNoticeUnReadCount(String noticeUnReadCount) {
        this.noticeUnReadCount = noticeUnReadCount;
    }

    public String getIsMaintenance() {
        return isMaintenance;
    }

    public void setIsMaintenance(String isMaintenance) {
        this.isMaintenance = isMaintenance;
    }

    public String getIsForce() {
        return isForce;
    }

    public void setIsForce(String isForce) {
        this.isForce = isForce;
    }

    public NewestVersion getNewestVersion() {
        return newestVersion;
    }

    public void setNewestVersion(NewestVersion newestVersion) {
        this.newestVersion = newestVersion;
    }

    /**
     * The two nested objects are declared here, after their accessors, and are null until set.
     */
    NewestVersion newestVersion;
    InitWalkData walkingData;

    public String getImageUrlDefine() {
        return imageUrlDefine;
    }

    public void setImageUrlDefine(String imageUrlDefine) {
        this.imageUrlDefine = imageUrlDefine;
    }

    public String getImageUploadUrlDefine() {
        return imageUploadUrlDefine;
    }

    public void setImageUploadUrlDefine(String imageUploadUrlDefine) {
        this.imageUploadUrlDefine = imageUploadUrlDefine;
    }


    public String getIsLogin() {
        return isLogin;
    }

    public void setIsLogin(String isLogin) {
        this.isLogin = isLogin;
    }

    public String getIsDogExist() {
        return isDogExist;
    }

    public void setIsDogExist(String isDogExist) {
        this.isDogExist = isDogExist;
    }

    public String getIsWalking() {
        return isWalking;
    }

    public void setIsWalking(String isWalking) {
        this.isWalking = isWalking;
    }
}
