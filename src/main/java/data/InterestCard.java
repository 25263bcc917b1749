/*
 * Holds one user card for a favorites-style list: thumbnail address, user ID, nickname, card type,
 * a day-count string, job, body style and stature, plus one flag for whether the user was already
 * shown and one like flag. It is a plain bean whose accessors store and return values unchanged.
 */
package data;

import function.tournament.fragment.FavoriteCardListFragment;

public class InterestCard {
    /**
     * No field has an initializer, so the strings and cardType stay null and both flags stay false
     * until their setters run.
     */
    String thumbnailUrl;
    String userId;
    boolean   isAlreadyShow;    //보여준 유저인지
    String nickname;
    /**
     * The card type reuses the enum nested in FavoriteCardListFragment, which ties this data class
     * to that fragment.
     */
    FavoriteCardListFragment.CARD_TYPE cardType;
    String dday;
    boolean     isLikeYou;

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getBodyStyle() {
        return bodyStyle;
    }

    public void setBodyStyle(String bodyStyle) {
        this.bodyStyle = bodyStyle;
    }

    public String getStature() {
        return stature;
    }

    public void setStature(String stature) {
        this.stature = stature;
    }

    /**
     * Declared below their accessors, which has no effect on them; all three stay null until set.
     */
    String job;
    String bodyStyle;
    String stature;

    public FavoriteCardListFragment.CARD_TYPE getCardType() {
        return cardType;
    }

    public void setCardType(FavoriteCardListFragment.CARD_TYPE cardType) {
        this.cardType = cardType;
    }


    public boolean isLikeYou() {
        return isLikeYou;
    }

    public void setLikeYou(boolean likeYou) {
        isLikeYou = likeYou;
    }


    public String getDday() {
        return dday;
    }

    public void setDday(String dday) {
        this.dday = dday;
    }


    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public boolean isAlreadyShow() {
        return isAlreadyShow;
    }

    public void setAlreadyShow(boolean alreadyShow) {
        isAlreadyShow = alreadyShow;
    }


    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
