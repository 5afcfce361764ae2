/*
 * Groups an AdConfig object with a display string and two int settings. Unlike most response types
 * here it is not Parcelable, and it has only accessors, with no checked or derived values.
 */
package com.syvovan.palmmetro.service.metro.response;

import com.syvovan.commonmodel.model.AdConfig;

public class AllConfig {

    private AdConfig adconf;
    private String showstr;
    private int showwz;
    private int showpri;

    public AdConfig getAdconf() {
        return adconf;
    }

    public void setAdconf(AdConfig adconf) {
        this.adconf = adconf;
    }

    public String getShowstr() {
        return showstr;
    }

    public void setShowstr(String showstr) {
        this.showstr = showstr;
    }

    public int getShowwz() {
        return showwz;
    }

    public void setShowwz(int showwz) {
        this.showwz = showwz;
    }

    public int getShowpri() {
        return showpri;
    }

    public void setShowpri(int showpri) {
        this.showpri = showpri;
    }

}
