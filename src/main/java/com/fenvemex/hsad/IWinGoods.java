package com.fenvemex.hsad;

/**
 * One ad of a loaded batch, handed back by HSDataAD.getWinGoods and accepted by its onShow and
 * onClick overloads.
 */
public interface IWinGoods {
    /**
     * Main image of the ad.
     */
    String getImgUrl();
}
