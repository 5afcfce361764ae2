/*
 * Holds one order as sent by the server, with the product and the shipping address in nested
 * static classes. judgeCanPay compares ostatus with STATUS_WAIT_PAY to decide whether payment may
 * start. money and price stay strings exactly as received, and nothing here parses or adds them.
 */
package com.syvovan.palmmetro.service.order.response;

/**
 * One order of the current user: the product bought, the quantity and total, the shipping
 * address and its pay state. addtime is in seconds.
 */
public class OrderInfo {
    /** 待支付 */
    public static final int STATUS_WAIT_PAY = 0;

    /** 订单号 */
    private String orderno;
    /** 购买数量 */
    private int buynum;
    /** 总价 */
    private String money;
    /** 订单状态，0待支付 */
    private int ostatus;
    /** 状态说明 */
    private String showtip;
    /** 下单时间（秒） */
    private long addtime;
    /** 商品信息 */
    private ProInfo proinfo;
    /** 收货信息 */
    private ShipInfo shipinfo;

    public String getOrderno() {
        return orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public int getBuynum() {
        return buynum;
    }

    public void setBuynum(int buynum) {
        this.buynum = buynum;
    }

    /**
     * A string total, so any sum or comparison has to parse it first.
     */
    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    /**
     * ostatus starts at 0, which equals STATUS_WAIT_PAY, so an order whose status was never set
     * still counts as payable.
     */
    public int getOstatus() {
        return ostatus;
    }

    public void setOstatus(int ostatus) {
        this.ostatus = ostatus;
    }

    public String getShowtip() {
        return showtip;
    }

    public void setShowtip(String showtip) {
        this.showtip = showtip;
    }

    public long getAddtime() {
        return addtime;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    /**
     * proinfo and shipinfo are null until set, so callers should check them before reading nested
     * fields.
     */
    public ProInfo getProinfo() {
        return proinfo;
    }

    public void setProinfo(ProInfo proinfo) {
        this.proinfo = proinfo;
    }

    public ShipInfo getShipinfo() {
        return shipinfo;
    }

    public void setShipinfo(ShipInfo shipinfo) {
        this.shipinfo = shipinfo;
    }

    /**
     * Only an order still waiting for payment can be paid.
     */
    public boolean judgeCanPay() {
        // For example, ostatus 0 gives true, while 1 or -1 gives false.
        return ostatus == STATUS_WAIT_PAY;
    }

    /**
     * The product of an order.
     */
    public static class ProInfo {
        /**
         * The class is static, so it can be created without an OrderInfo instance, as a mapper
         * filling fields by name needs to do.
         */
        private String ptitle;
        private String picurl;
        private String price;

        public String getPtitle() {
            return ptitle;
        }

        public void setPtitle(String ptitle) {
            this.ptitle = ptitle;
        }

        public String getPicurl() {
            return picurl;
        }

        public void setPicurl(String picurl) {
            this.picurl = picurl;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }

    /**
     * Where the order is shipped to.
     */
    public static class ShipInfo {
        /**
         * Besides the address, this holds the receiver's name and phone.
         */
        private String uname;
        private String uphone;
        private String address;

        public String getUname() {
            return uname;
        }

        public void setUname(String uname) {
            this.uname = uname;
        }

        public String getUphone() {
            return uphone;
        }

        public void setUphone(String uphone) {
            this.uphone = uphone;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }
}
