/*
 * Carries one contract line as a plain mutable data holder: the ids and names of the people tied
 * to the contract, its validity dates, BigDecimal amounts, product line, pricing, two boolean
 * flags and several free-text configuration strings. Each getter returns its field and each setter
 * stores its argument unchanged, with no validation, defaults or cross-field checks. Every object
 * field therefore stays null until set, while the two primitive flags start false. toString
 * renders the bean as one bracketed line of label=value pairs. The class defines no equals or
 * hashCode, so two beans compare only by identity.
 */
package com.baidu.nmp.client.interfaces.contractline.bean;

import java.math.BigDecimal;
import java.util.Date;

/**
 * The class has only the implicit no-argument constructor. Instances are therefore built empty and
 * filled through setters, and anything that binds by JavaBean property names depends on the get,
 * set and is names below.
 */
public class ContractLineBean {

	/**
	 * 合同唯一id
	 */
	private Long contractLineId;

	/**
	 * 合同编号
	 */
	private String contractNo;
	
	/**
	 * 客户经理
	 */
	private String accountManager;

	/**
	 * 客户经理ucid
	 */
	private Long accountManagerUcId;

	/**
	 * CO姓名
	 */
	private String salesAssistant;

	/**
	 * CO帐号ucid
	 */
	private Long salesAssistantUcId;

	/**
	 * 销售经理
	 */
	private String channelManager;

	/**
	 * 销售经理ucid
	 */
	private Long channelManagerUcId;

	/**
	 * 代理商登录账号
	 */
	private String agency;

	/**
	 * 代理商ucid
	 */
	private Long agencyUcId;

	/**
	 * 推广单元(广告主)ucid
	 */
	private Long advertiserUcId;
	
	/**
	 * 推广单元(广告主)ucname
	 */
	private String advertiser;
	
	/**
	 * 开始日期
	 */
	private Date effectDate;

	/**
	 * 结束日期
	 */
	private Date expireDate;

	/**
	 * 合同总销售额
	 */
	private BigDecimal salesAmount;
	
	/**
	 * 合同状态
	 */
	private Integer status;
	
	/**
	 * 合同摘要
	 */
	private String summary;

	/**
	 * 合同余额
	 */
	private BigDecimal balance;

	/**
	 * 非银子资金余额
	 */
	private BigDecimal balanceDistributive;

	/**
	 * 银子余额
	 */
	private BigDecimal balanceCash;
	
	/**
	 * 产品线
	 */
	private String productLine;
	
	/**
	 * 产品线id
	 */
	private String productLineId;

	/**
	 * 最小制约点击价格
	 */
	private BigDecimal minPrice;

	/**
	 * 现金点击价格
	 */
	private BigDecimal cash;
	
	/**
	 * 更新时间
	 */
	private Date lastUpdateTime;
	
	/**
	 * 删除标识
	 */
	private boolean isDeleted;
	
	/**
	 * 是否有不固定预算
	 */
	private boolean hasNonFixedBudget;
	
	/**
	 * 指定地域
	 */
	private String regions;
	
	/**
	 * 指定关键字
	 */
	private String keywords;
	
	/**
	 * 代理客户经理
	 */
	private String agencyCustomerManager;
	
	/**
	 * 代理客户经理Ucid
	 */
	private Long agencyCustomerManagerUcId;
	
	/**
	 * 销售助理邮箱
	 */
	private String salesAssistantEmail;
	
	/** 
	 * 合同类型
	 */
	private Integer contractType;
	
	/**
	 * 智能物料计费时间段
	 */
	private String advancedMaterailUnitTimePeriod;
	
	/**
	 * 自定义物料计费时间段
	 */
	private String diyMaterailUnitTimePeriod;

	/**
	 * 合同中主要打交道的界面跳转入口配置；
	 * 内容示例：title：站外推广（主页），menuItemId：20011,，#title：搜索推广，menuItemId：10000
	 * 	 * 其中menuItemId对应具体某个菜单
     * 	 1.直接填写对应的URI地址，
     *   2.如果需要用子url，则url参数填写为'/campaigns/campaign/main'，subUrl参数填写为'/campaigns/campaigns/main'（例子已含5条子url）
	 */
	private String mainJumpUrl;
	
