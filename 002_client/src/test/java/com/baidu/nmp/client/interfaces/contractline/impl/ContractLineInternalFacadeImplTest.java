/*
 * Tests that brief contract-line infos for a user come from the contract line service, filtered by
 * advertiser, agency, product line and deletion flag, unless the shared cache holds a list under
 * "NMP_SERVICE_CONTRACTLINE_BRIEFINFO:", the token, the advertiser id and the agency id. When an
 * account manager id is also given, the facade skips that cache entry and asks the service. Each
 * test gets its own token, so cache keys never collide across tests or runs.
 */
package com.baidu.nmp.client.interfaces.contractline.impl;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import com.baidu.nmp.base.utils.cache.CacheService;
import com.baidu.nmp.client.interfaces.contractline.ContractLineInternalFacade;
import com.baidu.nmp.client.interfaces.contractline.bean.BriefContractLineInfoBean;
import com.baidu.nmp.client.interfaces.contractline.bean.ContractLineUserCriteriaBean;
import com.baidu.nmp.client.testsupport.ClientTestSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import standin.ContractLineService;

public class ContractLineInternalFacadeImplTest extends ClientTestSupport {

    private final ContractLineInternalFacade facade = CONTEXT.getBean(ContractLineInternalFacade.class);

    private final ContractLineService contractLineService = CONTEXT.getBean(ContractLineService.class);

    private final CacheService cache = CONTEXT.getBean(CacheService.class);

    /** A new token per test, so no other run's cached value is read. */
    private final String token = "t" + System.nanoTime();

    @Test
    public void briefContractLinesComeFromTheCacheElseFromTheService() {
        // Of these four lines only 11 meets every criterion: 12 has another product line, 13 is
        // deleted and 14 has agency 8.
        contractLineService.addContractLine("{contractLineId:11, aderId:5, productLine:'tieba', agencyId:7}");
        contractLineService.addContractLine("{contractLineId:12, aderId:5, productLine:'wenda', agencyId:7}");
        contractLineService.addContractLine("{contractLineId:13, aderId:5, productLine:'tieba', agencyId:7, isDeleted:true}");
        contractLineService.addContractLine("{contractLineId:14, aderId:5, productLine:'tieba', agencyId:8}");
        ContractLineUserCriteriaBean criteria = new ContractLineUserCriteriaBean();
        criteria.setAderId(5L);
        criteria.setAgencyId(7L);
        criteria.setProductLines(Collections.singleton("tieba"));
        criteria.setIsDeleted(false);

        // Nothing is cached yet under this token, so the answer comes from the service.
        List<BriefContractLineInfoBean> fromService = facade.getContractLineBriefInfosByUser(token, criteria);
        assertEquals(1, fromService.size());
        BriefContractLineInfoBean brief = fromService.get(0);
        // The brief keeps the line id, advertiser id and product line of the stored line.
        assertEquals(asList(11L, 5L, "tieba"), asList(brief.getContractLineId(), brief.getAderId(), brief.getProductLine()));

        // nmp-service keeps the brief infos in the shared cache, Java-serialized
        cache.set("NMP_SERVICE_CONTRACTLINE_BRIEFINFO:" + token + ":5:7", cached(99L), 60);
        assertEquals(asList(99L), ids(facade.getContractLineBriefInfosByUser(token, criteria)));
    }

    @Test
    public void theCacheIsReadOnlyWhenAtMostOneUserIdIsGiven() {
        contractLineService.addContractLine("{contractLineId:21, aderId:6, productLine:'tieba', agencyId:7, accountManagerId:9}");
        // The key matches advertiser 6 and agency 7 of the criteria below, yet it must be ignored
        // once an account manager id is set.
        cache.set("NMP_SERVICE_CONTRACTLINE_BRIEFINFO:" + token + ":6:7", cached(98L), 60);
        ContractLineUserCriteriaBean criteria = new ContractLineUserCriteriaBean();
        criteria.setAderId(6L);
        criteria.setAgencyId(7L);
        criteria.setAccountManagerId(9L);

        // Id 21 comes from the service, not the 98 in the cache.
        assertEquals(asList(21L), ids(facade.getContractLineBriefInfosByUser(token, criteria)));
    }

    /**
     * Builds the one-element list put into the cache, with only the contract line id set, since
     * the tests compare nothing else.
     */
    private static ArrayList<BriefContractLineInfoBean> cached(Long contractLineId) {
        BriefContractLineInfoBean brief = new BriefContractLineInfoBean();
        brief.setContractLineId(contractLineId);
        return new ArrayList<BriefContractLineInfoBean>(Collections.singletonList(brief));
    }

    /**
     * Keeps the contract line ids in list order, so results can be compared as plain lists.
     */
    private static List<Long> ids(List<BriefContractLineInfoBean> briefs) {
        List<Long> ids = new ArrayList<Long>();
        for (BriefContractLineInfoBean brief : briefs) {
            ids.add(brief.getContractLineId());
        }
        return ids;
    }
}
