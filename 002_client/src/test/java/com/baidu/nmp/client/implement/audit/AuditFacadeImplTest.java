/*
 * Exercises AuditFacade against AuditUnit, which records every request it receives as method name,
 * token, JSON body and flag. The first test checks that each request class is routed to its own
 * AuditUnit method, the second that null or unrecognized request classes are refused before
 * anything is recorded, and the third that an Aka review returns one result per submitted entry
 * and names a broken rule. Each test takes the recorded count first and inspects only what arrived
 * afterwards, so entries left by other tests do not matter.
 */
package com.baidu.nmp.client.implement.audit;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.baidu.nmp.client.interfaces.audit.AkaReviewServiceRequest;
import com.baidu.nmp.client.interfaces.audit.AkaReviewServiceResponse;
import com.baidu.nmp.client.interfaces.audit.AkaReviewServiceResponse.AkaReviewResult;
import com.baidu.nmp.client.interfaces.audit.AuditFacade;
import com.baidu.nmp.client.interfaces.audit.brandstart.BrandStart2TaishanSapKeywordAndMaterailAuditRequest;
import com.baidu.nmp.client.interfaces.audit.tieba.Tieba2TaishanSapAuditMaterialRequest;
import com.baidu.nmp.client.interfaces.audit.tieba.Tieba2TaishanSapAuditQualificationRequest;
import com.baidu.nmp.client.interfaces.audit.tieba.Tieba2TaishanSapAuditRequest;
import com.baidu.nmp.client.interfaces.audit.wenda.Wenda2TaishanSapAuditRequest;
import com.baidu.nmp.client.interfaces.audit.wenda.Wenda2TaishanSapLogoAuditRequest;
import com.baidu.nmp.client.interfaces.audit.wenda.Wenda2TaishanSapMaterialAuditRequest;
import com.baidu.nmp.client.testsupport.ClientTestSupport;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import standin.AuditUnit;

public class AuditFacadeImplTest extends ClientTestSupport {

    /**
     * Both beans come from CONTEXT, the Spring context that ClientTestSupport provides.
     */
    private final AuditFacade auditFacade = CONTEXT.getBean(AuditFacade.class);

    private final AuditUnit auditUnit = CONTEXT.getBean(AuditUnit.class);

    /**
     * Seven calls in a fixed order; the assertion compares the recorded list in that same order.
     */
    @Test
    public void sendsEachTaishanSapRequestKindAndDeletesWendaTasks() {
        // Each request fills only the fields its expected JSON line shows; the rest stay null.
        Tieba2TaishanSapAuditMaterialRequest tiebaMaterial = new Tieba2TaishanSapAuditMaterialRequest();
        tiebaMaterial.aderUcid = 1L;
        tiebaMaterial.adId = 2L;
        tiebaMaterial.forumMaterials = new ArrayList<Tieba2TaishanSapAuditMaterialRequest.ForumMaterial>();
        tiebaMaterial.forumMaterials.add(new Tieba2TaishanSapAuditMaterialRequest.ForumMaterial());
        tiebaMaterial.forumMaterials.get(0).forumName = "flowers";
        tiebaMaterial.forumMaterials.get(0).mid = 3L;
        Tieba2TaishanSapAuditQualificationRequest tiebaQualification = new Tieba2TaishanSapAuditQualificationRequest();
        tiebaQualification.aderUcid = 1L;
        tiebaQualification.forumQualifications = new ArrayList<Tieba2TaishanSapAuditQualificationRequest.ForumQualification>();
        tiebaQualification.forumQualifications.add(new Tieba2TaishanSapAuditQualificationRequest.ForumQualification());
        tiebaQualification.forumQualifications.get(0).imageUrls = asList("http://img/1.png");
        Wenda2TaishanSapLogoAuditRequest wendaLogo = new Wenda2TaishanSapLogoAuditRequest();
        wendaLogo.aderUcid = 1L;
        wendaLogo.logoUrl = "http://img/logo.png";
        Wenda2TaishanSapMaterialAuditRequest wendaMaterial = new Wenda2TaishanSapMaterialAuditRequest();
        wendaMaterial.aderUcid = 1L;
        wendaMaterial.mids = asList(4L, 5L);
        BrandStart2TaishanSapKeywordAndMaterailAuditRequest brandStart = new BrandStart2TaishanSapKeywordAndMaterailAuditRequest();
        brandStart.aderUcid = 1L;
        brandStart.keywordIds = asList(6L);
        brandStart.materialIds = asList(7L);

        // Snapshot of the recorded count; receivedSince returns only the requests after it.
        int before = auditUnit.getRequests().size();
        auditFacade.sendTiebaAuditRequestToTaishanSap("t", tiebaMaterial);
        auditFacade.sendTiebaAuditRequestToTaishanSap("t", tiebaQualification);
        auditFacade.sendWendaAuditRequestToTaishanSap("t", wendaLogo);
        auditFacade.sendWendaAuditRequestToTaishanSap("t", wendaMaterial);
        // Only this call passes a flag; every other expected line ends in null.
        auditFacade.sendBrandStartKeywordAndMaterialAuditRequestToTaishanSap("t", brandStart, true);
        // The delete calls reuse the same request objects and still pick the logo or material
        // method by the object's class.
        auditFacade.deleteWendaAuditRequestFromTaishanSap("t", wendaLogo);
        auditFacade.deleteWendaAuditRequestFromTaishanSap("t", wendaMaterial);

        // Each line is method, token, JSON and flag. Null fields are left out of the JSON and the
        // expected field order is fixed, so a reordered or renamed field breaks the match.
        assertEquals(asList(
                "sendTiebaMaterialAuditRequestToTaishanSap t {\"forumMaterials\":[{\"forumName\":\"flowers\",\"mid\":3}],\"aderUcid\":1,\"adId\":2} null",
                "sendTiebaQualificationAuditRequestToTaishanSap t {\"forumQualifications\":[{\"imageUrls\":[\"http://img/1.png\"]}],\"aderUcid\":1} null",
                "sendWendaLogoAuditRequestToTaishanSap t {\"logoUrl\":\"http://img/logo.png\",\"aderUcid\":1} null",
                "sendWendaMaterialAuditRequestToTaishanSap t {\"mids\":[4,5],\"aderUcid\":1} null",
                "sendBrandStartKeywordAndMaterialAuditRequestToTaishanSap t {\"aderUcid\":1,\"keywordIds\":[6],\"materialIds\":[7]} true",
                "deleteWendaLogoAuditRequestToTaishanSap t {\"logoUrl\":\"http://img/logo.png\",\"aderUcid\":1} null",
                "deleteWendaMaterialAuditRequestToTaishanSap t {\"mids\":[4,5],\"aderUcid\":1} null"),
                receivedSince(before));
    }

