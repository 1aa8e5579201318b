/*
 * Holds one work-order record as flat String fields that Gson fills from JSON, with each JSON key
 * bound to its field through @SerializedName. Each field is exposed through a plain getter and
 * setter pair. No method touches more than one field, so members share no state and need no call
 * order: an instance can be filled by Gson or built by hand with setters in any order. Nothing is
 * parsed, checked or converted. Dates, codes, flags and distances all stay as the text the server
 * sent, or null where the key was absent.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.user;

import com.google.gson.annotations.SerializedName;

/**
 * Gson creates instances through the implicit no-argument constructor and writes the private
 * fields directly by reflection. Setters are therefore not called during parsing, and any logic
 * added to a setter will not run for parsed data. JSON keys with no matching annotation are
 * skipped, so a new server key is lost until a field is added here. The class defines no equals,
 * hashCode or toString, so two records with identical content compare unequal.
 */
public class WorkOrderData {

    /**
     * The JSON key in the annotation is the contract, not the Java field name. Renaming dhEtlDate
     * does not affect Gson, but editing the annotation string makes the value drop silently,
     * leaving the field null with no error raised.
     */
    @SerializedName("dh_etl_date")
    private String dhEtlDate;
    @SerializedName("hsicrm_actualservicemodecode")
    private String actualservicemodecode;
    /**
     * Code and name arrive as two separate keys and are stored independently. Nothing here keeps
     * the pair consistent, so a caller that shows the name but branches on the code relies on the
     * server to send matching values.
     */
    @SerializedName("hsicrm_actualservicetypecode")
    private String actualservicetypecode;
    @SerializedName("hsicrm_actualservicetypename")
    private String actualservicetypename;
    /**
     * Kept as text, so a digit-only value such as "0531" keeps its leading zero. An int field
     * would turn it into 531.
     */
    @SerializedName("hsicrm_areacode")
    private String areacode;
    @SerializedName("hsicrm_belongtocallcenter")
    private String belongtocallcenter;
    @SerializedName("hsicrm_bequeathreason")
    private String bequeathreason;
    /**
     * If the server sends this key as a JSON number or boolean instead of a string, Gson's String
     * adapter still reads it as text: 2 becomes "2" and true becomes "true". A nested object or
     * array under any key of this class makes parsing of the whole record fail with a
     * JsonSyntaxException, not just this field.
     */
    @SerializedName("hsicrm_checkresultcode")
    private String checkresultcode;
    @SerializedName("hsicrm_checkresultname")
    private String checkresultname;
    @SerializedName("hsicrm_cityname")
    private String cityname;
    /**
     * Free text is stored verbatim, with no trimming. A key that is present but blank is kept as
     * given, while a missing key or a JSON null leaves null. Callers that only test for null will
     * pass blank values through.
     */
    @SerializedName("hsicrm_consumeraddr")
    private String consumeraddr;
    @SerializedName("hsicrm_consumerdesc")
    private String consumerdesc;
    @SerializedName("hsicrm_consumername")
    private String consumername;
    @SerializedName("hsicrm_consumerno")
    private String consumerno;
    @SerializedName("hsicrm_consumerself")
    private String consumerself;
    /**
     * Times are not parsed here, so callers receive whatever format the server uses. Comparing two
     * time fields by string order works only for a fixed-width format. For example, "09:05" sorts
     * before "10:05", but "9:05" sorts after "10:05" because '9' is greater than '1'.
     */
    @SerializedName("hsicrm_contactconsumertime")
    private String contactconsumertime;
    @SerializedName("hsicrm_countrycode")
    private String countrycode;
    @SerializedName("hsicrm_countryname")
    private String countryname;
    @SerializedName("hsicrm_dispatchmode")
    private String dispatchmode;
    @SerializedName("hsicrm_dispatchtime")
    private String dispatchtime;
    /**
     * A distance is held as text, so arithmetic needs a parse such as Double.parseDouble. That
     * turns "12.5" into 12.5, but throws NumberFormatException on non-numeric or blank text and
     * NullPointerException when the key was absent.
     */
    @SerializedName("hsicrm_distance")
    private String distance;
    @SerializedName("hsicrm_districtname")
    private String districtname;
    @SerializedName("hsicrm_employeename")
    private String employeename;
    @SerializedName("hsicrm_employeenumber")
    private String employeenumber;
    @SerializedName("hsicrm_haiercompletestatusname")
    private String haiercompletestatusname;
    @SerializedName("hsicrm_haiercompletetime")
    private String haiercompletetime;
    /**
     * Flag-like keys such as this one, isfromnetwork and isproject are still Strings, so callers
     * must compare text. Boolean.parseBoolean returns true only for "true" ignoring case, so any
     * other spelling of a yes value would read as false.
     */
    @SerializedName("hsicrm_ifepass")
    private String ifepass;
    @SerializedName("hsicrm_industrycode")
    private String industrycode;
    @SerializedName("hsicrm_industryname")
    private String industryname;
    @SerializedName("hsicrm_informationsource")
    private String informationsource;
    @SerializedName("hsicrm_inveraciousreasoncode")
    private String inveraciousreasoncode;
    @SerializedName("hsicrm_isfromnetwork")
    private String isfromnetwork;
    @SerializedName("hsicrm_isproject")
    private String isproject;
    /**
     * Holds only an identifier as text, with no reference to another WorkOrderData instance.
     * Finding the linked record is left to whoever reads this value.
     */
    @SerializedName("hsicrm_linkedworkorderid")
    private String linkedworkorderid;
    @SerializedName("hsicrm_maintenancemeasurename")
    private String maintenancemeasurename;
    @SerializedName("hsicrm_manufacturedate")
    private String manufacturedate;
    /**
     * Phone numbers stay as text, so a leading plus sign or zero survives. They are not
     * normalised, so one number may appear in different spellings across records or between this
     * field and otherphone.
     */
    @SerializedName("hsicrm_mobilenumber")
    private String mobilenumber;
    @SerializedName("hsicrm_needcreatenewworkorder")
    private String needcreatenewworkorder;
    @SerializedName("hsicrm_otherphone")
    private String otherphone;
    @SerializedName("hsicrm_platenumber")
    private String platenumber;
    @SerializedName("hsicrm_poilocation")
    private String poilocation;
    @SerializedName("hsicrm_poiroad")
    private String poiroad;
    @SerializedName("hsicrm_postcode")
    private String postcode;
    @SerializedName("hsicrm_productcategorycode")
    private String productcategorycode;
    @SerializedName("hsicrm_productcategoryname")
    private String productcategoryname;
    @SerializedName("hsicrm_productfactory")
    private String productfactory;
    @SerializedName("hsicrm_productmodelcode")
    private String productmodelcode;
    @SerializedName("hsicrm_productmodelname")
    private String productmodelname;
    @SerializedName("hsicrm_provincename")
    private String provincename;
    @SerializedName("hsicrm_regioncode")
    private String regioncode;
    @SerializedName("hsicrm_regionname")
    private String regionname;
    @SerializedName("hsicrm_registrationtime")
    private String registrationtime;
    @SerializedName("hsicrm_repeatedlymaintenance")
    private String repeatedlymaintenance;
    @SerializedName("hsicrm_requireserviceremark")
    private String requireserviceremark;
    @SerializedName("hsicrm_requireservicetime")
    private String requireservicetime;
    @SerializedName("hsicrm_requireservicetypecode")
    private String requireservicetypecode;
    @SerializedName("hsicrm_requireservicetypename")
    private String requireservicetypename;
    @SerializedName("hsicrm_ringbackdesc")
    private String ringbackdesc;
    @SerializedName("hsicrm_ringbacktime")
    private String ringbacktime;
    @SerializedName("hsicrm_salesdate")
    private String salesdate;
    @SerializedName("hsicrm_serialnumber")
    private String serialnumber;
    @SerializedName("hsicrm_servicemeasuredesc")
    private String servicemeasuredesc;
    @SerializedName("hsicrm_serviceprocess")
    private String serviceprocess;
    @SerializedName("hsicrm_servicestationcode")
    private String servicestationcode;
    /**
     * 服务站完结工单的时间
     */
    @SerializedName("hsicrm_servicestationcompletetime")
    private String servicestationcompletetime;
    @SerializedName("hsicrm_servicestationname")
    private String servicestationname;
    @SerializedName("hsicrm_settlecode")
    private String settlecode;
    @SerializedName("hsicrm_shortmessagesended")
    private String shortmessagesended;
    @SerializedName("hsicrm_sourcecode")
    private String sourcecode;
    @SerializedName("hsicrm_sourcename")
    private String sourcename;
    @SerializedName("hsicrm_trackingnumber")
    private String trackingnumber;
    @SerializedName("hsicrm_upgradecode")
    private String upgradecode;
    @SerializedName("hsicrm_upgradename")
    private String upgradename;
    @SerializedName("hsicrm_urgencydegreecode")
    private String urgencydegreecode;
    @SerializedName("hsicrm_urgencydegreename")
    private String urgencydegreename;
    @SerializedName("hsicrm_warrantycode")
    private String warrantycode;
    @SerializedName("hsicrm_warrantyexpirationdate")
    private String warrantyexpirationdate;
    /**
     * woWorkorderid and workorderid are bound to two different keys and filled independently.
     * Neither is derived from the other, so code that needs one of them must read that exact
     * getter.
     */
    @SerializedName("hsicrm_wo_workorderid")
    private String woWorkorderid;
    /**
     * Each annotation value must be unique within the class. If two fields share a key, Gson
     * throws IllegalArgumentException when it first builds the adapter for this type, on the first
     * toJson or fromJson call.
     */
    @SerializedName("hsicrm_workorderid")
    private String workorderid;
    @SerializedName("hsicrm_workorderstatuscode")
    private String workorderstatuscode;
    @SerializedName("hsicrm_workorderstatusname")
    private String workorderstatusname;
    /**
     * Like dh_etl_date and net_deliver_time, this key lacks the prefix shared by most other keys,
     * so a bulk rename of that prefix in the annotations must leave these three untouched.
     */
    @SerializedName("maintena_measure_id")
    private String maintenaMeasureId;
    @SerializedName("net_deliver_time")
    private String netDeliverTime;

