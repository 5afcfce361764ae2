/*
 * List observer that unwraps a list payload from _ddata and converts it into a ListResponse
 * carrying the data and the page id for paging.
 */
package com.syvovan.commonmodel.network.movie;

import com.syvovan.network.BaseListObserver;
import com.syvovan.network.ListResponse;

import java.util.List;

/**
 * 封装的一些通用问题的处理方式，以后有什么改进也可以通过封装到这里
 */

public class MovieListObserver<T> extends BaseListObserver<T, MovieBaseResponse<MovieBaseListBean<T>>> {



    @Override
    protected List<T> getList(MovieBaseResponse<MovieBaseListBean<T>> responseResponseInterface) {
        // The payload is cast to the raw MovieBaseListBean, so the list's element type is not
        // checked against T.
        return ((MovieBaseListBean) responseResponseInterface.get_ddata().getData()).getList();
    }

    @Override
    protected ListResponse<T> getListResponse(MovieBaseResponse<MovieBaseListBean<T>> responseResponseInterface) {

        MovieBaseListBean homeCacheListTypeBean = (MovieBaseListBean) responseResponseInterface.get_ddata().getData();
        // Only the list and the page id come from the response. Page size 10, first and last page
        // both true, and total count and pages of 100 are fixed values.
        ListResponse listResponse = new ListResponse.Builder<T>()
                .data(homeCacheListTypeBean.getList())
                .page(homeCacheListTypeBean.getPage().getPgid())
                .pageSize(10)
                .firstPage(true)
                .lastPage(true)
                .totalCount(100)
                .totalPages((100))
                .build();
        return listResponse;
    }

    @Override
    public String getModuleName() {
        return MovieNetwork.getModuleName();
    }


}
