package com.lanmedor.core.data.eventbus;

import com.lanmedor.core.data.model.ProfilePhotoModel;

/** Posted when a profile photo upload ends (failure tells whether it failed). */
public class ProfilePhotoUploadedEvent {
    private boolean failure;
    private ProfilePhotoModel model;

    public boolean isFailure() { return failure; }
    public void setFailure(boolean failure) { this.failure = failure; }
    public ProfilePhotoModel getModel() { return model; }
    public void setModel(ProfilePhotoModel model) { this.model = model; }
}
