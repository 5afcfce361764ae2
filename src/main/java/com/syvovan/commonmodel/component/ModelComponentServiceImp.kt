/*
 * Empty implementation that ModelApplication registers under ModelComponentService, adding no
 * members of its own.
 */
package com.syvovan.commonmodel.component

import com.seldarel.componentservice.service.ModelComponentService

class ModelComponentServiceImp : ModelComponentService {

}