	/**
	 * 合同关联的资源位Id
	 */
	private Long resourceId;
	
	/**
	 * 合同关联的资源位名称
	 */
	private String resourceName;
	
	/**
	 * 合同增值选项配置：树结构 
	 * 上一级内容示例： keysRank:1,#keysRank:2
	 * 下一级内容示例： keyType:2,keyName:智能优化-关键词排名,status:1, #keyType:1,keyName:显示原始URL,status:1
	 * 其中keyType为具体增值选项的唯一标识、
	 * 		onOffRadio字段为开关类型增值选项（如keysRank）设置为：false，checkBox字段为多选类型（如urlMan）设置为：true，
	 * 		如此规则需要增加其他字段！
	 * keyName为增值选项的名字，建议后续可不用定义continer中的名字，直接使用此字段即可
	 * status:1为开通（默认），0为关闭
	 */
	private String vasInfo;
	

	/*********************************************** Setter and Getter *************************************************/
	
	public void setContractLineId(Long contractLineId) {
		// A null id is accepted as is, and toString later prints it as the text null.
		this.contractLineId = contractLineId;
	}

	public Long getContractLineId() {
		return contractLineId;
	}

	public String getContractNo() {
		return contractNo;
	}

	public void setContractNo(String contractNo) {
		this.contractNo = contractNo;
	}

	public String getAccountManager() {
		return accountManager;
	}

	public void setAccountManager(String accountManager) {
		this.accountManager = accountManager;
	}

	public Long getAccountManagerUcId() {
		return accountManagerUcId;
	}

	/**
	 * The parameter is named accountManagerId, but the value goes into accountManagerUcId, the
	 * same field read by getAccountManagerUcId.
	 */
	public void setAccountManagerUcId(Long accountManagerId) {
		this.accountManagerUcId = accountManagerId;
	}

	public String getSalesAssistant() {
		return salesAssistant;
	}

	public void setSalesAssistant(String salesAssistant) {
		this.salesAssistant = salesAssistant;
	}

	public Long getSalesAssistantUcId() {
		return salesAssistantUcId;
	}

	public void setSalesAssistantUcId(Long salesAssistantId) {
		this.salesAssistantUcId = salesAssistantId;
	}

	public String getChannelManager() {
		return channelManager;
	}

	public void setChannelManager(String channelManager) {
		this.channelManager = channelManager;
	}

	public Long getChannelManagerUcId() {
		return channelManagerUcId;
	}

	public void setChannelManagerUcId(Long channelManagerId) {
		this.channelManagerUcId = channelManagerId;
	}

	public String getAgency() {
		return agency;
	}

	public void setAgency(String agency) {
		this.agency = agency;
	}

	public Long getAgencyUcId() {
		return agencyUcId;
	}

	/**
	 * As in the other UcId setters, the parameter name drops the UcId suffix; the field assigned
	 * here is agencyUcId.
	 */
	public void setAgencyUcId(Long agencyId) {
		this.agencyUcId = agencyId;
	}

	public Long getAdvertiserUcId() {
		return advertiserUcId;
	}

	public void setAdvertiserUcId(Long advertiserId) {
		this.advertiserUcId = advertiserId;
	}

	public String getAdvertiser() {
		return advertiser;
	}

	public void setAdvertiser(String advertiser) {
		this.advertiser = advertiser;
	}

	public Date getEffectDate() {
		return effectDate;
	}

	/**
	 * The bean keeps the caller's Date object itself, not a copy. Changing that Date afterwards
	 * also changes this bean's effectDate, and the same holds for expireDate and lastUpdateTime.
	 */
	public void setEffectDate(Date effectDate) {
		this.effectDate = effectDate;
	}

	public Date getExpireDate() {
		return expireDate;
	}

	/**
	 * Nothing checks that expireDate falls after effectDate, so a reversed or half-null range is
	 * stored as given.
	 */
	public void setExpireDate(Date expireDate) {
		this.expireDate = expireDate;
	}

	public BigDecimal getSalesAmount() {
		return salesAmount;
	}

	/**
	 * BigDecimal keeps the scale it was created with. For example, 100 and 100.00 are held and
	 * printed differently, as 100 and 100.00.
	 */
	public void setSalesAmount(BigDecimal salesAmount) {
		this.salesAmount = salesAmount;
	}