    /**
     * Each getter returns the stored reference as it is. A field never set and absent from the
     * JSON comes back as null, so callers must check before calling methods on the result.
     */
    public String getDhEtlDate() {
        return dhEtlDate;
    }

    /**
     * Each setter stores any text, or null, without checks. The stored value is also what Gson
     * writes under the annotated key if the object is serialized back to JSON.
     */
    public void setDhEtlDate(String dhEtlDate) {
        this.dhEtlDate = dhEtlDate;
    }

    public String getActualservicemodecode() {
        return actualservicemodecode;
    }

    /**
     * With a default Gson, a null field is left out of serialized output rather than written as
     * null. Clearing a value with a setter and null therefore removes its key from the JSON
     * entirely.
     */
    public void setActualservicemodecode(String actualservicemodecode) {
        this.actualservicemodecode = actualservicemodecode;
    }

    public String getActualservicetypecode() {
        return actualservicetypecode;
    }

    public void setActualservicetypecode(String actualservicetypecode) {
        this.actualservicetypecode = actualservicetypecode;
    }

    public String getActualservicetypename() {
        return actualservicetypename;
    }

    public void setActualservicetypename(String actualservicetypename) {
        this.actualservicetypename = actualservicetypename;
    }

    public String getAreacode() {
        return areacode;
    }

