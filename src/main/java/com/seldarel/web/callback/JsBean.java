package com.seldarel.web.callback;

/**
 * A call into the page: the JS function to run and the one string argument it gets.
 */
public class JsBean {
    private String method;
    private String param;

    /**
     * Both values are kept as given; null is not replaced.
     */
    public JsBean(String method, String param) {
        this.method = method;
        this.param = param;
    }

    public String getMethod() {
        return method;
    }

    public String getParam() {
        return param;
    }
}