    @Test
    public void refusesMissingAndUnknownRequestKindsWithoutSending() {
        int before = auditUnit.getRequests().size();
        // A null request is rejected with IllegalArgumentException, while an anonymous subclass
        // that is none of the known kinds fails with ClassCastException.
        assertThrows(IllegalArgumentException.class, () -> auditFacade.sendTiebaAuditRequestToTaishanSap("t", null));
        assertThrows(ClassCastException.class,
                () -> auditFacade.sendTiebaAuditRequestToTaishanSap("t", new Tieba2TaishanSapAuditRequest() { }));
        assertThrows(ClassCastException.class,
                () -> auditFacade.sendWendaAuditRequestToTaishanSap("t", new Wenda2TaishanSapAuditRequest() { }));
        assertThrows(ClassCastException.class,
                () -> auditFacade.deleteWendaAuditRequestFromTaishanSap("t", new Wenda2TaishanSapAuditRequest() { }));
        // None of the four refused calls may record a request.
        assertEquals(before, auditUnit.getRequests().size());
    }

    @Test
    public void akaReviewReportsTheBrokenRule() {
        // Registers a rule named superlative, triggered by the words best and first; "the best
        // flowers" and "first.example" break it below.
        auditUnit.addRule("superlative", "best", "first");
        AkaReviewServiceRequest request = new AkaReviewServiceRequest();
        request.keywords = asList("fresh flowers", "the best flowers");
        request.urls = asList("http://flowers.example/");

        // Users, materials and display URLs are left null here, so only keywords and URLs are
        // reviewed.
        AkaReviewServiceResponse response = auditFacade.sendReviewRequestToAka("t", request);
        // One failing keyword is enough for hasError, even though the URL passes.
        assertTrue(response.hasError());
        // An unset list comes back null, not empty.
        assertNull(response.getUsers());
        assertTrue(response.getUrls().get(0).isPass());
        assertTrue(response.getKeywords().get(0).isPass());
        // Results keep the request's order: index 1 is "the best flowers".
        AkaReviewResult broken = response.getKeywords().get(1);
        assertFalse(broken.isPass());
        assertEquals(asList("superlative"), broken.getBrokenRules());

        // a broken display URL alone is an error too
        request = new AkaReviewServiceRequest();
        request.displayUrls = asList("first.example");
        response = auditFacade.sendReviewRequestToAka("t", request);
        assertFalse(response.getDisplayUrls().get(0).isPass());
        assertTrue(response.hasError());
    }

    private List<String> receivedSince(int before) {
        List<String> received = new ArrayList<String>();
        // subList from before to the current size holds exactly the requests recorded since the
        // snapshot.
        for (AuditUnit.Request request : auditUnit.getRequests().subList(before, auditUnit.getRequests().size())) {
            // String concatenation renders a null flag as "null", which is what the expected lines
            // contain.
            received.add(request.method + " " + request.token + " " + request.json + " " + request.flag);
        }
        return received;
    }
}
