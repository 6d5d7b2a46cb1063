/*
 * Looks up brief contract line info for a user criteria. It reads the cache first only when at
 * most one of the agency, agency customer manager and account manager ids is set. Otherwise, or on
 * a cache miss, it calls the injected internal API. Both collaborators come in through setters and
 * must be set before any lookup.
 */
package com.baidu.nmp.client.interfaces.contractline.impl;

import com.baidu.nmp.base.utils.cache.CacheService;
import com.baidu.nmp.client.interfaces.contractline.ContractLineInternalApi;
import com.baidu.nmp.client.interfaces.contractline.ContractLineInternalFacade;
import com.baidu.nmp.client.interfaces.contractline.bean.BriefContractLineInfoBean;
import com.baidu.nmp.client.interfaces.contractline.bean.ContractLineUserCriteriaBean;

import java.util.List;

public class ContractLineInternalFacadeImpl implements ContractLineInternalFacade{
    
    private ContractLineInternalApi contractLineInternalApi;
    private CacheService cache;

    private final static String SPLIT = ":";
    
    private static final String CACHE_KEY_PREFIX = "NMP_SERVICE_CONTRACTLINE_BRIEFINFO";

    @Override
    public List<BriefContractLineInfoBean> getContractLineBriefInfosByUser(
            String token, ContractLineUserCriteriaBean criteriaBean) {
        Long agencyId = criteriaBean.getAgencyId();
        Long agencyCustomerManagerId = criteriaBean.getAgencyCustomerManagerId();
        Long accountManagerId = criteriaBean.getAccountManagerId();
        int count = countNull(agencyId, agencyCustomerManagerId, accountManagerId);
        // Two or three nulls both pass, so a criteria with only agencyId = 5 checks the cache
        // first, while one with both agencyId and accountManagerId set always goes straight to the
        // API.
        if (count >= 2) {
        	String key = getCacheKey(token, criteriaBean);
        	@SuppressWarnings("unchecked")
			List<BriefContractLineInfoBean> result = (List<BriefContractLineInfoBean>) cache.get(key);
        	if (result != null) {
        		return result;
        	}
        }
        
        return contractLineInternalApi.getContractLineBriefInfosByUser(token, criteriaBean);
    }

    /**
     * The key joins the prefix, token, aderId and the first non-null of the three ids with colons;
     * for example token "t", aderId 7, agencyId null and agencyCustomerManagerId 3 give
     * prefix:t:7:3, and a null aderId is written as the text null.
     */
    private String getCacheKey(String token, ContractLineUserCriteriaBean criteriaBean) {
        Long aderId = criteriaBean.getAderId();
        Long agencyId = criteriaBean.getAgencyId();
        Long agencyCustomerManagerId = criteriaBean.getAgencyCustomerManagerId();
        Long accountManagerId = criteriaBean.getAccountManagerId();
        StringBuilder key = new StringBuilder();
        key.append(CACHE_KEY_PREFIX);
        append(key, token);
        append(key, aderId);
        if (agencyId != null) {
            append(key, agencyId);
        } else if (agencyCustomerManagerId != null) {
            append(key, agencyCustomerManagerId);
        } else if (accountManagerId != null) {
            append(key, accountManagerId);
        }
        return key.toString();
    }

    private void append(StringBuilder sb, Object app) {
        sb.append(SPLIT).append(app);
    }
    
    private int countNull(Long agencyId, Long agencyCustomerManagerId, Long accountManagerId) {
        StringBuilder keys = new StringBuilder();
        keys.append(agencyId).append(agencyCustomerManagerId).append(accountManagerId);
        // A null Long appends as the four letters null and a number never contains them, so the
        // removed length divided by four is the null count: 5, null, null gives 5nullnull, 9 minus
        // 1 is 8, and 8 / 4 is 2.
        String replace = keys.toString().replaceAll("null", "");
        int lenght = keys.toString().length() - replace.length();
        int len = "null".length();
        return lenght/len;
    }
    
    public void setContractLineInternalApi(
            ContractLineInternalApi contractLineInternalApi) {
        this.contractLineInternalApi = contractLineInternalApi;
    }
    
    public void setCache(CacheService cache) {
        this.cache = cache;
    }
}
