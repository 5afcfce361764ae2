package com.syvovan.commonmodel.network.movie;

import com.syvovan.commonmodel.network.bean.MovieBaseListPage;

import java.util.List;

/**
 * Data of a paged list answer: the items and the page cursor (pgid, pgmaker) to ask for the next
 * page with.
 */
public class MovieBaseListBean<T> {

    private List<T> list;

    private MovieBaseListPage page;

    /**
     * This may be null when the answer has no list. Unlike getPage(), no default is made.
     */
    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    /**
     * Never null: a missing page reads as page 0 with an empty marker.
     */
    public MovieBaseListPage getPage() {
        // The default page is created once and kept, so later calls return the same object.
        if (page == null) {
            page = new MovieBaseListPage();
        }
        return page;
    }

    public void setPage(MovieBaseListPage page) {
        this.page = page;
    }
}
