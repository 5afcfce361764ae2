package com.syvovan.palmmetro.module.adventure.newest.event.info.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the picture URLs of a picture-type adventure event attachment.
 */
public class AdventureEventPicAttach {

    private List<String> piclist = new ArrayList<>();

    public List<String> getPiclist() {
        return piclist;
    }

    public void setPiclist(List<String> piclist) {
        // Null is replaced with an empty list, so getPiclist() never returns null.
        this.piclist = piclist == null ? new ArrayList<String>() : piclist;
    }
}
