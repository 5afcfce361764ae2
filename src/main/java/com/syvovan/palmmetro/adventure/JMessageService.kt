/*
 * Empty subclass of JPush's JCommonService; all behavior comes from the library class.
 */
package com.syvovan.palmmetro.adventure

import cn.jpush.android.service.JCommonService

class JMessageService : JCommonService() {
}
