/*
 * Decides whether a user may act for an advertiser and which contract lines that user can reach.
 * canUserOperateAsAder walks an ordered chain of user-type and role rules and returns at the first
 * rule that applies, appending a reason to failMsg when it denies. Its final step delegates to
 * getOperableContractLines, which builds a ContractLineUserCriteriaBean narrowed by the user's
 * role and queries contractLineInternalFacade. Both methods prefer the current user and advertiser
 * cached in userFacade and fall back to a lookup by id. The injected token, appid and
 * ucProductLine are shared settings read on every call.
 */
package com.baidu.nmp.client.implement.auth;

import com.baidu.nmp.client.implement.user.Role;
import com.baidu.nmp.client.interfaces.auth.AgentRelationService;
import com.baidu.nmp.client.interfaces.contractline.ContractLineInternalFacade;
import com.baidu.nmp.client.interfaces.contractline.bean.BriefContractLineInfoBean;
import com.baidu.nmp.client.interfaces.contractline.bean.ContractLineUserCriteriaBean;
import com.baidu.nmp.client.interfaces.user.OperationAuthorization;
import com.baidu.nmp.client.interfaces.user.UserFacade;
import com.baidu.nmp.client.interfaces.user.UserInfo;
import com.google.common.collect.Lists;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.util.CollectionUtils;

public class AgentRelationServiceImpl implements AgentRelationService {

    private UserFacade userFacade;

    private ContractLineInternalFacade contractLineInternalFacade;

    /**
     * Passed unchanged as the first argument of every contract-line query.
     */
    private String token;

    /**
     * Parsed with Integer.valueOf on each MCC authorization lookup, so a null or non-numeric value
     * throws NumberFormatException at that point.
     */
    private String appid;

    /**
     * The ticket a SEM advertiser must hold; when it is blank, isSEMAderOpenProductLine returns
     * false and every SEM advertiser is refused.
     */
    private String ucProductLine;

    public UserFacade getUserFacade() {
        return userFacade;
    }

    public void setUserFacade(UserFacade userFacade) {
        this.userFacade = userFacade;
    }

    public ContractLineInternalFacade getContractLineInternalFacade() {
        return contractLineInternalFacade;
    }

