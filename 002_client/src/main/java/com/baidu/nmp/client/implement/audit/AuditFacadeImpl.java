/*
 * Adapts typed audit and review requests to the string-based AuditComApi: each method turns its
 * request into JSON with JsonUtils.toJson and hands it, with the caller's token, to the matching
 * auditComApi call. The Tieba and Wenda methods pick the target call from the request's runtime
 * subtype and reject any other subtype, so nothing is sent for it. The review method also parses
 * the returned string back into an AkaReviewServiceResponse. The auditComApi field is the only
 * state and must be set through setAuditComApi before any send or delete method runs.
 */
package com.baidu.nmp.client.implement.audit;

import com.baidu.nmp.base.utils.json.JsonUtils;
import com.baidu.nmp.client.communicate.audit.AuditComApi;
import com.baidu.nmp.client.interfaces.audit.AkaReviewServiceRequest;
import com.baidu.nmp.client.interfaces.audit.AkaReviewServiceResponse;
import com.baidu.nmp.client.interfaces.audit.AuditFacade;
import com.baidu.nmp.client.interfaces.audit.brandstart.BrandStart2TaishanSapKeywordAndMaterailAuditRequest;
import com.baidu.nmp.client.interfaces.audit.tieba.Tieba2TaishanSapAuditMaterialRequest;
import com.baidu.nmp.client.interfaces.audit.tieba.Tieba2TaishanSapAuditQualificationRequest;
import com.baidu.nmp.client.interfaces.audit.tieba.Tieba2TaishanSapAuditRequest;
import com.baidu.nmp.client.interfaces.audit.wenda.Wenda2TaishanSapAuditRequest;
import com.baidu.nmp.client.interfaces.audit.wenda.Wenda2TaishanSapLogoAuditRequest;
import com.baidu.nmp.client.interfaces.audit.wenda.Wenda2TaishanSapMaterialAuditRequest;

import org.apache.commons.lang.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AuditFacadeImpl implements AuditFacade {

    private static final Logger LOG = LoggerFactory.getLogger(AuditFacadeImpl.class);

    /**
     * Injected transport that every method dereferences without a null check, so an unset value
     * surfaces as a NullPointerException on the first call.
     */
    private AuditComApi auditComApi;

    public AuditComApi getAuditComApi() {
        return auditComApi;
    }

    public void setAuditComApi(AuditComApi auditComApi) {
        this.auditComApi = auditComApi;
    }

    @Override
    public void sendBrandStartKeywordAndMaterialAuditRequestToTaishanSap(String token,
            BrandStart2TaishanSapKeywordAndMaterailAuditRequest request,
            boolean shouldAuditKeyword) {
        // Unlike the Tieba and Wenda methods, the request is not null-checked here, and
        // shouldAuditKeyword is passed through unchanged.
        auditComApi.sendBrandStartKeywordAndMaterialAuditRequestToTaishanSap(
                token, JsonUtils.toJson(request), shouldAuditKeyword);
    }

    @Override
    public void sendTiebaAuditRequestToTaishanSap(String token,
            Tieba2TaishanSapAuditRequest request) {

        // The null check must come first: a null request fails both instanceof tests, and the
        // error branch would then call getClass() on it.
        Validate.notNull(request, "request can not be null");

        // Subclasses of either accepted type also match these instanceof tests and are routed the
        // same way.
        if (request instanceof Tieba2TaishanSapAuditMaterialRequest) {
            auditComApi.sendTiebaMaterialAuditRequestToTaishanSap(
                    token, JsonUtils.toJson(request));
        } else if (request instanceof Tieba2TaishanSapAuditQualificationRequest) {
            auditComApi.sendTiebaQualificationAuditRequestToTaishanSap(
                    token, JsonUtils.toJson(request));
        } else {
            // For example, a plain Tieba2TaishanSapAuditRequest instance lands here; the message
            // names its class and both accepted classes, and it is logged and then thrown, so no
            // call is made.
            String msg = "request can not be " + request.getClass().getName()
                    + ", it should be either "
                    + Tieba2TaishanSapAuditMaterialRequest.class.getName()
                    + " or "
                    + Tieba2TaishanSapAuditQualificationRequest.class.getName();
            LOG.error(msg);
            throw new ClassCastException(msg);
        }

    }

    @Override
    public void sendWendaAuditRequestToTaishanSap(String token,
            Wenda2TaishanSapAuditRequest request) {

        // Same null guard as the Tieba method, for the same reason.
        Validate.notNull(request, "request can not be null");

        // The logo type is tested before the material type, so an object matching both is sent as
        // a logo request.
        if (request instanceof Wenda2TaishanSapLogoAuditRequest) {
            auditComApi.sendWendaLogoAuditRequestToTaishanSap(token,
                    JsonUtils.toJson(request));
        } else if (request instanceof Wenda2TaishanSapMaterialAuditRequest) {
            auditComApi.sendWendaMaterialAuditRequestToTaishanSap(token,
                    JsonUtils.toJson(request));
        } else {
            String msg = "request can not be " + request.getClass().getName()
                    + ", it should be either "
                    + Wenda2TaishanSapLogoAuditRequest.class.getName() + " or "
                    + Wenda2TaishanSapMaterialAuditRequest.class.getName();
            LOG.error(msg);
            throw new ClassCastException(msg);
        }

    }

    /**
     * Uses the same dispatch as sendWendaAuditRequestToTaishanSap, with the delete calls, and
     * accepts the same two subtypes.
     */
    @Override
    public void deleteWendaAuditRequestFromTaishanSap(String token, Wenda2TaishanSapAuditRequest request) {
        Validate.notNull(request, "request can not be null");

        if (request instanceof Wenda2TaishanSapLogoAuditRequest) {
            auditComApi.deleteWendaLogoAuditRequestToTaishanSap(token,
                    JsonUtils.toJson(request));
        } else if (request instanceof Wenda2TaishanSapMaterialAuditRequest) {
            auditComApi.deleteWendaMaterialAuditRequestToTaishanSap(token,
                    JsonUtils.toJson(request));
        } else {
            // Same rejection as the send path: the error is logged, then thrown, and no delete
            // call is made.
            String msg = "request can not be " + request.getClass().getName()
                    + ", it should be either "
                    + Wenda2TaishanSapLogoAuditRequest.class.getName() + " or "
                    + Wenda2TaishanSapMaterialAuditRequest.class.getName();
            LOG.error(msg);
            throw new ClassCastException(msg);
        }
    }

    @Override
    public AkaReviewServiceResponse sendReviewRequestToAka(String token, AkaReviewServiceRequest request) {
        // The response string goes straight into fromJson with no check in between, so any
        // exception from the call or from parsing reaches the caller.
        String result = auditComApi.sendReviewRequestToAka(token, JsonUtils.toJson(request));
        return JsonUtils.fromJson(result, AkaReviewServiceResponse.class);
    }
}
