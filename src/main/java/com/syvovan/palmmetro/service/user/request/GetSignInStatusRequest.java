/*
 * Empty request type with no fields, so it carries no parameters of its own.
 */
package com.syvovan.palmmetro.service.user.request;

public class GetSignInStatusRequest {
}
