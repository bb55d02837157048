/*
 * Brand attached to a member or community, filled from JSON by Gson. brand_id maps to brandId, and
 * name and logo map under their own names.
 */
package com.lanmedor.core.data.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class BrandModel implements Serializable {
    @SerializedName("brand_id")
    private int brandId;
    private String name;
    private String logo;

    public int getBrandId() { return brandId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getLogo() { return logo; }
}
