/*
 * A chat group: its name, its description and its members.
 */
package com.lanmedor.core.data.model;

import java.io.Serializable;
import java.util.ArrayList;

public class GroupModel implements Serializable {
    private String name;
    private String description;
    /**
     * Has no initializer, so it is null when the JSON lacks "members", and callers must check
     * before iterating.
     */
    private ArrayList<MembersModel> members;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public ArrayList<MembersModel> getMembers() { return members; }
}
