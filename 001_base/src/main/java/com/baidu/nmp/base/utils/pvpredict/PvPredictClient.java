/*
 * Sends a PV prediction request over an NSHead client and turns the reply into a
 * PvPredictResponse. pvPredict checks the request first. It then maps the request to a
 * ProxyRequest with convert2ProxyRequest and sends it through nsHeadClient. A nonzero status
 * becomes an exception through parseException; otherwise convert2Response folds the result items
 * into a map from query to series. setNsHeadClient must be called before pvPredict, because the
 * client is only ever supplied through that setter.
 */
package com.baidu.nmp.base.utils.pvpredict;

import com.baidu.nmp.base.utils.nshead.NSHeadClient;
import com.baidu.nmp.base.utils.pvpredict.idl.Area;
import com.baidu.nmp.base.utils.pvpredict.idl.ProxyRequest;
import com.baidu.nmp.base.utils.pvpredict.idl.ProxyResponse;
import com.baidu.nmp.base.utils.pvpredict.idl.ProxyResponseItem;
import com.baidu.nmp.base.utils.pvpredict.idl.Time;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PvPredictClient {

    private static final Logger LOG = LoggerFactory.getLogger(PvPredictClient.class);

    /**
     * Upper bound on query strings per call: an array of 1000 passes the check, and one of 1001 is
     * rejected.
     */
    public static final int MAX_QUERY_NUMBER_IN_REQUEST = 1000;

    private NSHeadClient<ProxyRequest,ProxyResponse> nsHeadClient;

    public NSHeadClient<ProxyRequest, ProxyResponse> getNsHeadClient() {
		return nsHeadClient;
	}

	public void setNsHeadClient(NSHeadClient<ProxyRequest, ProxyResponse> nsHeadClient) {
		this.nsHeadClient = nsHeadClient;
	}

	public PvPredictResponse pvPredict(PvPredictRequest request) throws PvPredictException{

        // These checks throw IllegalArgumentException before any network call; notEmpty fails for
        // both a null query array and a zero-length one.
        Validate.notNull(request, "request can not be null");
        Validate.notEmpty(request.getQuery(), "request.query can not be empty");
        Validate.isTrue(request.getQuery().length <= MAX_QUERY_NUMBER_IN_REQUEST, "too many query in request, "
                + request.getQuery().length + ">" + MAX_QUERY_NUMBER_IN_REQUEST);
        Validate.notNull(request.getRange(), "range.range can not be null");
        LOG.debug("Receive Request:{}", request);

        ProxyRequest proxyRequest = convert2ProxyRequest(request);
        LOG.debug("Convert to proxyRequest:{}", proxyRequest);
        ProxyResponse proxyResponse = null;
        // Any failure while sending or receiving is wrapped in PvPredictException, so callers see
        // one exception type for transport errors.
        try {
            proxyResponse = nsHeadClient.sendThenRecieve(proxyRequest);
        } catch (Exception e) {
            LOG.error("failed in pvpredict", e);
            throw new PvPredictException(e);
        }
        LOG.debug("Receive proxyResponse:{}",proxyResponse);

        // The result items are read only when the status is 0; any other code is turned into an
        // exception here.
        if (proxyResponse.getStatusCode() != 0){
            LOG.error("ERROR status code:" + proxyResponse.getStatusCode());
            throw parseException(proxyResponse.getStatusCode());
        }
        PvPredictResponse response = convert2Response(proxyResponse.getResItems());
        LOG.debug("Convert to Response:{}", response);
        return response;
    }

    protected ProxyRequest convert2ProxyRequest(PvPredictRequest request) {
        ProxyRequest result = new ProxyRequest();
        result.setQuery(request.getQuery());
        Time startTime = new Time();
        Calendar c = Calendar.getInstance();
        // Calendar uses the default time zone, and only year, month and day are copied, so the
        // time of day is dropped.
        c.setTime(request.getRange().getStartTime());
        startTime.setYear(c.get(Calendar.YEAR));
        // Calendar months start at zero, so the +1 gives 1 to 12; a January date is sent as month
        // 1.
        startTime.setMonth(c.get(Calendar.MONTH) + 1);
        startTime.setDay(c.get(Calendar.DAY_OF_MONTH));
        result.setStartTime(startTime);
        result.setGran(request.getRange().getGranularity().value());
        result.setForwardNum(request.getRange().getForwordNum());
        result.setChannel(request.getChannel());
        Area proxyArea = new Area();
        PvPredictRequest.Area requestArea = request.getAreas();
        // A request without an area falls back to pid 0 and cid 0, the values Area() sets.
        if (requestArea == null){
            requestArea = new PvPredictRequest.Area();
        }
        proxyArea.setCid(requestArea.getCid());
        proxyArea.setPid(requestArea.getPid());
        result.setAreas(proxyArea);
        return result;
    }

    protected PvPredictResponse convert2Response(ProxyResponseItem[] proxyResponseItems) {
        Map<String, int[]> map = new HashMap<>();
        // Each item's pv array is copied element by element; if two items share a query, the later
        // one replaces the earlier in the map.
        for(ProxyResponseItem item:proxyResponseItems){
            String key = item.getQuery();
            int[] pv = new int[item.getPv().length];
            for(int i = 0; i < item.getPv().length; i++){
                pv[i] = item.getPv()[i];
            }
            map.put(key,pv);
        }
        return new PvPredictResponse(map);
    }


    /**
     * Status 1 and status 2 map to exceptions with fixed messages; any other code, for example 3,
     * gives a message with that code appended.
     */
    PvPredictException parseException(int statusCode){
        switch (statusCode){
            case 1:
                return PvPredictException.requestFormatException();
            case 2:
                return PvPredictException.innerErrorException();
            default:
                return new PvPredictException("unkown status code:"+statusCode);
        }
    }



}
