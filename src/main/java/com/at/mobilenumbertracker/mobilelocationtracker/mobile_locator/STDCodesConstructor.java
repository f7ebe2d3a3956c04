/*
 * Plain data holder pairing an area code string with its place name. Values come from the
 * two-argument constructor or the setters; the no-argument constructor leaves both null, which the
 * adapter's filter would then fail on.
 */
package com.at.mobilenumbertracker.mobilelocationtracker.mobile_locator;

public class STDCodesConstructor {
    private String Areacode;
    private String Areaname;

    public String getAreacode() {
        return Areacode;
    }

    public void setAreacode(String areacode) {
        Areacode = areacode;
    }

    public String getAreaname() {
        return Areaname;
    }

    public void setAreaname(String areaname) {
        Areaname = areaname;
    }
    public STDCodesConstructor(){

    }

    public STDCodesConstructor(String areacode, String areaname) {
        this.Areacode = areacode;
        this.Areaname = areaname;
    }
}
