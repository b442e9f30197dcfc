// Stand-in for the AMap SDK's GeocodeResult (not served by any registry): the result type of a forward
// geocode, which the code never asks for, so it carries nothing.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
