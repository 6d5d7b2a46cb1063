/*
 * Stores each query's predicted PV series as a list of integers, built by copying the int arrays
 * of the map given to the constructor.
 */
package com.baidu.nmp.base.utils.pvpredict;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.Validate;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * 
 * PvPredictResponse 保存每个query到它的预测时间序列的映射
 *
 */
public class PvPredictResponse {

    private Map<String, List<Integer>> result;

    /**
     * A null map throws IllegalArgumentException; each array is copied, so later changes to the
     * caller's arrays do not reach this object.
     */
    public PvPredictResponse(Map<String, int[]> result) {
        Validate.notNull(result, "result can not be null");
        this.result = new HashMap<>();
        for (Map.Entry<String, int[]> entry : result.entrySet()) {
            String key = entry.getKey();
            int[] value = entry.getValue();
            this.result.put(key, arrary2List(value));
        }
    }

    private List<Integer> arrary2List(int[] ls) {
        List<Integer> result = new ArrayList<Integer>(ls.length);
        for (int item : ls) {
            result.add(item);
        }
        return result;
    }

    /**
     * Returns null for a query that is not in the result. The list returned is the stored one, so
     * changes to it show up in later calls.
     */
    public List<Integer> getPv(String query) {
        return result.get(query);
    }

    @Override
    public String toString(){
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
        						   .append("result", result)
        						   .toString();
    }
}
