/*
 * Declares an empty public class that holds no fields or methods.
 */
package com.syvovan.palmmetro.service.adventure.response;

public class AdventureMsgComment {
}
