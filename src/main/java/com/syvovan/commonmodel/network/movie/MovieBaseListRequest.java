/*
 * Base request for paged lists that carries a page id and a page marker. Its static helpers reset
 * a page holder on refresh and advance it from a response. The holder can be a MovieBaseListPage,
 * filled from the response's page and marker, or a StringBuilder holding a decimal page number
 * that is incremented in place.
 */
package com.syvovan.commonmodel.network.movie;

import com.syvovan.commonmodel.network.bean.MovieBaseListPage;
import com.syvovan.network.ListResponse;

/**
 * 分页列表请求参数
 */
public class MovieBaseListRequest extends MovieBaseRequest {

    public static final int BEGIN_PAGE_ID = 0;
    /**
     * 页码ID
     */
    private int pgid = 0;

    /**
     * 加载新数据时,传上次返回的Pgmaker值
     */
    private String pgmaker = "";

    public int getPgid() {
        return pgid;
    }

    public void setPgid(int pgid) {
        this.pgid = pgid;
    }

    public String getPgmaker() {
        return pgmaker;
    }

    public void setPgmaker(String pgmaker) {
        this.pgmaker = pgmaker;
    }


    /**
     * 网络列表的分页处理公共方案
     *
     * @param isLoadDown        是否下拉刷新
     * @param movieBaseListPage 请求列表列表参数的分页接口
     */
    public static void dealPage(boolean isLoadDown, MovieBaseListPage movieBaseListPage) {
        // Only a refresh resets the holder. Loading more leaves it as the last response set it.
        if (isLoadDown) {
            movieBaseListPage.setPgid(MovieBaseListRequest.BEGIN_PAGE_ID);
            movieBaseListPage.setPgmaker("");
        }
    }


    /**
     * 根据响应生成下一页的分页参数
     */
    public static void generateNextPage(ListResponse listResponse, Object pageListener) {
        if (pageListener instanceof StringBuilder) {
            try {
                //页码加一
                String page = pageListener.toString();
                // "3" becomes "4". A non-numeric or empty builder throws before the delete runs,
                // the exception is swallowed, and the text stays unchanged.
                int pageNext = Integer.parseInt(page) + 1;
                ((StringBuilder) pageListener).delete(0, ((StringBuilder) pageListener).length());
                ((StringBuilder) pageListener).append(pageNext);
            } catch (Exception e) {
            }

        } else if (pageListener instanceof MovieBaseListPage) {

            MovieBaseListPage pageTmp = (MovieBaseListPage) pageListener;
            // listResponse is read only in this branch, so the StringBuilder branch accepts a null
            // response.
            int pageid = listResponse.getPage();
            pageTmp.setPgid(pageid);
            pageTmp.setPgmaker(listResponse.getPageMark());


        }


    }


}
