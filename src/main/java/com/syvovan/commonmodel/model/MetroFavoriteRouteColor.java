package com.syvovan.commonmodel.model;

/**
 * One ride leg of a favourite route: the line's name and its colour. A favourite route keeps a
 * JSON array of these in {@link MetroFavorite#getTranslines()}.
 */
public class MetroFavoriteRouteColor {

    /**
     * The name of the line ridden on this leg.
     */
    private String name;

    /**
     * The line colour as a colour string, e.g. "#ff688cb6".
     */
    private String color;

    /**
     * The empty constructor allows instances to be built from the stored JSON array before the
     * setters fill them.
     */
    public MetroFavoriteRouteColor() {
    }

    public MetroFavoriteRouteColor(String name, String color) {
        this.name = name;
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
