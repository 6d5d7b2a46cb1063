/*
 * Adapts Spring's AntPathMatcher to UrlMatcher: compile only lowercases the pattern when the flag
 * asks for it, and pathMatchesUrl short-circuits the catch-all patterns before delegating.
 */
package com.baidu.nmp.client.implement.auth.url;

import com.baidu.nmp.client.interfaces.auth.url.UrlMatcher;

import org.springframework.util.AntPathMatcher;

/**
 * Matches URLs against Ant patterns ("/a/*", "/a/**") with Spring's {@link AntPathMatcher}; a
 * compiled pattern is the pattern string itself.
 */
public class AntUrlPathMatcher implements UrlMatcher {

    private static final String UNIVERSAL_MATCH_PATTERN = "/**";

    private boolean requiresLowerCaseUrl;

    private AntPathMatcher pathMatcher = new AntPathMatcher();

    public AntUrlPathMatcher(boolean requiresLowerCaseUrl) {
        this.requiresLowerCaseUrl = requiresLowerCaseUrl;
    }

    @Override
    public Object compile(String path) {
        // Only the pattern is lowercased; the URL given to pathMatchesUrl is matched exactly as
        // passed.
        return requiresLowerCaseUrl ? path.toLowerCase() : path;
    }

    @Override
    public boolean pathMatchesUrl(Object compiledPattern, String url) {
        if (UNIVERSAL_MATCH_PATTERN.equals(compiledPattern) || "**".equals(compiledPattern)) {
            return true;
        }
        return pathMatcher.match((String) compiledPattern, url);
    }

    @Override
    public String getUniversalMatchPattern() {
        return UNIVERSAL_MATCH_PATTERN;
    }

    @Override
    public boolean requiresLowerCaseUrl() {
        return requiresLowerCaseUrl;
    }
}
