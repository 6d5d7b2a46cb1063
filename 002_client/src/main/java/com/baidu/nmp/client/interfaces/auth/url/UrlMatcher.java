/*
 * Contract for URL matching: a path pattern is compiled once, and URLs are then tested against the
 * result.
 */
package com.baidu.nmp.client.interfaces.auth.url;

public interface UrlMatcher {

    Object compile(String path);

    boolean pathMatchesUrl(Object compiledPattern, String url);

    String getUniversalMatchPattern();

    boolean requiresLowerCaseUrl();
}