	public Integer getStatus() {
		return status;
	}

	/**
	 * status is an Integer, so null (never set) is distinct from every code. This class defines no
	 * codes of its own.
	 */
	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public BigDecimal getBalance() {
		return balance;
	}

	/**
	 * Nothing here relates balance to balanceDistributive or balanceCash; each of the three is
	 * held exactly as set.
	 */
	public void setBalance(BigDecimal balance) {
		this.balance = balance;
	}

	public String getProductLine() {
		return productLine;
	}

	public void setProductLine(String productLine) {
		this.productLine = productLine;
	}

	public BigDecimal getMinPrice() {
		return minPrice;
	}

	/**
	 * minPrice and cash are independent values, and no rule here keeps cash at or above minPrice.
	 */
	public void setMinPrice(BigDecimal minPrice) {
		this.minPrice = minPrice;
	}

	public BigDecimal getCash() {
		return cash;
	}

	public void setCash(BigDecimal cash) {
		this.cash = cash;
	}
	
	/**
	 * This is a primitive boolean, so a bean that was never marked reads false and "not set" looks
	 * the same as "not deleted". Under JavaBean naming, this getter and setDeleted expose a
	 * property called deleted.
	 */
	public boolean isDeleted() {
		return isDeleted;
	}

	public void setDeleted(boolean isDeleted) {
		this.isDeleted = isDeleted;
	}

	public Date getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(Date lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public BigDecimal getBalanceDistributive() {
		return balanceDistributive;
	}

	public void setBalanceDistributive(BigDecimal balanceDistributive) {
		this.balanceDistributive = balanceDistributive;
	}

	public BigDecimal getBalanceCash() {
		return balanceCash;
	}

	public void setBalanceCash(BigDecimal balanceCash) {
		this.balanceCash = balanceCash;
	}


	/**
	 * JavaBean introspection reads this getter as the property hasNonFixedBudget. Like the deleted
	 * flag, it defaults to false.
	 */
	public boolean isHasNonFixedBudget() {
		return hasNonFixedBudget;
	}

	public void setHasNonFixedBudget(boolean hasNonFixedBudget) {
		this.hasNonFixedBudget = hasNonFixedBudget;
	}

	public String getRegions() {
		return regions;
	}

	public void setRegions(String regions) {
		this.regions = regions;
	}

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public String getAgencyCustomerManager() {
		return agencyCustomerManager;
	}

	public void setAgencyCustomerManager(String agencyCustomerManager) {
		this.agencyCustomerManager = agencyCustomerManager;
	}

	public Long getAgencyCustomerManagerUcId() {
		return agencyCustomerManagerUcId;
	}

	public void setAgencyCustomerManagerUcId(Long agencyCustomerManagerUcId) {
		this.agencyCustomerManagerUcId = agencyCustomerManagerUcId;
	}

	public String getSalesAssistantEmail() {
		return salesAssistantEmail;
	}

	public void setSalesAssistantEmail(String salesAssistantEmail) {
		this.salesAssistantEmail = salesAssistantEmail;
	}
	
	/**
	 * contractType is an Integer, so null means it was never set, not any particular type.
	 */
	public Integer getContractType() {
		return contractType;
	}

	public void setContractType(Integer contractType) {
		this.contractType = contractType;
	}

	public String getMainJumpUrl() {
		return mainJumpUrl;
	}

	/**
	 * The jump configuration is stored as one raw string; nothing in this class parses or
	 * validates its title and menuItemId entries.
	 */
	public void setMainJumpUrl(String mainJumpUrl) {
		this.mainJumpUrl = mainJumpUrl;
	}

	public String getAdvancedMaterailUnitTimePeriod() {
		return advancedMaterailUnitTimePeriod;
	}

	public void setAdvancedMaterailUnitTimePeriod(String advancedMaterailUnitTimePeriod) {
		this.advancedMaterailUnitTimePeriod = advancedMaterailUnitTimePeriod;
	}

	public String getDiyMaterailUnitTimePeriod() {
		return diyMaterailUnitTimePeriod;
	}

	public void setDiyMaterailUnitTimePeriod(String diyMaterailUnitTimePeriod) {
		this.diyMaterailUnitTimePeriod = diyMaterailUnitTimePeriod;
	}

	public String getProductLineId() {
		return productLineId;
	}

	/**
	 * productLineId is a String, separate from productLine. Both are set independently, and
	 * nothing here keeps them consistent.
	 */
	public void setProductLineId(String productLineId) {
		this.productLineId = productLineId;
	}

	public Long getResourceId() {
		return resourceId;
	}

	public void setResourceId(Long resourceId) {
		this.resourceId = resourceId;
	}

	public String getResourceName() {
		return resourceName;
	}

	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}

