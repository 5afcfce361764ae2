/*
 * Empty package-private class with no fields or methods.
 */
package com.fenvemex.hsad.core.d.network;

class PlaceholderHolder {

}
