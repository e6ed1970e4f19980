// Stand-in for the Baidu location SDK's BDLocation: one position fix, with its address when asked for.
package com.baidu.location;

import android.location.Address;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final float radius;
    private final Address address;

    BDLocation(double latitude, double longitude, float radius, Address address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Accuracy in metres. */
    public float getRadius() {
        return radius;
    }

    /** Null unless the client's option asked for the address. */
    public Address getAddress() {
        return address;
    }

    public String getAddrStr() {
        return address == null ? null : address.getAddressLine(0);
    }

    public String getProvince() {
        return address == null ? null : address.getAdminArea();
    }

    public String getCity() {
        return address == null ? null : address.getLocality();
    }

    public String getDistrict() {
        return address == null ? null : address.getSubLocality();
    }

    public String getStreet() {
        return address == null ? null : address.getThoroughfare();
    }
}
