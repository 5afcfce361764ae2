/*
 * Groups a MetroFavorite with two MetroStat values, sstat and estat, so they can be handed around
 * as one object; every field is null until its setter runs, and nothing checks that they match one
 * another.
 */
package com.syvovan.palmmetro.module.favorite.route;

import com.syvovan.commonmodel.model.MetroFavorite;
import com.syvovan.commonmodel.model.MetroStat;

public class FavoriteRouteBean {
    private MetroFavorite metroFavorite;
    private MetroStat sstat;
    private MetroStat estat;

    public MetroFavorite getMetroFavorite() {
        return metroFavorite;
    }

    public void setMetroFavorite(MetroFavorite metroFavorite) {
        this.metroFavorite = metroFavorite;
    }

    public MetroStat getSstat() {
        return sstat;
    }

    public void setSstat(MetroStat sstat) {
        this.sstat = sstat;
    }

    public MetroStat getEstat() {
        return estat;
    }

    public void setEstat(MetroStat estat) {
        this.estat = estat;
    }
}
