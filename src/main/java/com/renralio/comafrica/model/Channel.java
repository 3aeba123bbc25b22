/*
 * A plain data holder with a getter and setter for every field. One class serves both header rows
 * and channel rows, and Type tells which kind a row is, so code reading a row must check it before
 * trusting the other fields.
 */
package com.renralio.comafrica.model;

/**
 * One row of the channel list. Header rows use ChId, ChName and type -333; channel rows use the
 * other fields.
 */
public class Channel {
    private String ChId;
    private String ChName;
    /**
     * Header rows set this to -333. The field is an int, so a row that never had it set reads 0.
     */
    private int Type;
    private String Id;
    private String Ch_Name;
    private String Ch_Url;
    private String Image_Url;
    private String Description;
    private String Cat_Name;
    /**
     * TimeFrom and TimeTo are kept as text, not parsed times.
     */
    private String TimeFrom;
    private String TimeTo;
    /**
     * Views is text too, so arithmetic needs a parse first, as the tests do with Integer.parseInt;
     * for example, "41" becomes 42 after one counted view.
     */
    private String Views;
    /**
     * This is the only flag on a row, and it stays false until a caller sets it.
     */
    private boolean Is_selected;

    public String getChId() {
        return ChId;
    }

    public void setChId(String chId) {
        ChId = chId;
    }

    public String getChName() {
        return ChName;
    }

    public void setChName(String chName) {
        ChName = chName;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getCh_Name() {
        return Ch_Name;
    }

    public void setCh_Name(String ch_Name) {
        Ch_Name = ch_Name;
    }

    public String getCh_Url() {
        return Ch_Url;
    }

    public void setCh_Url(String ch_Url) {
        Ch_Url = ch_Url;
    }

    public String getImage_Url() {
        return Image_Url;
    }

    public void setImage_Url(String image_Url) {
        Image_Url = image_Url;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getCat_Name() {
        return Cat_Name;
    }

    public void setCat_Name(String cat_Name) {
        Cat_Name = cat_Name;
    }

    public String getTimeFrom() {
        return TimeFrom;
    }

    public void setTimeFrom(String timeFrom) {
        TimeFrom = timeFrom;
    }

    public String getTimeTo() {
        return TimeTo;
    }

    public void setTimeTo(String timeTo) {
        TimeTo = timeTo;
    }

    public String getViews() {
        return Views;
    }

    public void setViews(String views) {
        Views = views;
    }

    public boolean getIs_selected() {
        return Is_selected;
    }

    public void setIs_selected(boolean is_selected) {
        Is_selected = is_selected;
    }
}