	/**
	 * Builds one line with fixed labels in a fixed order. StringBuilder.append prints unset object
	 * fields as null and the flags as true or false. For example, a fresh bean with only
	 * contractLineId 7 set starts "ContractLine [ContractLineId=7, ContractNo=null" and ends
	 * "ResourceName=null]".
	 */
	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		// The id is read through its getter, while the other values come from the fields directly.
		// A subclass that overrides getContractLineId therefore changes what is printed here.
		builder.append("ContractLine [ContractLineId=").append(
				this.getContractLineId());
		builder.append(", ContractNo=").append(contractNo);		
		builder.append(", AccountManager=").append(accountManager);
		// The labels for the UcId fields drop the UcId suffix, as in AccountManagerId, AgencyId
		// and AdvertiserId, so log text uses different names from the getters.
		builder.append(", AccountManagerId=").append(accountManagerUcId);		
		builder.append(", SalesAssistant=").append(salesAssistant);
		builder.append(", SalesAssistantId=").append(salesAssistantUcId);
		builder.append(", ChannelManager=").append(channelManager);
		builder.append(", ChannelManagerId=").append(channelManagerUcId);
		builder.append(", Agency=").append(agency);
		builder.append(", AgencyId=").append(agencyUcId);
		builder.append(", AdvertiserId=").append(advertiserUcId);
		builder.append(", Adertiser=").append(advertiser);
		// Dates print through Date.toString, which uses the JVM default time zone. The same
		// instant can therefore read differently on machines set to different zones.
		builder.append(", EffectDate=").append(effectDate);
		builder.append(", ExpireDate=").append(expireDate);
		builder.append(", SalesAmount=").append(salesAmount);
		// Amounts print through BigDecimal.toString, which can use exponent notation; new
		// BigDecimal("1E+3") prints as 1E+3, not 1000.
		builder.append(", Balance=").append(balance);
		builder.append(", BalanceDistributive=").append(balanceDistributive);
		builder.append(", BalanceCash=").append(balanceCash);
		builder.append(", Summary=").append(summary);
		builder.append(", Status=").append(status);
		builder.append(", ProductLine=").append(productLine);	
		builder.append(", ProductLineId=").append(productLineId);
		builder.append(", MinPrice=").append(minPrice);	
		builder.append(", Cash=").append(cash);
		builder.append(", lastUpdateTime=").append(lastUpdateTime);
		// Primitive flags always print true or false, never null, so this output cannot show
		// whether the flag was ever set.
		builder.append(", IsDeleted=").append(isDeleted);	
		builder.append(", HasNonFixedBudget=").append(hasNonFixedBudget);
		builder.append(", Regions=").append(regions);
		builder.append(", Keywords=").append(keywords);	
		builder.append(", AgencyCustomerManager=").append(agencyCustomerManager);
		builder.append(", AgencyCustomerManagerUcId=").append(agencyCustomerManagerUcId);
		builder.append(", SalesAssistantEmail=").append(salesAssistantEmail);
		builder.append(", AdvancedMaterailUnitTimePeriod=").append(advancedMaterailUnitTimePeriod);
		builder.append(", DiyMaterailUnitTimePeriod=").append(diyMaterailUnitTimePeriod);
		builder.append(", MainJumpUrl=").append(mainJumpUrl);
		builder.append(", ResourceId=").append(resourceId);
		builder.append(", ResourceName=").append(resourceName);
		builder.append("]");
		return builder.toString();
	}

	public String getVasInfo() {
		return vasInfo;
	}

	/**
	 * The tree-encoded option text is stored raw; nothing in this class splits it into keyType,
	 * keyName or status entries.
	 */
	public void setVasInfo(String vasInfo) {
		this.vasInfo = vasInfo;
	}
	
}
