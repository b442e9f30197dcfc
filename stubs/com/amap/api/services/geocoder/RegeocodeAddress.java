// Stand-in for the AMap SDK's RegeocodeAddress (not served by any registry): the formatted address,
// district and township GeocodeSearch found for a point.
package com.amap.api.services.geocoder;

public class RegeocodeAddress {

    private final String formatAddress;
    private final String district;
    private final String township;

    RegeocodeAddress(String formatAddress, String district, String township) {
        this.formatAddress = formatAddress;
        this.district = district;
        this.township = township;
    }

    public String getFormatAddress() {
        return formatAddress;
    }

    public String getDistrict() {
        return district;
    }

    public String getTownship() {
        return township;
    }
}
