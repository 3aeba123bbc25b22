/*
 * Holds one category's id and title and whether it is selected; only the selection flag can be
 * changed after creation.
 */
package com.renralio.comafrica.model;

/**
 * A category card for CardAdapter.
 */
public class Category {
    private String Id;
    private String Title;
    private boolean Is_selected;

    public String getId() {
        return Id;
    }

    public String getTitle() {
        return Title;
    }

    public boolean getIs_selected() {
        return Is_selected;
    }

    public void setIs_selected(boolean is_selected) {
        Is_selected = is_selected;
    }
}
