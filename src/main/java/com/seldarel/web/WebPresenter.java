/*
 * Reads the page URL and header flag from the launching view's extras for WebActivity.
 */
package com.seldarel.web;

import com.syvovan.commonmodel.mvpImp.AbstractPresenter;

public class WebPresenter extends AbstractPresenter<WebView> {
    public WebPresenter(WebView view) {
        super(view);
    }



    public String getURL() {
       return  view.getBundle().getString(WebFragment.EXTRA_KEY_WEB_URL);
    }
    public boolean isShowHead(){
       // The header shows unless the flag is explicitly false.
       return view.getBundle().getBoolean(WebFragment.EXTRA_KEY_SHOW_HEAD,true);
    }
}
