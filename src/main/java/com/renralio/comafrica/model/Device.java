package com.renralio.comafrica.model;

/**
 * One device signed in to the account. The fields carry the API's names, so Gson fills them.
 */
public class Device {
    private String DeviceId;
    private String DeviceName;
    private String Country;
    private String DeviceType;

    public String getDeviceId() {
        return DeviceId;
    }

    public String getDeviceName() {
        return DeviceName;
    }

    public String getCountry() {
        return Country;
    }

    public String getDeviceType() {
        return DeviceType;
    }
}
