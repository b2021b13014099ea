/*
 * Holds device identity filled by AmbProtocol.parseDevModelForSourceData, where isAmba12 is false
 * only for chip a7l; toString omits chip.
 */
package com.solnevo.camera.amba;

public class AmbaDevModel {
    public String model;
    public String fwVersion;
    public String chip;
    /**
     * 是否是 a12 的设备，否则就是 a7
     */
    public boolean isAmba12;

    @Override
    public String toString() {
        return String.format("model=%s , fwVersion=%s , isAmba12=%s", model, fwVersion, isAmba12);
    }
}
