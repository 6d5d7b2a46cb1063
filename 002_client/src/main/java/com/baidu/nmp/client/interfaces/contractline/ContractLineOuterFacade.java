package com.baidu.nmp.client.interfaces.contractline;

import com.baidu.nmp.client.interfaces.contractline.bean.AderContractListCriteriaBean;
import com.baidu.nmp.client.interfaces.contractline.bean.ContractLineBean;
import com.baidu.nmp.client.interfaces.contractline.bean.ContractLineResponse;

import java.util.List;

/**
 * notifyContractLine reports its outcome in the returned ContractLineResponse, while the two
 * lookups return beans directly.
 */
public interface ContractLineOuterFacade {
	/**
	 * 通知合同信息更新
	 * 
	 * @param sender
	 *            通知发送方
	 * @param contractLineBeanList
	 *            需要更新的合同信息，参考{@link ContractLineBean}
	 * @return 包含通知结果的{@link ContractLineResponse}
	 */
	ContractLineResponse notifyContractLine(String sender, List<ContractLineBean> contractLineBeanList);
	
	/**
	 * 通过合同信息id获取合同信息
	 * @param contractLineId
	 * @return
	 */
	public ContractLineBean findContractLineByContractLIneId(Long contractLineId);
	
	/**
	 * 根据条件获取合同信息
	 * @param criteria
	 * @return
	 */
	public List<ContractLineBean> getAderContractLists(AderContractListCriteriaBean criteria); 
}