    public void setContractLineInternalFacade(ContractLineInternalFacade contractLineInternalFacade) {
        this.contractLineInternalFacade = contractLineInternalFacade;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getUcProductLine() {
        return ucProductLine;
    }

    public void setUcProductLine(String ucProductLine) {
        this.ucProductLine = ucProductLine;
    }

    /*
    * (non-Javadoc)
    * 
    * @see com.baidu.nmp.client.interfaces.auth.AgentRelationService#
    * canUserOperateAsAder (java.lang.Long, java.lang.Long,
    * java.lang.StringBuffer)
    */
    @Override
    public boolean canUserOperateAsAder(Long userId, Long aderId, StringBuffer failMsg) {
        // 预处理当前用户
        UserInfo user = userFacade.getCurrentUserInfo();
        // The cached current user is reused only when its id matches userId; otherwise one lookup
        // by id is made.
        if (null == user || !user.getId().equals(userId)) {
            user = userFacade.getUserInfo(userId);
            if (null == user) {
                // failMsg may be null; reasons are only appended and never cleared, so a reused
                // buffer accumulates messages from several calls.
                if (null != failMsg) {
                    failMsg.append(userId).append(" user not exist");
                }
                return false;
            }
        }

        // 当前用户sem帐户，需检查是否开启当前产品线，若未开启无权限
        if (UserInfo.UserType.SEM_ADER.equals(user.getUserType()) && !isSEMAderOpenProductLine(user)) {
            if (null != failMsg) {
                failMsg.append(userId).append(" is semAdvertiser but not open the productLine");
            }
            return false;
        }

        // 未指定广告主时，mcc用户不能操作，其他用户可以操作
        if (null == aderId) {
            // With no advertiser given, only the OTHER (MCC) type is refused; every other type
            // passes, including SEM advertisers that passed the product-line check above.
            if (UserInfo.UserType.OTHER.equals(user.getUserType())) {
                if (null != failMsg) {
                    failMsg.append(userId).append(" is mcc user cannot operate without advertiser");
                }
                return false;
            } else {
                return true;
            }
        }

        // 当前用户是广告主（含sem广告主），只能操作自己
        if (UserInfo.UserType.SEM_ADER.equals(user.getUserType())
                || Role.ADVERTISER.getId().equals(user.getRoleId())) {
            // Advertisers may act only on themselves: userId 5 with aderId 5 gives true, while
            // aderId 6 gives false and a message. This returns before the target advertiser is
            // ever looked up.
            boolean isSame = userId.equals(aderId);
            if (!isSame && null != failMsg) {
                failMsg.append(userId).append(" is an advertiser cannot operate another advertiser's data");
            }
            return isSame;
        }

        // 预处理指定的广告主
        UserInfo ader = userFacade.getAderInfo();
        // Same fallback as for the user: the cached advertiser is used only when its id equals
        // aderId.
        if (null == ader || !ader.getId().equals(aderId)) {
            ader = userFacade.getUserInfo(aderId);
            if (null == ader) {
                if (null != failMsg) {
                    failMsg.append(aderId).append(" user not exist");
                }
                return false;
            }
        }
        // 指定对象非广告主，返回错误
        if (!UserInfo.UserType.SEM_ADER.equals(ader.getUserType())
                && !Role.ADVERTISER.getId().equals(ader.getRoleId())) {
            // A target counts as an advertiser if it has the SEM_ADER type or the ADVERTISER role.
            if (null != failMsg) {
                failMsg.append(aderId).append(" not an advertiser");
            }
            return false;
        }
        // A SEM advertiser target must also hold the product-line ticket, just as a SEM user must
        // above.
        if (UserInfo.UserType.SEM_ADER.equals(ader.getUserType()) && !isSEMAderOpenProductLine(ader)) {
            if (null != failMsg) {
                failMsg.append(aderId).append(" is semAdvertiser but not open the productLine");
            }
            return false;
        }

        // kaInner的非客户经理和产品经理，可以操作
        if (UserInfo.UserType.KA_INNER.equals(user.getUserType())
                && !Role.CUSTOMER_MANAGER.getId().equals(user.getRoleId())
                && !Role.PRODUCT_MANAGER.getId().equals(user.getRoleId())) {
            // These KA_INNER users may act on any valid advertiser without a contract-line check.
            // Because this test comes before the ALL_IN_ONE test, such a user with that role is
            // still allowed.
            return true;
        }

        // 当前用户是all in one用户，无操作
        if (Role.ALL_IN_ONE_USER.getId().equals(user.getRoleId())) {
            if (null != failMsg) {
                failMsg.append(userId).append(" is all_in_one user cannot operate anything");
            }
            return false;
        }

        // mcc用户，检查指定的广告主是否对其授权
        if (UserInfo.UserType.OTHER.equals(user.getUserType())) {
            OperationAuthorization oa = userFacade.getAuthorization(userId, aderId, Integer.valueOf(appid));
            // Any authorization record other than NOTHING counts, including SOME_CONTRACT_LINE,
            // which grants only part of the advertiser's lines.
            boolean isAuth = (null != oa && !OperationAuthorization
                    .Authorization.NOTHING.equals(oa.getAuthorization()));
            if (!isAuth && null != failMsg) {
                failMsg.append("advertiser not auth to the mcc user");
            }
            return isAuth;
        }

        // 其余帐户，检查是否有与之操作的广告主关联的合同线

        List<Long> cls = this.getOperableContractLines(userId, aderId);
        // Every remaining user is judged by contract lines; a null or empty list both mean
        // refusal. For example, a KA_INNER product manager matches no branch in
        // getOperableContractLines, gets null back, and is refused.
        if (!CollectionUtils.isEmpty(cls)) {
            return true;
        }
        if (null != failMsg) {
            failMsg.append(userId).append(" has no contractLine link to the advertiser");
        }
        return false;
    }

    /*
    * 判断sem广告主的uc信息是否开启了当前产品线
    */
    private boolean isSEMAderOpenProductLine(UserInfo ader) {
        // With no product line configured, no advertiser can be considered to have opened it.
        if (StringUtils.isBlank(ucProductLine)) {
            return false;
        }

        List<String> tickets = ader.getUserTickets();
        // Requires an exact, case-sensitive match; a null or empty ticket list gives false.
        if (!CollectionUtils.isEmpty(tickets) && tickets.contains(ucProductLine)) {
            return true;
        }

        return false;
    }

    /*
    * (non-Javadoc)
    * 
    * @see
    * com.baidu.nmp.client.interfaces.auth.AgentRelationService#getOperableContractLines
    * (java.lang.Long, java.lang.Long)
    */
    @Override
    public List<Long> getOperableContractLines(Long userId, Long aderId) {
        // 预处理当前用户
        UserInfo user = userFacade.getCurrentUserInfo();
        // Same user fallback as canUserOperateAsAder, but a missing user yields null instead of a
        // message.
        if (null == user || !user.getId().equals(userId)) {
            user = userFacade.getUserInfo(userId);
            if (null == user) {
                return null;
            }
        }

        // 预处理指定的广告主
        ContractLineUserCriteriaBean c = new ContractLineUserCriteriaBean();
        // Every query built here excludes deleted contract lines.
        c.setIsDeleted(false);
        // When aderId is given, the target must exist and have the ADVERTISER role. The SEM_ADER
        // type is not accepted here, so a SEM-type target without that role yields null.
        if (null != aderId) {
            UserInfo ader = userFacade.getAderInfo();
            if (null == ader || !ader.getId().equals(aderId)) {
                ader = userFacade.getUserInfo(aderId);
                if (null == ader) {
                    return null;
                }
            }
            // 指定对象非广告主，返回错误
            if (!Role.ADVERTISER.getId().equals(ader.getRoleId())) {
                return null;
            }
            // Narrows every query below to this advertiser, unless a branch overwrites the field.
            c.setAderId(aderId);
        }

        // 若当前用户是广告主，需检查操作广告主是自己，如果是，返回所有合同线
        // 若当前用户是kaInner的非kacm/kapm用户，若操作广告主指定了，返回广告主所有合同线
        // 若当前用户是mcc用户，若指定的广告主已被授权则返回所有或部分（或无）合同线
        List<BriefContractLineInfoBean> clBriefs = null;
        // An advertiser may query only its own lines; a different aderId yields null.
        if (Role.ADVERTISER.getId().equals(user.getRoleId())) {
            if (null != aderId && !aderId.equals(userId)) {
                return null;
            }
            // The filter is overwritten with the user's own id, so a null aderId still returns all
            // of the advertiser's own lines.
            c.setAderId(userId);
            clBriefs = contractLineInternalFacade.getContractLineBriefInfosByUser(token, c);
        } else if (UserInfo.UserType.KA_INNER.equals(user.getUserType())
                && !Role.CUSTOMER_MANAGER.getId().equals(user.getRoleId())
                && !Role.PRODUCT_MANAGER.getId().equals(user.getRoleId())) {
            // These KA_INNER users need an explicit advertiser; the query is then filtered only by
            // aderId and the deletion flag.
            if (null == aderId) {
                return null;
            }
            clBriefs = contractLineInternalFacade.getContractLineBriefInfosByUser(token, c);
        } else if (UserInfo.UserType.OTHER.equals(user.getUserType())) {
            if (null == aderId) {
                return null;
            }
            // mcc帐户按授权信息返回
            OperationAuthorization oa = userFacade.getAuthorization(userId, aderId, Integer.valueOf(appid));
            // A missing or NOTHING authorization yields null, which callers treat as refusal.
            if (null == oa || OperationAuthorization.Authorization.NOTHING.equals(oa.getAuthorization())) {
                return null;
            }
            if (OperationAuthorization.Authorization.SOME_CONTRACT_LINE.equals(oa.getAuthorization())) {
                // Partial authorization returns the stored ids directly, with no query and no
                // filtering of deleted lines.
                return oa.getAuthorizedContractLineIds();
            }
            clBriefs = contractLineInternalFacade.getContractLineBriefInfosByUser(token, c);
        } else if (Role.AGENT.getId().equals(user.getRoleId())) {
            // Agents see the lines where they are the agency, further narrowed by aderId when it
            // is given.
            c.setAgencyId(userId);
            clBriefs = contractLineInternalFacade.getContractLineBriefInfosByUser(token, c);
        } else if (Role.AGENCY_CUSTOMER_MANAGER.getId().equals(user.getRoleId())) {
            c.setAgencyCustomerManagerId(userId);
            clBriefs = contractLineInternalFacade.getContractLineBriefInfosByUser(token, c);
        } else if (Role.CUSTOMER_MANAGER.getId().equals(user.getRoleId())) {
            c.setAccountManagerId(userId);
            clBriefs = contractLineInternalFacade.getContractLineBriefInfosByUser(token, c);
        } else {
            // Any other role gets null, which canUserOperateAsAder treats as having no lines.
            return null;
        }

        // A query that finds nothing still returns an empty list, not null, so null here always
        // comes from one of the refusal branches above.
        List<Long> clIds = Lists.newArrayList();
        if (!CollectionUtils.isEmpty(clBriefs)) {
            for (BriefContractLineInfoBean clBrief : clBriefs) {
                clIds.add(clBrief.getContractLineId());
            }
        }
        return clIds;
    }

}
