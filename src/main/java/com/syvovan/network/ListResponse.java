/*
 * Holds one immutable page of list results. It is created only through its Builder, which collects
 * values in any order; build() hands them to the private constructor, which replaces a null list
 * or null page marker with an empty one. The paging fields are stored as given: none is derived
 * from another, so firstPage, lastPage and totalPages can disagree with page unless the caller
 * keeps them consistent.
 */
package com.syvovan.network;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a list answer as the list observers see it: the items plus the paging information
 * the server gave (page number, page marker) and the sizes a module could fill in.
 */
public class ListResponse<T> {

    private List<T> data;
    private int page;
    private int pageSize;
    private boolean firstPage;
    private boolean lastPage;
    private int totalCount;
    private int totalPages;
    /**
     * Marker of the last loaded item, sent back when the next page is asked for.
     */
    private String pageMark = "";

    /**
     * A null list becomes a new empty list and a null marker becomes "", so getData() and
     * getPageMark() never return null. A non-null list is kept by reference, not copied.
     */
    private ListResponse(Builder<T> builder) {
        this.data = builder.data == null ? new ArrayList<T>() : builder.data;
        this.page = builder.page;
        this.pageSize = builder.pageSize;
        this.firstPage = builder.firstPage;
        this.lastPage = builder.lastPage;
        this.totalCount = builder.totalCount;
        this.totalPages = builder.totalPages;
        this.pageMark = builder.pageMark == null ? "" : builder.pageMark;
    }

    public List<T> getData() {
        // This is the same list object that was given to the builder, so later changes to that
        // list show through here.
        return data;
    }

    public int getPage() {
        return page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public boolean isFirstPage() {
        return firstPage;
    }

    public boolean isLastPage() {
        return lastPage;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public String getPageMark() {
        return pageMark;
    }

    /**
     * Unset values default to 0, false and an empty marker, so a bare build() gives an empty page
     * 0 that is neither first nor last.
     */
    public static class Builder<T> {
        private List<T> data;
        private int page;
        private int pageSize;
        private boolean firstPage;
        private boolean lastPage;
        private int totalCount;
        private int totalPages;
        private String pageMark = "";

        public Builder<T> data(List<T> data) {
            this.data = data;
            return this;
        }

        public Builder<T> page(int page) {
            this.page = page;
            return this;
        }

        public Builder<T> pageSize(int pageSize) {
            this.pageSize = pageSize;
            return this;
        }

        public Builder<T> firstPage(boolean firstPage) {
            this.firstPage = firstPage;
            return this;
        }

        public Builder<T> lastPage(boolean lastPage) {
            this.lastPage = lastPage;
            return this;
        }

        public Builder<T> totalCount(int totalCount) {
            this.totalCount = totalCount;
            return this;
        }

        public Builder<T> totalPages(int totalPages) {
            this.totalPages = totalPages;
            return this;
        }

        /**
         * Null is accepted here and turned into "" by the constructor.
         */
        public Builder<T> pageMark(String pageMark) {
            this.pageMark = pageMark;
            return this;
        }

        /**
         * Can be called more than once; each call makes a new ListResponse from the builder's
         * current values, and all of them share the same data list.
         */
        public ListResponse<T> build() {
            return new ListResponse<>(this);
        }
    }
}
