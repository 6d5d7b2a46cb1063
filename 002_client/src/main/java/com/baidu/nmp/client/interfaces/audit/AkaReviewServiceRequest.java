package com.baidu.nmp.client.interfaces.audit;

import java.util.List;

/**
 * What to review, grouped by object kind as in AkaReviewServiceResponse, which answers each list
 * with one result per entry; a null list is not reviewed.
 */
public class AkaReviewServiceRequest {

    public List<String> users;
    public List<String> keywords;
    public List<String> materials;
    public List<String> urls;
    /**
     * A display URL that breaks a rule sets the response's error flag by itself.
     */
    public List<String> displayUrls;
}
