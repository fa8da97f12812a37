/*
 * Plain holder of the logged-in user's identity, unit, image and five custom string values. Every
 * string starts as "", so readers need no null check until a setter stores null. userPageSize
 * starts at 0.
 */
package zr.zrpower.entity.sys;

// 登录用户：由登录处理设定，各字符串初始为空串
public class SessionUser {

    private String userID = "";
    private String loginID = "";
    private String name = "";
    private String lcode = "";
    private String unitID = "";
    private String unitName = "";
    private String userImage = "";
    /**
     * The five custom values have no meaning set by this class and are stored and returned
     * unchanged.
     */
    private String custom1 = "";
    private String custom2 = "";
    private String custom3 = "";
    private String custom4 = "";
    private String custom5 = "";
    /**
     * Stays 0 until setUserPageSize is called.
     */
    private int userPageSize;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getLoginID() {
        return loginID;
    }

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLCODE() {
        return lcode;
    }

    public void setLCODE(String lcode) {
        this.lcode = lcode;
    }

    public String getUnitID() {
        return unitID;
    }

    public void setUnitID(String unitID) {
        this.unitID = unitID;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public String getCustom1() {
        return custom1;
    }

    public void setCustom1(String custom1) {
        this.custom1 = custom1;
    }

    public String getCustom2() {
        return custom2;
    }

    public void setCustom2(String custom2) {
        this.custom2 = custom2;
    }

    public String getCustom3() {
        return custom3;
    }

    public void setCustom3(String custom3) {
        this.custom3 = custom3;
    }

    public String getCustom4() {
        return custom4;
    }

    public void setCustom4(String custom4) {
        this.custom4 = custom4;
    }

    public String getCustom5() {
        return custom5;
    }

    public void setCustom5(String custom5) {
        this.custom5 = custom5;
    }

    public int getUserPageSize() {
        return userPageSize;
    }

    public void setUserPageSize(int userPageSize) {
        this.userPageSize = userPageSize;
    }
}
