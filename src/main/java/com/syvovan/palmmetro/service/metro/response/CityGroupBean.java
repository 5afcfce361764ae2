package com.syvovan.palmmetro.service.metro.response;

import java.util.List;

/**
 * A group of cities of one country (or the "hot" group) in the city list.
 */
public class CityGroupBean {
    /** 国家，热门城市为hot */
    private String country;
    /** 城市 */
    private List<CityBean> citylist;

    public CityGroupBean() {
    }

    /**
     * "hot" marks the hot-city group, not a country; check for it before using the value as a
     * country.
     */
    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public List<CityBean> getCitylist() {
        return citylist;
    }

    public void setCitylist(List<CityBean> citylist) {
        this.citylist = citylist;
    }

}
