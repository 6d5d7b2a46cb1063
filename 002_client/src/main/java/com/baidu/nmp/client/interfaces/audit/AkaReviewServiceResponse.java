/*
 * Holds the Aka review results for users, keywords, materials, urls and display urls, each entry
 * recording whether it passed, the rules it broke and a reason. hasError checks the five lists in
 * that order with a short-circuit OR, so it stops at the first list holding a failed entry. Both
 * classes print their fields through commons-lang ToStringBuilder in the short-prefix style.
 */
package com.baidu.nmp.client.interfaces.audit;

import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class AkaReviewServiceResponse {
    
    private List<AkaReviewResult> users;
    private List<AkaReviewResult> keywords;
    private List<AkaReviewResult> materials;
    private List<AkaReviewResult> urls;
    private List<AkaReviewResult> displayUrls;

    public static class AkaReviewResult {
        /**
         * Defaults to false, so an entry whose pass was never set counts as a failure in hasError.
         */
        private boolean pass;
        private List<String> brokenRules;
        private String reason;

        public boolean isPass() {
            return pass;
        }

        public void setPass(boolean pass) {
            this.pass = pass;
        }

        public List<String> getBrokenRules() {
            return brokenRules;
        }

        public void setBrokenRule(List<String> brokenRules) {
            this.brokenRules = brokenRules;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        @Override
        public String toString() {
            return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).append("pass", pass)
                    .append("brokenRules", brokenRules).append("reason", reason).toString();
        }

    }

    public List<AkaReviewResult> getUsers() {
        return users;
    }

    public void setUsers(List<AkaReviewResult> users) {
        this.users = users;
    }

    public List<AkaReviewResult> getKeywords() {
        return keywords;
    }

    public void setKeywords(List<AkaReviewResult> keywords) {
        this.keywords = keywords;
    }

    public List<AkaReviewResult> getMaterials() {
        return materials;
    }

    public void setMaterials(List<AkaReviewResult> materials) {
        this.materials = materials;
    }

    public List<AkaReviewResult> getUrls() {
        return urls;
    }

    public void setUrls(List<AkaReviewResult> urls) {
        this.urls = urls;
    }

    public List<AkaReviewResult> getDisplayUrls() {
        return displayUrls;
    }

    public void setDisplayUrls(List<AkaReviewResult> displayUrls) {
        this.displayUrls = displayUrls;
    }

    /**
     * True when any entry in users, keywords, materials, urls or displayUrls failed.
     */
    public boolean hasError() {
        return hasError(users) || hasError(keywords) || hasError(materials) || hasError(urls)
                || hasError(displayUrls);
    }

    /**
     * Returns true at the first entry whose pass is false; a null list, an empty list and null
     * entries all count as passing, so a null list yields false.
     */
    private boolean hasError(List<AkaReviewResult> reviewResults) {
        boolean hasError = false;
        if (reviewResults != null) {
            for (AkaReviewResult reviewResult : reviewResults) {
                if (reviewResult != null && reviewResult.pass == false) {
                    hasError = true;
                    break;
                }
            }
        }
        return hasError;
    }
    
    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).append("users", users)
                .append("keywords", keywords).append("materials", materials).append("displayUrls", displayUrls)
                .append("urls", urls).toString();
    }
}
