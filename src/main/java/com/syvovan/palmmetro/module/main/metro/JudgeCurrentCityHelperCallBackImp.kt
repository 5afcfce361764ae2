package com.syvovan.palmmetro.module.main.metro

import com.syvovan.palmmetro.module.main.helper.JudgeCurrentCityHelper
import com.syvovan.palmmetro.util.LocationError
import com.syvovan.palmmetro.util.LocationResult
import java.lang.ref.WeakReference

/**
 * Passes the current-city check's results on to the map screen. Both are held weakly, so a
 * location fix arriving after the screen is gone does nothing.
 */
class JudgeCurrentCityHelperCallBackImp(
    private val presenter: WeakReference<MetroPresenter>,
    private val view: WeakReference<MetroView>
) : JudgeCurrentCityHelper.OnNextListener {

    /**
     * Adventure messages near the user are only meaningful in the city the map shows, and are
     * loaded at start only when the user left them switched on.
     */
    override fun confirmIsCurrentCity(isCurrentCity: Boolean, locationInfo: LocationResult) {
        val presenter = presenter.get() ?: return
        if (isCurrentCity && presenter.isNeedShowAdventureMessageWhenSplash) {
            presenter.getAdventureMessageByShowInMetroMap()
        }
    }

    override fun judgeNeedShowGuideTask() {
        presenter.get()?.getTaskGuide()
    }

    override fun locationError(locationInfo: LocationError) {
    }

    override fun locationFinish() {
    }

    override fun moveToNearStation(latitude: Double, longitude: Double) {
        if (view.get() == null) {
            return
        }
        presenter.get()?.moveToNearStation(latitude, longitude)
    }
}
