/*
 * A write-once request object. The constructors set the device fields, and setLocalCode adds the
 * local code afterwards. There are no getters, so the values leave the object only as the request
 * body and through toString.
 */
package com.galdarix.uhome.uplus.resource.source.oms;

/**
 * Request body of the device resource and device config lists: the resource type text and the
 * device's model, typeId, product number and type code; the device package list also sends the
 * device network type and the local code.
 */
public class UpOmsDevReqBody {
    private String resType;
    private String model;
    private String typeId;
    private String prodNo;
    private String typeCode;
    private String deviceNetType;
    private String localCode;

    /**
     * This five-argument form leaves deviceNetType null, for the lists that do not send it.
     */
    public UpOmsDevReqBody(String resType, String model, String typeId, String prodNo, String typeCode) {
        this(resType, model, typeId, prodNo, typeCode, null);
    }

    /**
     * localCode is not a constructor argument. It stays null unless setLocalCode is called after
     * construction.
     */
    public UpOmsDevReqBody(String resType, String model, String typeId, String prodNo, String typeCode, String deviceNetType) {
        this.resType = resType;
        this.model = model;
        this.typeId = typeId;
        this.prodNo = prodNo;
        this.typeCode = typeCode;
        this.deviceNetType = deviceNetType;
    }

    public void setLocalCode(String localCode) {
        this.localCode = localCode;
    }

    @Override
    public String toString() {
        // Prints every field, so an unset deviceNetType or localCode appears as 'null'.
        return "UpOmsDevReqBody{" +
                "resType='" + resType + '\'' +
                ", model='" + model + '\'' +
                ", typeId='" + typeId + '\'' +
                ", prodNo='" + prodNo + '\'' +
                ", typeCode='" + typeCode + '\'' +
                ", deviceNetType='" + deviceNetType + '\'' +
                ", localCode='" + localCode + '\'' +
                '}';
    }
}
