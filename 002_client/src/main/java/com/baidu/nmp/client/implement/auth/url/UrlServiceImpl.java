/*
 * Loads URL access rules from two classpath text files and answers whether a URL needs login and
 * whether a user may open it. init fills urls with exact URLs and regUrls with patterns containing
 * '*' from the tab-separated auth file. It also compiles the no-auth file's lines through
 * urlMatcher into noAuthUrls. init must run before the lookup methods, which otherwise see empty
 * collections. Lookups try the exact map first and then scan the patterns. Access checks weigh the
 * URL's modules and required OpType against the user's module permissions from
 * ModulePermissionService.
 */
package com.baidu.nmp.client.implement.auth.url;

import com.baidu.nmp.client.interfaces.auth.OpType;
import com.baidu.nmp.client.interfaces.auth.module.ModulePermissionService;
import com.baidu.nmp.client.interfaces.auth.module.UserModuleBean;
import com.baidu.nmp.client.interfaces.auth.url.UrlException;
import com.baidu.nmp.client.interfaces.auth.url.UrlInfo;
import com.baidu.nmp.client.interfaces.auth.url.UrlMatcher;
import com.baidu.nmp.client.interfaces.auth.url.UrlService;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class UrlServiceImpl implements UrlService {

    private Logger logger = LoggerFactory.getLogger(UrlService.class);

    private String noAuthUrlFilePath = "/no-auth.txt";
    private String authUrlFilePath = "/auth.txt";

    /**
     * A module column equal to this mark leaves the UrlInfo's modules null, so canUserAccessTheUrl
     * applies no module check.
     */
    private static final String ALL_MODULE_MARK = "-";
    /**
     * Editors may prefix UTF-8 files with U+FEFF; readAll and initAuthFile strip it so the first
     * pattern or URL still matches.
     */
    private static final String BOM = String.valueOf(new char[] { '\uFEFF' });

    /**
     * Each auth line needs exactly three tab-separated fields: URL, module ids, op type.
     */
    private static final int URL_TOKEN_SIZE = 3;

    /**
     * Keyed by the URL text from the auth file. A repeated URL overwrites the earlier entry
     * without error.
     */
    private Map<String, UrlInfo> urls = Maps.newHashMap();

    private Map<String, UrlInfo> regUrls = Maps.newHashMap();
    
    /**
     * Holds the objects returned by urlMatcher.compile, which are later passed back to
     * pathMatchesUrl.
     */
    private List<Object> noAuthUrls = new ArrayList<Object>();

    @Autowired
    public ModulePermissionService modulePermissionService;
    
    private UrlMatcher urlMatcher =  new AntUrlPathMatcher(false);

    public String getNoAuthUrlFilePath() {
        return noAuthUrlFilePath;
    }

    public void setNoAuthUrlFilePath(String noAuthUrlFilePath) {
        this.noAuthUrlFilePath = noAuthUrlFilePath;
    }

    public String getAuthUrlFilePath() {
        return authUrlFilePath;
    }

    public void setAuthUrlFilePath(String authUrlFilePath) {
        this.authUrlFilePath = authUrlFilePath;
    }

    public Map<String, UrlInfo> getUrls() {
        return urls;
    }

    public void setUrls(Map<String, UrlInfo> urls) {
        this.urls = urls;
    }

    public Map<String, UrlInfo> getRegUrls() {
        return regUrls;
    }

    public void setRegUrls(Map<String, UrlInfo> regUrls) {
        this.regUrls = regUrls;
    }

    public ModulePermissionService getModulePermissionService() {
        return modulePermissionService;
    }

    public void setModulePermissionService(ModulePermissionService modulePermissionService) {
        this.modulePermissionService = modulePermissionService;
    }

    public List<Object> getNoAuthUrls() {
        return noAuthUrls;
    }

    public void setNoAuthUrls(List<Object> noAuthUrls) {
        this.noAuthUrls = noAuthUrls;
    }

    /**
     * 判断用户的moduleId权限上是否能由opType进行指定的操作
     * 
     * @param requireType
     * @param haveType
     * @return
     */
    private boolean isOpTypePermissionEnough(OpType requireType, OpType haveType) {
        // With no required type anything passes. With a required type but none held, access fails.
        // READONLY is met by READONLY or EDITABLE, while EDITABLE is met only by EDITABLE.
        if (null == requireType) {
            return true;
        }
        if (null == haveType) {
            return false;
        }

        // 只读
        if (OpType.OP_TYPE_READONLY.equals(requireType)
                && (OpType.OP_TYPE_READONLY.equals(haveType) || OpType.OP_TYPE_EDITABLE.equals(haveType))) {
            return true;
        }

        // 可以编辑
        if (OpType.OP_TYPE_EDITABLE.equals(requireType) && OpType.OP_TYPE_EDITABLE.equals(haveType)) {
            return true;
        }

        return false;
    }

    /**
     * A missing auth or no-auth file is skipped silently; without the no-auth file every URL
     * needs authentication.
     */
    public void init() {
        initAuthFile();
        initNoAuthFile();
    }

    private void initAuthFile() {
        URL filePath = this.getClass().getResource(authUrlFilePath);
        if (null == filePath) {
            return;
        }
        // Every line has the BOM stripped, not just the first. Any exception, including a
        // UrlException from a bad line, is logged and rethrown as UrlException. Init stops with
        // the lines read so far already in the maps.
        BufferedReader fileReader = null;
        try {
            fileReader = new BufferedReader(new InputStreamReader(this.getClass().getResourceAsStream(authUrlFilePath), "UTF-8"));
            String line = null;
            while ((line = fileReader.readLine()) != null) {
                processUrl(StringUtils.removeStart(line, BOM));
            }
        } catch (Exception e) {
            logger.error("init auth url info error", e);
            throw new UrlException(e);
        } finally {
            IOUtils.closeQuietly(fileReader);
        }
    }

    private void processUrl(String line) {
        // Blank lines are skipped. Lines starting with '#' are not treated as comments here and
        // must still have three fields.
        String urlLine = StringUtils.trim(line);
        if (StringUtils.isNotEmpty(urlLine)) {
            // StringUtils.split merges adjacent tabs and drops empty tokens. So "a\t\tb\tc" still
            // gives three tokens, and a missing field shows up as a wrong count.
            String[] tokens = StringUtils.split(urlLine, "\t");
            if (null == tokens || tokens.length != URL_TOKEN_SIZE) {
                throw new UrlException("url format error:" + line);
            }

            String url = StringUtils.trim(tokens[0]);
            List<String> modules = null;
            String mIds = StringUtils.trim(tokens[1]);
            if (StringUtils.isEmpty(mIds)) {
                throw new UrlException("url module is empty:" + line);
            }
            if (!ALL_MODULE_MARK.equals(mIds)) {
                modules = Lists.newArrayList();

                // A column such as "3, 5" becomes ["3", "5"] after trimming. A column of only
                // commas splits to no ids and is rejected.
                String[] mIdList = StringUtils.split(mIds, ",");
                if (null == mIdList || mIdList.length < 1) {
                    throw new UrlException("url module is empty:" + line);
                }
                for (String mId : mIdList) {
                    String module = StringUtils.trim(mId);
                    modules.add(module);
                }
            }

            OpType opType = null;
            String urlType = StringUtils.trim(tokens[2]);
            if (OpType.OP_TYPE_EDITABLE.getOpType().equals(urlType)) {
                opType = OpType.OP_TYPE_EDITABLE;
            } else if (OpType.OP_TYPE_READONLY.getOpType().equals(urlType)) {
                opType = OpType.OP_TYPE_READONLY;
            } else {
                throw new UrlException("opType not exist:" + line);
            }

            int starIndex = url.indexOf('*');
            if (starIndex >= 0) {
                regUrls.put(url, new UrlInfo(url, modules, opType));
            } else {
                urls.put(url, new UrlInfo(url, modules, opType));
            }
        }
    }
    
    private void initNoAuthFile() {
        URL filePath = this.getClass().getResource(noAuthUrlFilePath);
        if (null == filePath) {
            return;
        }
        List<String> lines = readAll(noAuthUrlFilePath);
        Set<String> linesSet = new HashSet<String>();
        List<Object> result = new ArrayList<Object>();
        // Each line is trimmed. Lines starting with '#' and empty lines are ignored, and a
        // repeated line throws. The list is assigned only after every line parses, so a failure
        // leaves the previous noAuthUrls in place.
        for (String line : lines) {
            line = line.trim();
            if (!line.startsWith("#") && !line.isEmpty()) {
                if (linesSet.contains(line)) {
                    throw new UrlException("duplicate no auth url:" + line);
                }
                linesSet.add(line);
                Object path = urlMatcher.compile(line);
                result.add(path);
            }
        }
        this.noAuthUrls = result;
    }
    
    private List<String> readAll(String name) {
        BufferedReader fileReader = null;
        List<String> content = new ArrayList<String>();
        try {
            fileReader = new BufferedReader(new InputStreamReader(this.getClass().getResourceAsStream(name), "UTF-8"));
            String line = null;
            while ((line = fileReader.readLine()) != null) {
                content.add(line);
            }
        } catch (Exception e) {
            logger.error("init auth url info error", e);
            throw new UrlException(e);
        } finally {
            IOUtils.closeQuietly(fileReader);
        }
        // The BOM can only lead the file, so only the first line is checked.
        if (!content.isEmpty() && content.get(0).startsWith(BOM)) {
            content.set(0, content.get(0).substring(BOM.length()));
        }
        return content;
    }

    @Override
    public UrlInfo getUrlInfoByUrl(String url) {
        // An exact match wins. Otherwise the first pattern that matches is returned, with patterns
        // visited in HashMap iteration order, and the result is null if none match.
        UrlInfo urlInfo = urls.get(url);

        if (null == urlInfo) {
            for (String regUrl : regUrls.keySet()) {
                if (urlMatcher.pathMatchesUrl(regUrl,url)) {
                    urlInfo = regUrls.get(regUrl);
                    break;
                }
            }
        }

        return urlInfo;
    }

    @Override
    public boolean needAuthentication(String url) {
        // Defaults to true, so an empty noAuthUrls list requires authentication for every URL.
        boolean needAuth = true;
        for (Object path : noAuthUrls) {
            if (urlMatcher.pathMatchesUrl(path, url)) {
                needAuth = false;
                break;
            }
        }
        return needAuth;
    }

    @Override
    public boolean canUserAccessTheUrl(Long userId, Long aderId, String url, StringBuffer failMsg) {
        // 根据url取得UrlInfo
        UrlInfo urlInfo = urls.get(url);

        if (null == urlInfo) {
            for (String regUrl : regUrls.keySet()) {
                if (urlMatcher.pathMatchesUrl(regUrl, url)) {
                    urlInfo = regUrls.get(regUrl);
                    break;
                }
            }
        }
        // A URL that matches no auth rule is refused and "unknown url" is appended when failMsg is
        // given.
        if (null == urlInfo) {
            if (null != failMsg) {
                failMsg.append("unknown url");
            }
            return false;
        }

        // Covers both the "-" mark (null) and an empty list, and grants access without loading the
        // user's permissions.
        if (null == urlInfo.getModules() || urlInfo.getModules().isEmpty()) {
            // 没有module限制
            return true;
        }

        // 取得用户所有模块权限
        UserModuleBean userModule = modulePermissionService.getUserModulePermissionsInCache(userId, aderId);
        // Matching one listed module is enough. For modules [3, 5] needing EDITABLE, a user with
        // 3→READONLY and 5→EDITABLE fails on 3 and passes on 5.
        if (null != userModule && null != userModule.getModulePermissions()) {
            // 判断用户所有module权限是否具有权限
            for (String mId : urlInfo.getModules()) {
                OpType opType = userModule.getModulePermissions().get(mId);

                if (isOpTypePermissionEnough(urlInfo.getOpType(), opType)) {
                    // 当前用户具有urlInfo指定的权限
                    return true;
                }
            }
        }

        // Reached when the user bean or its permission map is null, or when no listed module
        // grants a sufficient OpType.
        if (null != failMsg) {
            failMsg.append("user permissins not contain url");
        }
        return false;
    }

}
