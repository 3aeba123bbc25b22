/*
 * A plain data holder for one video, with a getter and setter for each of its eight text fields.
 */
package com.renralio.comafrica.model;

/**
 * One on-demand video as the on-demand list shows it.
 */
public class Slider {
    private String Id;
    private String Name;
    private String ImageUrl;
    private String Video_url;
    /**
     * Status and Is_slider are strings rather than booleans, so any check on them has to compare
     * text.
     */
    private String Status;
    private String Is_slider;
    /**
     * Views stays text; SliderAdapterExample shows it as it is with " Views" appended.
     */
    private String Views;
    private String Description;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public String getVideo_url() {
        return Video_url;
    }

    public void setVideo_url(String video_url) {
        Video_url = video_url;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getIs_slider() {
        return Is_slider;
    }

    public void setIs_slider(String is_slider) {
        Is_slider = is_slider;
    }

    public String getViews() {
        return Views;
    }

    public void setViews(String views) {
        Views = views;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }
}
