// Stand-in for the Baidu location SDK Address: the parts of the address of a location fix (not the vendor's code).
package com.baidu.location;

public class Address {

    public final String country;
    public final String province;
    public final String city;
    public final String district;
    public final String address;

    Address(String country, String province, String city, String district, String address) {
        this.country = country;
        this.province = province;
        this.city = city;
        this.district = district;
        this.address = address;
    }
}
