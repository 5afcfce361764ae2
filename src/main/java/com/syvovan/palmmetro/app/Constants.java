package com.syvovan.palmmetro.app;

/**
 * 常量定义
 */

public class Constants {

}
