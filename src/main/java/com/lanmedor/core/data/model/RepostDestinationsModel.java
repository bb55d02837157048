package com.lanmedor.core.data.model;

/** A loop the user can post into (as listed by "loops-for-post"). */
public class RepostDestinationsModel extends LoopsModel {
    private boolean isSelected;

    public boolean isSelected() { return isSelected; }
    public void setSelected(boolean isSelected) { this.isSelected = isSelected; }
}
