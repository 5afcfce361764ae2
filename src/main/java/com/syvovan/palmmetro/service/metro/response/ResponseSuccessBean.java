/*
 * Declares an empty type with no fields or methods.
 */
package com.syvovan.palmmetro.service.metro.response;

public class ResponseSuccessBean {
}
