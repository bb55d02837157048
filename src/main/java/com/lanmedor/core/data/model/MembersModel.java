/*
 * A user as the server sends it. Utility.getCurrentUserObject builds one from stored JSON and
 * fills in userId when it is missing.
 */
package com.lanmedor.core.data.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class MembersModel implements Serializable {
    /**
     * Can be null in a parsed model. getCurrentUserObject fills it from the "genu_user"
     * preference.
     */
    @SerializedName("user_id")
    private String userId;
    private String nickname;
    private String bio;
    @SerializedName("profile_image")
    private String profileImage;
    /**
     * The field is isAvatar and the getter is isAvatar(). The JSON key is "is_avatar".
     */
    @SerializedName("is_avatar")
    private boolean isAvatar;
    private BrandModel brand;

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public String getBio() { return bio; }
    public String getProfileImage() { return profileImage; }
    public boolean isAvatar() { return isAvatar; }
    public BrandModel getBrand() { return brand; }
    public void setBrand(BrandModel brand) { this.brand = brand; }
}
