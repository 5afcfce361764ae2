/*
 * Declares no members of its own and only extends ViewTemplate as the web view contract.
 */
package com.seldarel.web;

import com.seldarel.commonlib.mvp.ViewTemplate;

public interface WebView extends ViewTemplate {

}
