/*
 * Makes ApiResponse parse its data object as a RegionConfig.
 */
package com.fenvemex.hsad.core.model;

/**
 * Description:地市配置接口返回实体化类
 */

public class RegionConfigResponse extends ApiResponse {
    public RegionConfigResponse() {
        super(RegionConfig.class);
    }
}
