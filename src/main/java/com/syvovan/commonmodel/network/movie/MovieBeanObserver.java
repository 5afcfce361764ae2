/*
 * Observer for single-bean responses that unwraps the payload from _ddata and reports the movie
 * module name.
 */
package com.syvovan.commonmodel.network.movie;

import com.syvovan.network.BaseBeanObserver;

/**
 * 封装的一些通用问题的处理方式，以后有什么改进也可以通过封装到这里
 */

public class MovieBeanObserver<T> extends BaseBeanObserver<T, MovieBaseResponse<T>> {


    @Override
    protected T getBean(MovieBaseResponse<T> responseResponseInterface) {
        return responseResponseInterface.get_ddata().getData();
    }

    @Override
    public String getModuleName() {
        return MovieNetwork.getModuleName();
    }

    public boolean isBizEmptyError(MovieBaseResponse<T> response) {
        // True only when errcode is 0 and the business code is 101. Any missing part gives false
        // instead of throwing.
        return response != null &&
                response.get_hdata() != null &&
                response.get_hdata().getErrcode() == 0 &&
                response.get_ddata() != null &&
                response.get_ddata().getCode() == 101;
    }
}