    public void setAreacode(String areacode) {
        this.areacode = areacode;
    }

    public String getBelongtocallcenter() {
        return belongtocallcenter;
    }

    public void setBelongtocallcenter(String belongtocallcenter) {
        this.belongtocallcenter = belongtocallcenter;
    }

    public String getBequeathreason() {
        return bequeathreason;
    }

    public void setBequeathreason(String bequeathreason) {
        this.bequeathreason = bequeathreason;
    }

    public String getCheckresultcode() {
        return checkresultcode;
    }

    public void setCheckresultcode(String checkresultcode) {
        this.checkresultcode = checkresultcode;
    }

    public String getCheckresultname() {
        return checkresultname;
    }

    public void setCheckresultname(String checkresultname) {
        this.checkresultname = checkresultname;
    }

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    /**
     * String is immutable, so handing out the stored reference cannot let a caller change this
     * record; only the matching setter can.
     */
    public String getConsumeraddr() {
        return consumeraddr;
    }

    public void setConsumeraddr(String consumeraddr) {
        this.consumeraddr = consumeraddr;
    }

    public String getConsumerdesc() {
        return consumerdesc;
    }

    public void setConsumerdesc(String consumerdesc) {
        this.consumerdesc = consumerdesc;
    }

    public String getConsumername() {
        return consumername;
    }

