/*
 * Drives PvPredictClient through a real ShortConnectionNSHeadClient to a local NsheadServer, where
 * a PvPredictHandler answers from preset history. The handler and both serializers use GBK, so
 * non-ASCII queries are encoded the same way on each side. The server starts on a free port before
 * each test and stops after it.
 */
package com.baidu.nmp.base.utils.pvpredict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.baidu.nmp.base.utils.nshead.Mcpack2JsonBodySerializer;
import com.baidu.nmp.base.utils.nshead.NSHeadFactory;
import com.baidu.nmp.base.utils.nshead.ShortConnectionNSHeadClient;
import com.baidu.nmp.base.utils.pvpredict.PvPredictRequest.Granularity;
import com.baidu.nmp.base.utils.pvpredict.PvPredictRequest.Range;
import com.baidu.nmp.base.utils.pvpredict.idl.ProxyRequest;
import com.baidu.nmp.base.utils.pvpredict.idl.ProxyResponse;

import java.io.IOException;
import java.util.Arrays;
import java.util.GregorianCalendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.NsheadServer;
import standin.PvPredictHandler;

public class PvPredictClientTest {

    private final PvPredictHandler predictor = new PvPredictHandler("GBK");

    private final NsheadServer server = new NsheadServer(predictor);

    private final PvPredictClient client = new PvPredictClient();

    @Before
    public void start() throws IOException {
        // These history values decide the expected forecasts below; changing them changes every
        // expected number.
        predictor.setHistory("鲜花", 10, 20, 30);
        predictor.setHistory("book", 7);
        ShortConnectionNSHeadClient<ProxyRequest, ProxyResponse> nsHeadClient = new ShortConnectionNSHeadClient<ProxyRequest, ProxyResponse>();
        nsHeadClient.setAddressesStr("127.0.0.1:" + server.start(0));
        nsHeadClient.setTimeoutInMs(5000);
        nsHeadClient.setRetryTimes(1);
        nsHeadClient.setNsHeadFactory(new NSHeadFactory());
        nsHeadClient.setRequestBodySerializer(new Mcpack2JsonBodySerializer<ProxyRequest>(ProxyRequest.class, "GBK"));
        nsHeadClient.setResponseBodySerializer(new Mcpack2JsonBodySerializer<ProxyResponse>(ProxyResponse.class, "GBK"));
        client.setNsHeadClient(nsHeadClient);
    }

    @After
    public void stop() throws IOException {
        server.stop();
    }

    private static PvPredictRequest request(String... queries) {
        PvPredictRequest request = new PvPredictRequest();
        request.setQuery(queries);
        // Calendar months are zero-based, so 1 is February; the range covers two monthly periods
        // from its first day.
        request.setRange(new Range(new GregorianCalendar(2023, 1, 1).getTime(), Granularity.MONTH, 2));
        return request;
    }

    @Test
    public void forecastsEachQueryPerMonthFromTheStartDay() {
        PvPredictRequest request = request("鲜花", "book");
        request.setAreas(new PvPredictRequest.Area(1, 0));
        PvPredictResponse response = client.pvPredict(request);
        // February 2023 has 28 days, March 31
        assertEquals(Arrays.asList(560, 620), response.getPv("鲜花"));
        // book has the single history value 7, so 7×28=196 and 7×31=217.
        assertEquals(Arrays.asList(196, 217), response.getPv("book"));
    }

    @Test
    public void requestsOutOfRangeAreRefused() {
        try {
            // An array of 1001 null queries, one over MAX_QUERY_NUMBER_IN_REQUEST, is refused for
            // its count alone.
            client.pvPredict(request(new String[PvPredictClient.MAX_QUERY_NUMBER_IN_REQUEST + 1]));
            fail("too many queries were sent");
        } catch (IllegalArgumentException e) {
            assertEquals("too many query in request, 1001>1000", e.getMessage());
        }
        PvPredictRequest request = request("鲜花");
        // A negative channel fails with the message of the request-format exception, not with an
        // IllegalArgumentException.
        request.setChannel(-1);
        try {
            client.pvPredict(request);
            fail("a negative channel was answered");
        } catch (PvPredictException e) {
            assertEquals(PvPredictException.requestFormatException().getMessage(), e.getMessage());
        }
    }
}
