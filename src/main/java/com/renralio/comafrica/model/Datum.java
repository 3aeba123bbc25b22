/*
 * Pairs an on-demand category's id and name with its Slider videos, all fixed at construction; the
 * list is held, not copied.
 */
package com.renralio.comafrica.model;

import java.util.ArrayList;

/**
 * One on-demand category with its videos.
 */
public class Datum {
    private final String id;
    private final String categoryName;
    private final ArrayList<Slider> onDemands;

    public Datum(String id, String categoryName, ArrayList<Slider> onDemands) {
        this.id = id;
        this.categoryName = categoryName;
        this.onDemands = onDemands;
    }
}
