package com.renralio.comafrica.model;

/**
 * One video of an on-demand category, as the API names its fields.
 */
public class OnDemand {
    private String Id;
    private String CategoryName;
    private String VideoUrl;
    private String Views;
    private String Description;

    public String getId() {
        return Id;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public String getVideoUrl() {
        return VideoUrl;
    }

    public String getViews() {
        return Views;
    }

    public String getDescription() {
        return Description;
    }
}
