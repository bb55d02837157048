/*
 * A community as the server sends it: its id, handle, pictures, colours, brand and numeric type,
 * plus lists of chats and filtered loops.
 */
package com.lanmedor.core.data.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.ArrayList;

public class CommunityModel implements Serializable {
    @SerializedName("community_id")
    private String communityId;
    private String handle;
    private String dp;
    @SerializedName("dp_s")
    private String dpS;
    /**
     * Defaults to "", so the name is non-null unless JSON or a caller sets null.
     */
    private String name = "";
    @SerializedName("color_code")
    private String colorCode;
    @SerializedName("text_color_code")
    private String textColorCode;
    private BrandModel brand;
    /**
     * The server's community type code. CommunityType gives 2 for a private community, and 0 means
     * the key was absent.
     */
    private int type;
    /**
     * Both lists start empty, so a new model or one parsed from JSON without these keys has
     * non-null lists. A JSON null can still replace them.
     */
    private ArrayList<RepostDestinationsModel> chats = new ArrayList<>();
    /**
     * No annotation, so the JSON key is "filteredLoops" rather than snake_case.
     */
    private ArrayList<LoopsModel> filteredLoops = new ArrayList<>();

    public String getCommunityId() { return communityId; }
    public void setCommunityId(String communityId) { this.communityId = communityId; }
    public String getHandle() { return handle; }
    public String getDp() { return dp; }
    public String getDpS() { return dpS; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getColorCode() { return colorCode; }
    public String getTextColorCode() { return textColorCode; }
    public BrandModel getBrand() { return brand; }
    public void setBrand(BrandModel brand) { this.brand = brand; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public ArrayList<RepostDestinationsModel> getChats() { return chats; }
    public ArrayList<LoopsModel> getFilteredLoops() { return filteredLoops; }
}
