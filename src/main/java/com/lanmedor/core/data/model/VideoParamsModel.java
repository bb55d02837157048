package com.lanmedor.core.data.model;

import java.io.Serializable;

/** Everything UploadVideoService and the post APIs need about one upload. */
public class VideoParamsModel implements Serializable {
    private String from;
    private String videoFile;
    private String videoFileName = "";
    private String imageFile;
    private String imageFileName = "";
    private String dpFile;
    private String dpFileName = "";
    private float fileSize;
    private boolean isVideoRequired;
    private boolean isImageRequired;
    private boolean isDpRequired;
    private boolean isAudioRequired;
    private String chatId = "";
    private String videoId = "";
    private int convType;
    private String duration = "";
    private String size = "";
    private String resolution = "";
    private String aspectRatio = "";
    private String link = "";
    private int fileType;
    private String metaData = "";
    private String videoURL = "";
    private String shareURL = "";
    private ChangeCoverModel changeCoverModel;
    private ProfilePhotoModel profilePhotoModel;
    private boolean isFromAI;
    private boolean isWelcomeLoop;
    private String modActions = "";
    private String selectedContacts = "";
    private String communityId = "";
    private String rtName = "";
    private String rtDesc = "";
    private String videoTrackingId = "";
    private String linkOutsData = "";
    private String mediaPath = "";
    private boolean isAIGeneratedVideo;
    private String thumbnailPath = "";
    private boolean isAIGeneratedThumbnail;
    private String descriptionText = "";
    private String descriptionData = "";
    private boolean isAIGenerated;
    private String videoSource = "";

    public String getFrom() { return from; }
    public void setFrom(String from) { this.from = from; }
    public String getVideoFile() { return videoFile; }
    public void setVideoFile(String videoFile) { this.videoFile = videoFile; }
    public String getVideoFileName() { return videoFileName; }
    public void setVideoFileName(String videoFileName) { this.videoFileName = videoFileName; }
    public String getImageFile() { return imageFile; }
    public void setImageFile(String imageFile) { this.imageFile = imageFile; }
    public String getImageFileName() { return imageFileName; }
    public void setImageFileName(String imageFileName) { this.imageFileName = imageFileName; }
    public String getDpFile() { return dpFile; }
    public String getDpFileName() { return dpFileName; }
    public void setDpFileName(String dpFileName) { this.dpFileName = dpFileName; }
    public float getFileSize() { return fileSize; }
    public void setFileSize(float fileSize) { this.fileSize = fileSize; }
    public boolean isVideoRequired() { return isVideoRequired; }
    public void setVideoRequired(boolean isVideoRequired) { this.isVideoRequired = isVideoRequired; }
    public boolean isImageRequired() { return isImageRequired; }
    public void setImageRequired(boolean isImageRequired) { this.isImageRequired = isImageRequired; }
    public boolean isDpRequired() { return isDpRequired; }
    public void setDpRequired(boolean isDpRequired) { this.isDpRequired = isDpRequired; }
    public boolean isAudioRequired() { return isAudioRequired; }
    public void setAudioRequired(boolean isAudioRequired) { this.isAudioRequired = isAudioRequired; }
    public String getChatId() { return chatId; }
    public void setChatId(String chatId) { this.chatId = chatId; }
    public String getVideoId() { return videoId; }
    public void setVideoId(String videoId) { this.videoId = videoId; }
    public int getConvType() { return convType; }
    public void setConvType(int convType) { this.convType = convType; }
    public String getDuration() { return duration; }
    public void setDuration(String duration) { this.duration = duration; }
    public String getSize() { return size; }
    public void setSize(String size) { this.size = size; }
    public String getResolution() { return resolution; }
    public void setResolution(String resolution) { this.resolution = resolution; }
    public String getAspectRatio() { return aspectRatio; }
    public void setAspectRatio(String aspectRatio) { this.aspectRatio = aspectRatio; }
    public String getLink() { return link; }
    public void setLink(String link) { this.link = link; }
    public int getFileType() { return fileType; }
    public void setFileType(int fileType) { this.fileType = fileType; }
    public String getMetaData() { return metaData; }
    public void setMetaData(String metaData) { this.metaData = metaData; }
    public String getVideoURL() { return videoURL; }
    public void setVideoURL(String videoURL) { this.videoURL = videoURL; }
    public String getShareURL() { return shareURL; }
    public void setShareURL(String shareURL) { this.shareURL = shareURL; }
    public ChangeCoverModel getChangeCoverModel() { return changeCoverModel; }
    public void setChangeCoverModel(ChangeCoverModel changeCoverModel) { this.changeCoverModel = changeCoverModel; }
    public ProfilePhotoModel getProfilePhotoModel() { return profilePhotoModel; }
    public void setProfilePhotoModel(ProfilePhotoModel profilePhotoModel) { this.profilePhotoModel = profilePhotoModel; }
    public boolean isFromAI() { return isFromAI; }
    public void setFromAI(boolean isFromAI) { this.isFromAI = isFromAI; }
    public boolean isWelcomeLoop() { return isWelcomeLoop; }
    public void setWelcomeLoop(boolean isWelcomeLoop) { this.isWelcomeLoop = isWelcomeLoop; }
    public String getModActions() { return modActions; }
    public void setModActions(String modActions) { this.modActions = modActions; }
    public String getSelectedContacts() { return selectedContacts; }
    public void setSelectedContacts(String selectedContacts) { this.selectedContacts = selectedContacts; }
    public String getCommunityId() { return communityId; }
    public void setCommunityId(String communityId) { this.communityId = communityId; }
    public String getRtName() { return rtName; }
    public void setRtName(String rtName) { this.rtName = rtName; }
    public String getRtDesc() { return rtDesc; }
    public void setRtDesc(String rtDesc) { this.rtDesc = rtDesc; }
    public String getVideoTrackingId() { return videoTrackingId; }
    public void setVideoTrackingId(String videoTrackingId) { this.videoTrackingId = videoTrackingId; }
    public String getLinkOutsData() { return linkOutsData; }
    public void setLinkOutsData(String linkOutsData) { this.linkOutsData = linkOutsData; }
    public String getMediaPath() { return mediaPath; }
    public void setMediaPath(String mediaPath) { this.mediaPath = mediaPath; }
    public boolean isAIGeneratedVideo() { return isAIGeneratedVideo; }
    public void setAIGeneratedVideo(boolean isAIGeneratedVideo) { this.isAIGeneratedVideo = isAIGeneratedVideo; }
    public String getThumbnailPath() { return thumbnailPath; }
    public void setThumbnailPath(String thumbnailPath) { this.thumbnailPath = thumbnailPath; }
    public boolean isAIGeneratedThumbnail() { return isAIGeneratedThumbnail; }
    public void setAIGeneratedThumbnail(boolean isAIGeneratedThumbnail) { this.isAIGeneratedThumbnail = isAIGeneratedThumbnail; }
    public String getDescriptionText() { return descriptionText; }
    public void setDescriptionText(String descriptionText) { this.descriptionText = descriptionText; }
    public String getDescriptionData() { return descriptionData; }
    public void setDescriptionData(String descriptionData) { this.descriptionData = descriptionData; }
    public boolean isAIGenerated() { return isAIGenerated; }
    public void setAIGenerated(boolean isAIGenerated) { this.isAIGenerated = isAIGenerated; }
    public String getVideoSource() { return videoSource; }
    public void setVideoSource(String videoSource) { this.videoSource = videoSource; }
}