    public void setConsumername(String consumername) {
        this.consumername = consumername;
    }

    public String getConsumerno() {
        return consumerno;
    }

    public void setConsumerno(String consumerno) {
        this.consumerno = consumerno;
    }

    public String getConsumerself() {
        return consumerself;
    }

    public void setConsumerself(String consumerself) {
        this.consumerself = consumerself;
    }

    public String getContactconsumertime() {
        return contactconsumertime;
    }

    public void setContactconsumertime(String contactconsumertime) {
        this.contactconsumertime = contactconsumertime;
    }

    public String getCountrycode() {
        return countrycode;
    }

    public void setCountrycode(String countrycode) {
        this.countrycode = countrycode;
    }

    public String getCountryname() {
        return countryname;
    }

    public void setCountryname(String countryname) {
        this.countryname = countryname;
    }

    public String getDispatchmode() {
        return dispatchmode;
    }

    public void setDispatchmode(String dispatchmode) {
        this.dispatchmode = dispatchmode;
    }

    public String getDispatchtime() {
        return dispatchtime;
    }

    public void setDispatchtime(String dispatchtime) {
        this.dispatchtime = dispatchtime;
    }

    public String getDistance() {
        return distance;
    }

    /**
     * No rounding or formatting is applied, so the getter later returns exactly the text stored
     * here. For example, String.valueOf(12.5) stores "12.5".
     */
    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDistrictname() {
        return districtname;
    }

    public void setDistrictname(String districtname) {
        this.districtname = districtname;
    }

    public String getEmployeename() {
        return employeename;
    }

    public void setEmployeename(String employeename) {
        this.employeename = employeename;
    }

    public String getEmployeenumber() {
        return employeenumber;
    }

    public void setEmployeenumber(String employeenumber) {
        this.employeenumber = employeenumber;
    }

    public String getHaiercompletestatusname() {
        return haiercompletestatusname;
    }

    public void setHaiercompletestatusname(String haiercompletestatusname) {
        this.haiercompletestatusname = haiercompletestatusname;
    }

    public String getHaiercompletetime() {
        return haiercompletetime;
    }

    public void setHaiercompletetime(String haiercompletetime) {
        this.haiercompletetime = haiercompletetime;
    }

    public String getIfepass() {
        return ifepass;
    }

    public void setIfepass(String ifepass) {
        this.ifepass = ifepass;
    }

    public String getIndustrycode() {
        return industrycode;
    }

    public void setIndustrycode(String industrycode) {
        this.industrycode = industrycode;
    }

    public String getIndustryname() {
        return industryname;
    }

    public void setIndustryname(String industryname) {
        this.industryname = industryname;
    }

    public String getInformationsource() {
        return informationsource;
    }

    public void setInformationsource(String informationsource) {
        this.informationsource = informationsource;
    }

    public String getInveraciousreasoncode() {
        return inveraciousreasoncode;
    }

    public void setInveraciousreasoncode(String inveraciousreasoncode) {
        this.inveraciousreasoncode = inveraciousreasoncode;
    }

    public String getIsfromnetwork() {
        return isfromnetwork;
    }

    public void setIsfromnetwork(String isfromnetwork) {
        this.isfromnetwork = isfromnetwork;
    }

    public String getIsproject() {
        return isproject;
    }

    public void setIsproject(String isproject) {
        this.isproject = isproject;
    }

    public String getLinkedworkorderid() {
        return linkedworkorderid;
    }

    public void setLinkedworkorderid(String linkedworkorderid) {
        this.linkedworkorderid = linkedworkorderid;
    }

    public String getMaintenancemeasurename() {
        return maintenancemeasurename;
    }

    public void setMaintenancemeasurename(String maintenancemeasurename) {
        this.maintenancemeasurename = maintenancemeasurename;
    }

    public String getManufacturedate() {
        return manufacturedate;
    }

    public void setManufacturedate(String manufacturedate) {
        this.manufacturedate = manufacturedate;
    }

    public String getMobilenumber() {
        return mobilenumber;
    }

    public void setMobilenumber(String mobilenumber) {
        this.mobilenumber = mobilenumber;
    }

