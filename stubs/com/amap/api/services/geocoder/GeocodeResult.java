/* Stand-in for the AMap search SDK's GeocodeResult: the result of a forward geocode, which the app never starts. */
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
