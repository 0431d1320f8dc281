/*
 * Holder of one city's four fields with getters and setters, with no logic.
 */
package customer.lcoce.rongxinlaw.lcoce.bean;

/**
 * A city of index/getArea.
 */
public class GetCity {
    private int areaId;
    private String name;
    private int regionId;
    /**
     * cityCode is text while areaId and regionId are ints, so code that compares them must keep
     * the types apart.
     */
    private String cityCode;

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRegionId() {
        return regionId;
    }

    public void setRegionId(int regionId) {
        this.regionId = regionId;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }
}
