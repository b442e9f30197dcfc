/*
 * Serializable request body for seat control, holding the seat selection and operation codes as
 * strings.
 */
package ixlavik.zotye.app.androidn.domian;

import java.io.Serializable;

public class SeatDomain implements Serializable {
    // selection_mode String 座椅选择(1:驾驶座/2:副驾驶座/3:后排左侧/4:后排中间/5:后排右侧) 查询时可不传可传 museType byte
    // 操作模式（0:查询/1:调节） operation_mode Byte 操作（1:加热/2:后退/3:前进/4:向上/5:向下）

    private String selection_mode;

    /**
     * Query requests may leave selection_mode null, while operation_mode holds a code string such
     * as "1" for heating.
     */
    private String operation_mode;

    public String getSelection_mode() {
        return selection_mode;
    }

    public void setSelection_mode(String selection) {
        this.selection_mode = selection;
    }

    public String getOperation_mode() {
        return operation_mode;
    }

    public void setOperation_mode(String operation) {
        this.operation_mode = operation;
    }


}
