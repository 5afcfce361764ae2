/*
 * Loads every metro line for the current city, data time and map off the main thread and hands
 * them to the view. The DAO query runs on the io scheduler, and results are delivered on the main
 * thread. Two empty MetroLine entries are put at the front to fill the nearby and all-lines slots,
 * and an error gives the view an empty list instead. The observer is added to mCompositeDisposable
 * so it can be disposed with the presenter.
 */
package com.syvovan.palmmetro.module.search.main

import com.syvovan.commonmodel.dao.metro.MetroLineDao
import com.syvovan.commonmodel.model.MetroLine
import com.syvovan.commonmodel.mvpImp.AbstractPresenter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import com.syvovan.palmmetro.manager.CityManager

class SearchMaiPresenter : AbstractPresenter<SearchMainView> {
    constructor(view:SearchMainView):super(view){
    }

    fun getLines() {
        val disposable: DisposableObserver<MutableList<MetroLine>> = object : DisposableObserver<MutableList<MetroLine>>() {
            override fun onNext(t: MutableList<MetroLine>) {
                // The select-mode flag is read from the view's bundle on delivery;
                // Bundle.getBoolean gives false when the key is absent.
                val isSelectMode = view.bundle.getBoolean("ISSELECTMODE")
                // Two inserts at index 0 leave both placeholders ahead of the loaded lines.
                t.add(0,MetroLine())
                t.add(0,MetroLine())
                view.updateLines(t,isSelectMode)
            }

            override fun onError(e: Throwable) {
                val isSelectMode = view.bundle.getBoolean("ISSELECTMODE")
                view.updateLines(ArrayList(),isSelectMode)
            }

            override fun onComplete() {
            }
        }
        val test : Observable<MutableList<MetroLine>> = Observable.create<MutableList<MetroLine>> {
            val metroLines = MetroLineDao().getAllLine(CityManager.cityId,CityManager.metroDataTime,CityManager.mapId)
            it.onNext(metroLines.toMutableList())
            it.onComplete()
        }

        test.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposable)
        mCompositeDisposable.add(disposable)
    }
}