    public String getNeedcreatenewworkorder() {
        return needcreatenewworkorder;
    }

    public void setNeedcreatenewworkorder(String needcreatenewworkorder) {
        this.needcreatenewworkorder = needcreatenewworkorder;
    }

    public String getOtherphone() {
        return otherphone;
    }

    public void setOtherphone(String otherphone) {
        this.otherphone = otherphone;
    }

    public String getPlatenumber() {
        return platenumber;
    }

    public void setPlatenumber(String platenumber) {
        this.platenumber = platenumber;
    }

    public String getPoilocation() {
        return poilocation;
    }

    public void setPoilocation(String poilocation) {
        this.poilocation = poilocation;
    }

    public String getPoiroad() {
        return poiroad;
    }

    public void setPoiroad(String poiroad) {
        this.poiroad = poiroad;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getProductcategorycode() {
        return productcategorycode;
    }

    public void setProductcategorycode(String productcategorycode) {
        this.productcategorycode = productcategorycode;
    }

    public String getProductcategoryname() {
        return productcategoryname;
    }

    public void setProductcategoryname(String productcategoryname) {
        this.productcategoryname = productcategoryname;
    }

    public String getProductfactory() {
        return productfactory;
    }

    public void setProductfactory(String productfactory) {
        this.productfactory = productfactory;
    }

    public String getProductmodelcode() {
        return productmodelcode;
    }

    public void setProductmodelcode(String productmodelcode) {
        this.productmodelcode = productmodelcode;
    }

    public String getProductmodelname() {
        return productmodelname;
    }

    public void setProductmodelname(String productmodelname) {
        this.productmodelname = productmodelname;
    }

    public String getProvincename() {
        return provincename;
    }

    public void setProvincename(String provincename) {
        this.provincename = provincename;
    }

    public String getRegioncode() {
        return regioncode;
    }

    public void setRegioncode(String regioncode) {
        this.regioncode = regioncode;
    }

    public String getRegionname() {
        return regionname;
    }

    public void setRegionname(String regionname) {
        this.regionname = regionname;
    }

    public String getRegistrationtime() {
        return registrationtime;
    }

    public void setRegistrationtime(String registrationtime) {
        this.registrationtime = registrationtime;
    }

    public String getRepeatedlymaintenance() {
        return repeatedlymaintenance;
    }

    public void setRepeatedlymaintenance(String repeatedlymaintenance) {
        this.repeatedlymaintenance = repeatedlymaintenance;
    }

    public String getRequireserviceremark() {
        return requireserviceremark;
    }

    public void setRequireserviceremark(String requireserviceremark) {
        this.requireserviceremark = requireserviceremark;
    }

    public String getRequireservicetime() {
        return requireservicetime;
    }

    public void setRequireservicetime(String requireservicetime) {
        this.requireservicetime = requireservicetime;
    }

    public String getRequireservicetypecode() {
        return requireservicetypecode;
    }

    public void setRequireservicetypecode(String requireservicetypecode) {
        this.requireservicetypecode = requireservicetypecode;
    }

    public String getRequireservicetypename() {
        return requireservicetypename;
    }

    public void setRequireservicetypename(String requireservicetypename) {
        this.requireservicetypename = requireservicetypename;
    }

    public String getRingbackdesc() {
        return ringbackdesc;
    }

    public void setRingbackdesc(String ringbackdesc) {
        this.ringbackdesc = ringbackdesc;
    }

    public String getRingbacktime() {
        return ringbacktime;
    }

    public void setRingbacktime(String ringbacktime) {
        this.ringbacktime = ringbacktime;
    }

    public String getSalesdate() {
        return salesdate;
    }

    public void setSalesdate(String salesdate) {
        this.salesdate = salesdate;
    }

    public String getSerialnumber() {
        return serialnumber;
    }

    public void setSerialnumber(String serialnumber) {
        this.serialnumber = serialnumber;
    }

    public String getServicemeasuredesc() {
        return servicemeasuredesc;
    }

    public void setServicemeasuredesc(String servicemeasuredesc) {
        this.servicemeasuredesc = servicemeasuredesc;
    }

    public String getServiceprocess() {
        return serviceprocess;
    }

    public void setServiceprocess(String serviceprocess) {
        this.serviceprocess = serviceprocess;
    }

    public String getServicestationcode() {
        return servicestationcode;
    }

    public void setServicestationcode(String servicestationcode) {
        this.servicestationcode = servicestationcode;
    }

    public String getServicestationcompletetime() {
        return servicestationcompletetime;
    }

    public void setServicestationcompletetime(String servicestationcompletetime) {
        this.servicestationcompletetime = servicestationcompletetime;
    }

    public String getServicestationname() {
        return servicestationname;
    }

    public void setServicestationname(String servicestationname) {
        this.servicestationname = servicestationname;
    }

    public String getSettlecode() {
        return settlecode;
    }

    public void setSettlecode(String settlecode) {
        this.settlecode = settlecode;
    }

    public String getShortmessagesended() {
        return shortmessagesended;
    }

    public void setShortmessagesended(String shortmessagesended) {
        this.shortmessagesended = shortmessagesended;
    }

    public String getSourcecode() {
        return sourcecode;
    }

    public void setSourcecode(String sourcecode) {
        this.sourcecode = sourcecode;
    }

    public String getSourcename() {
        return sourcename;
    }

    public void setSourcename(String sourcename) {
        this.sourcename = sourcename;
    }

    public String getTrackingnumber() {
        return trackingnumber;
    }

    public void setTrackingnumber(String trackingnumber) {
        this.trackingnumber = trackingnumber;
    }

    public String getUpgradecode() {
        return upgradecode;
    }

    public void setUpgradecode(String upgradecode) {
        this.upgradecode = upgradecode;
    }

    public String getUpgradename() {
        return upgradename;
    }

    public void setUpgradename(String upgradename) {
        this.upgradename = upgradename;
    }

    public String getUrgencydegreecode() {
        return urgencydegreecode;
    }

    public void setUrgencydegreecode(String urgencydegreecode) {
        this.urgencydegreecode = urgencydegreecode;
    }

    public String getUrgencydegreename() {
        return urgencydegreename;
    }

    public void setUrgencydegreename(String urgencydegreename) {
        this.urgencydegreename = urgencydegreename;
    }

    public String getWarrantycode() {
        return warrantycode;
    }

    public void setWarrantycode(String warrantycode) {
        this.warrantycode = warrantycode;
    }

    /**
     * Returned as raw text. Deciding whether the date has passed means parsing it with the
     * server's format first, since this class applies none.
     */
    public String getWarrantyexpirationdate() {
        return warrantyexpirationdate;
    }

    public void setWarrantyexpirationdate(String warrantyexpirationdate) {
        this.warrantyexpirationdate = warrantyexpirationdate;
    }

    /**
     * Bean-style tools see the property name woWorkorderid from this getter, which differs from
     * the JSON key Gson uses. Code that binds by property name and code that binds by JSON key see
     * different names.
     */
    public String getWoWorkorderid() {
        return woWorkorderid;
    }

    public void setWoWorkorderid(String woWorkorderid) {
        this.woWorkorderid = woWorkorderid;
    }

    public String getWorkorderid() {
        return workorderid;
    }

    public void setWorkorderid(String workorderid) {
        this.workorderid = workorderid;
    }

    /**
     * The status code is plain text. A Java switch over it matches with String.equals, so a value
     * differing only in case or surrounding spaces falls to the default branch.
     */
    public String getWorkorderstatuscode() {
        return workorderstatuscode;
    }

    public void setWorkorderstatuscode(String workorderstatuscode) {
        this.workorderstatuscode = workorderstatuscode;
    }

    public String getWorkorderstatusname() {
        return workorderstatusname;
    }

    public void setWorkorderstatusname(String workorderstatusname) {
        this.workorderstatusname = workorderstatusname;
    }

    public String getMaintenaMeasureId() {
        return maintenaMeasureId;
    }

    public void setMaintenaMeasureId(String maintenaMeasureId) {
        this.maintenaMeasureId = maintenaMeasureId;
    }

    public String getNetDeliverTime() {
        return netDeliverTime;
    }

    /**
     * Gson needs only an annotated field to map a new key. A getter and setter are needed only for
     * callers that use the accessors, and they must be added as a pair like the others.
     */
    public void setNetDeliverTime(String netDeliverTime) {
        this.netDeliverTime = netDeliverTime;
    }

}
