/*
 * Presenter for the tag input screen; it adds no behaviour of its own.
 */
package com.syvovan.palmmetro.module.person.user.change.tag.input

import com.syvovan.commonmodel.mvpImp.AbstractPresenter

class InputUserTagPresenter(view: InputUserTagView): AbstractPresenter<InputUserTagView>(view) {

}
