/*
 * Extends the shared MetroInfo model with a list of MetroInfoItem entries, exposed through a
 * getter and a setter.
 */
package com.syvovan.palmmetro.service.metro.response;

import com.syvovan.commonmodel.model.MetroInfo;

import java.util.List;

public class MetroInfoBean extends MetroInfo{


    private List<MetroInfoItem> list;

    public List<MetroInfoItem> getList() {
        return list;
    }

    public void setList(List<MetroInfoItem> list) {
        this.list = list;
    }
}
