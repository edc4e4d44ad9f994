/*
 * Holds a freeze date parameter and judges it usable only when it is non-empty and TimeTool can
 * convert it to a UTC value without throwing.
 */
package io.github.quavator.gateway.JPBean;

import io.github.quavator.gateway.comtool.TimeTool;

import lombok.Data;
import org.springframework.util.StringUtils;

@Data
public class JPKprXuChangWaterSS {
    /**
     * 冻结日期
     */
    private String freezeDate;

    /**
     * 检查参数有效性
     */
    public boolean checkValid() {
        if (StringUtils.isEmpty(freezeDate)) {
            return false;
        } else {
            try {
                // The converted value is thrown away; the call only serves as a parse check.
                TimeTool.convertDateStr2UTC(freezeDate);
            } catch (Exception ex) {
                return false;
            }
            return true;
        }
    }
}
