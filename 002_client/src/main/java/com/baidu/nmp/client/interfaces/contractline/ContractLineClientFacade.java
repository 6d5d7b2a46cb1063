package com.baidu.nmp.client.interfaces.contractline;

import com.baidu.nmp.client.interfaces.contractline.bean.ContractLineBean;
import com.baidu.nmp.client.interfaces.contractline.bean.ContractLineResponse;
import com.baidu.nmp.client.interfaces.contractline.bean.NotifyRefundmentBean;

import java.util.List;

/**
 * 合同信息同步接口
 * 
 * @Filename: ContractLineClientFacade.java
 * 
 *
 */
public interface ContractLineClientFacade {

	/**
	 * 冻结退款，调用该接口后，合同的balance、balanceDistributive、balanceCash同时减少由于退款带来之减少金额；
	 *         并且合同的balance、balanceDistributive、balanceCash不再和sale服务定时同步；
	 * @param notifyRefundmentBeanList
	 * <p>refundId 退款订单号</p>
	 * <p>fixedBudgetAmount 激励合同固定金额</p> 
     * <p>fixedBudgetRefund  激励合同剩余固定金额退款</p>    
     * <p>fixedBudgetGift  激励合同剩余固定金额赠送</p>   
     * <p>nonFixedBudgetAmount  激励合同不固定金额</p>   
     * <p>nonFixedBudgetRefund  激励合同剩余不固定金额退款</p>   
     * <p>cashAmount  现金合同金额</p>   
     * <p>cashRefund  现金合同剩余金额退款</p>   	
	 * @return 
	 */
	ContractLineResponse freezeRefundment(List<NotifyRefundmentBean> notifyRefundmentBeanList);
	
	/**
	 * 退款，冻结退款后，sale服务通过此接口退回合同金额；
	 *         退款执行后，合同的balance、balanceDistributive、balanceCash将不会减少；
	 *         退款执行后，恢复合同的balance、balanceDistributive、balanceCash与sale服务定时同步；
	 * @param notifyRefundmentBeanList
	 * <p>refundId 退款订单号</p>
	 * @return 
	 */
	ContractLineResponse doRefundment(List<NotifyRefundmentBean> notifyRefundmentBeanList);
	
	/**
	 * 校验合同信息
	 * 
	 * @param contractLineBean
	 *            需要校验的合同信息，参考{@link ContractLineBean}
	 * @return 包含校验结果的{@link ContractLineResponse}
	 */
	ContractLineResponse verifyContractLine(ContractLineBean contractLineBean);
	
}
