/*
 * Checks AuthFacade's decisions on acting for an advertiser. An agency may act for an advertiser
 * it shares a contract line with and operates exactly those lines; an MCC user acts only as far as
 * the advertiser's authorization grants; an advertiser acts only as itself. Users, contract lines
 * and authorizations are seeded through putUser, the contract-line bean and the user system before
 * each check.
 */
package com.baidu.nmp.client.implement.auth;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baidu.nmp.client.implement.user.Role;
import com.baidu.nmp.client.interfaces.user.UserInfo.UserType;
import com.baidu.nmp.client.testsupport.ClientTestSupport;

import org.junit.Test;

import standin.ContractLineService;

/**
 * Whether a user may act for an advertiser, and the contract lines they may operate, through
 * AuthFacade: the user system and the contract-line service are the stand-ins (appid 7).
 */
public class AgentRelationServiceImplTest extends ClientTestSupport {

    private final ContractLineService contractLineService = CONTEXT.getBean(ContractLineService.class);

    @Test
    public void agencyByItsContractLinesMccUsersByTheAdvertisersGrant() {
        putUser(9811L, UserType.KA_OUTER, Role.ADVERTISER);
        putUser(9812L, UserType.KA_OUTER, Role.ADVERTISER);
        putUser(9801L, UserType.KA_OUTER, Role.AGENT);
        // Contract-line ids 31 and 32 tie advertiser 9811 to agency 9801; id 33 ties 9812 to
        // agency 9899, so 9801 has no link to 9812.
        contractLineService.addContractLine("{contractLineId:31, aderId:9811, productLine:'nmp', agencyId:9801}");
        contractLineService.addContractLine("{contractLineId:32, aderId:9811, productLine:'nmp', agencyId:9801}");
        contractLineService.addContractLine("{contractLineId:33, aderId:9812, productLine:'nmp', agencyId:9899}");

        assertTrue(authFacade.canUserOperateAsAder(9801L, 9811L, new StringBuffer()));
        // Both of the agency's contract lines with 9811 are operable, in that order.
        assertEquals(asList(31L, 32L), authFacade.getOperableContractLines(9801L, 9811L));
        StringBuffer reason = new StringBuffer();
        assertFalse(authFacade.canUserOperateAsAder(9801L, 9812L, reason));
        assertEquals("9801 has no contractLine link to the advertiser", reason.toString());

        // an MCC user granted some of the advertiser's contract lines operates those only
        putUser(9802L, UserType.OTHER, Role.MCC_USER);
        userSystem.putAuthorization(9802L, 9811L, 7,
                "{\"authorization\":\"SOME_CONTRACT_LINE\",\"authorizedContractLineIds\":[32]}");
        assertTrue(authFacade.canUserOperateAsAder(9802L, 9811L, new StringBuffer()));
        assertEquals(asList(32L), authFacade.getOperableContractLines(9802L, 9811L));

        // granted NOTHING: refused, and no contract lines
        putUser(9803L, UserType.OTHER, Role.MCC_USER);
        // 9803 has no authorization from 9811, so access is refused and the contract-line result
        // is null rather than an empty list.
        reason = new StringBuffer();
        assertFalse(authFacade.canUserOperateAsAder(9803L, 9811L, reason));
        assertEquals("advertiser not auth to the mcc user", reason.toString());
        assertNull(authFacade.getOperableContractLines(9803L, 9811L));
    }

    @Test
    public void advertisersActAsThemselvesOthersOnlyForAdvertisers() {
        putUser(9821L, UserType.KA_OUTER, Role.ADVERTISER);
        putUser(9822L, UserType.KA_OUTER, Role.AGENT);
        StringBuffer reason = new StringBuffer();
        assertTrue(authFacade.canUserOperateAsAder(9821L, 9821L, reason));
        // reason was also passed to the allowed call above, so the exact match below shows that an
        // allowed check writes nothing into it.
        assertFalse(authFacade.canUserOperateAsAder(9821L, 9822L, reason));
        assertEquals("9821 is an advertiser cannot operate another advertiser's data", reason.toString());
        reason = new StringBuffer();
        // An agent acting as itself is refused: only an advertiser may operate its own data.
        assertFalse(authFacade.canUserOperateAsAder(9822L, 9822L, reason));
        assertEquals("9822 not an advertiser", reason.toString());
    }
}
