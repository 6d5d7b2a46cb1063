package com.baidu.nmp.client.interfaces.contractline;

import com.baidu.nmp.client.interfaces.contractline.bean.BriefContractLineInfoBean;
import com.baidu.nmp.client.interfaces.contractline.bean.ContractLineUserCriteriaBean;

import java.util.List;

/**
 * Only the criteria fields that fit the user's type are expected to be filled; the others stay
 * null.
 */
public interface ContractLineInternalFacade {
	/**
	 * 根据当前用户获取合同id和产品线信息
	 * 
	 * @param token
	 *            调用方的token
	 * @param criteria
	 *            用户id
	 *            <p>
	 *            aderId 广告主id
	 *            </p>
	 *            <p>
	 *            agencyId 代理商id(代理商账号)
	 *            </p>
	 *            <p>
	 *            agencyCustomerManagerId 代理商客户经理id
	 *            </p>
	 *            <p>
	 *            accountManagerId 销售经理id
	 *            </p>
	 *            <p>
	 *            productLines 产品线
	 *            </p>
	 * @return
	 */
	List<BriefContractLineInfoBean> getContractLineBriefInfosByUser(
			String token, ContractLineUserCriteriaBean criteria);

}
