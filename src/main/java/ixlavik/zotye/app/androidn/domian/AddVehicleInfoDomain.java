/*
 * Serializable holder for the result of a vehicle-binding check: whether binding is allowed and,
 * after success, the SIM number, activation flag and VIN.
 */
package ixlavik.zotye.app.androidn.domian;

import java.io.Serializable;

public class AddVehicleInfoDomain implements Serializable {

    /**
     *verificationResult 校验是否可以被绑定
     *  simNum          绑定成功后的simnum
     *  isActivity      车辆绑定成功后该车辆是否激活返回这个标识，个人中心循环车辆列表会用到
     *  vin             绑定成功后 返回该车的vin 个人中心管理车辆使用
     */

    private boolean verificationResult;

    private String simNum;

    /**
     * An int rather than a boolean; this class does not define its encoding, and it reads 0 until
     * set.
     */
    private int isActivity;

    private String vin;

    public boolean isVerificationResult() {
        return verificationResult;
    }

    public void setVerificationResult(boolean verificationResult) {
        this.verificationResult = verificationResult;
    }

    public String getSimNum() {
        return simNum;
    }

    public void setSimNum(String simNum) {
        this.simNum = simNum;
    }

    public int getIsActivity() {
        return isActivity;
    }

    public void setIsActivity(int isActivity) {
        this.isActivity = isActivity;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }
}
