/*
 * Holds the input for one PV prediction: query strings, a channel, a time range and an optional
 * area. Range and Area check their arguments in their constructors and throw
 * IllegalArgumentException on bad values. Because their fields are private and have no setters,
 * every instance of either class holds values in range. The outer class's setters do no checking;
 * PvPredictClient checks the query array and the range itself.
 */
package com.baidu.nmp.base.utils.pvpredict;

import com.baidu.nmp.base.utils.enumeration.ValuedEnum;

import java.util.Date;

import org.apache.commons.lang.Validate;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * 
 * PvPredictRequest 请求的参数.query字段必填，且不能是空数组。 range.startTime和range.granularity必填。 其他可默认
 *
 */
public class PvPredictRequest {

    /**
     * Each constant carries the integer code sent as gran; for example, WEEK is sent as 4.
     */
    public static enum Granularity implements ValuedEnum<Integer>{
        //按天，按周，按月，按季度
        QUARTER(5), WEEK(4), MONTH(3), DAY(2);
        private int value;

        Granularity(int value) {
            this.value = value;
        }

        @Override
        public Integer value() {
            return value;
        }
    }
    
    public static class Range{
    	
        /**
         * forwordNum must lie in 1 to 12 inclusive, so 0 or 13 throws; a null startTime or
         * granularity also throws.
         */
        public Range(Date startTime, Granularity granularity, int forwordNum) {
        	Validate.notNull(startTime, "startTime can not be null");
        	Validate.notNull(granularity, "startTime granularity not be null");
        	Validate.isTrue(forwordNum > 0 && forwordNum <= MAX_FORWARD_NUM,
        			"forwordNum should between (0,12]");
            this.startTime = startTime;
            this.granularity = granularity;
            this.forwordNum = forwordNum;
        }

        /**
         * 开始预测的时间点
         */
        private Date startTime;

        /**
         * 预测的粒度
         */
        private Granularity granularity;
        /**
         * Prediction span, passed through unchanged as forward_num.
         */
        private int forwordNum;

        private static final int MAX_FORWARD_NUM = 12;

		public Date getStartTime() {
			return startTime;
		}

		public Granularity getGranularity() {
			return granularity;
		}

		public int getForwordNum() {
			return forwordNum;
		}
		
    }
    
    public static class Area {

        /**
         * 指定搜索的 pid, 0-40
         */
        private Integer pid = 0;

        /**
         * 指定搜索的 city code, >=0 。不指定：0
         */
        private Integer cid = 0;

        private static final int MIN_PID = 0;
        private static final int MAX_PID = 40;

        /**
         * Checks only pid. The constructors already enforce the same range, so this returns true
         * for any constructed instance, and cid is not looked at.
         */
        public boolean validate() {
            boolean valid = true;
            if (pid > MAX_PID || pid < MIN_PID)
                valid = false;
            return valid;
        }
        
        /**
         * pid must lie in 0 to 40 and cid must be at least 0; pid 41 or cid -1 throws.
         */
        public Area(Integer pid, Integer cid) {
        	Validate.isTrue(pid >= MIN_PID && pid <= MAX_PID, "pid should between [0,40]");
        	Validate.isTrue( cid >= 0 , "cid should >=0");
            this.pid = pid;
            this.cid = cid;
        }

        /**
         * Default area: pid 0, and cid 0, which means no city is specified.
         */
        public Area(){
        	this(0,0);
        }
        
		public Integer getPid() {
			return pid;
		}

		public Integer getCid() {
			return cid;
		}
        
       
    }

    /**
     * 查询的词
     */
    private String[] query;
    /**
     * 预测的平台
     */
    private int channel = 0;

    /**
     * 被预测搜索词的信息，包括：预测的起始日期，预测的粒度，预测的时间跨度
     */
    private Range range;


    /**
     * 指定搜索的区域
     */
    private Area areas;

    public String[] getQuery() {
		return query;
	}

	public void setQuery(String[] query) {
		this.query = query;
	}

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public Range getRange() {
		return range;
	}

	public void setRange(Range range) {
		this.range = range;
	}

	public Area getAreas() {
		return areas;
	}

	public void setAreas(Area areas) {
		this.areas = areas;
	}

	
	/**
	 * ToStringBuilder prints the query array's contents, and relies on the toString of Range and
	 * Area for those fields.
	 */
	@Override
    public String toString(){
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
        						   .append("query", query)
        						   .append("channel", channel)
        						   .append("range", range)
        						   .append("areas", areas)
        						   .toString();
    }


}
