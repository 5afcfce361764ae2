/*
 * Declares an empty public class with no fields or methods.
 */
package com.fenvemex.hsad.impl;

public class CompatUtil {

}
