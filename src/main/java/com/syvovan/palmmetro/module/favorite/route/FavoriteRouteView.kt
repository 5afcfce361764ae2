/*
 * Lets the presenter hand loaded favourite routes to the screen.
 */
package com.syvovan.palmmetro.module.favorite.route

import com.seldarel.commonlib.mvp.ViewTemplate

interface FavoriteRouteView : ViewTemplate{
    fun updateFavoriteRoute(t: MutableList<FavoriteRouteBean>)
}
