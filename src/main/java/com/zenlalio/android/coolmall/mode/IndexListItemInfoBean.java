package com.zenlalio.android.coolmall.mode;

import java.util.List;

/**
 * 首页数据列表中条目的数据bean类
 */
public class IndexListItemInfoBean {

	/**表明底层列表布局样式*/
	public static final int TYPE_BANNER = 1; //banner广告栏目
	public static final int TYPE_OPERATION = 2; //操作分类栏目
	public static final int TYPE_GOODS_LIST = 3; //商品列表
	
	/**
	 * 介绍: 该条目的类型
	 */
	private int mType;
	
	/**自定义标题数据类属性*/
	private String mClassGuideTitle;
	
	/**
	 * 介绍: 列表条目中实质展示类型的数据bean类
	 */	
	private CommonItemInfoBean mCommonItemInfoBean;
	
	/**
	 * 介绍: 操作分类数据bean列表
	 */
	private List<OperaterItemInfoBean> mOperationDataList;
	
	/**
	 * 介绍: 分类导购数据bean列表
	 */
	private List<OperaterItemInfoBean> mClassifyGuidList;
	
	/**
	 * 介绍: 设置数据类型
	 * @param type
	 */
	public void setType(int type) {
		// The value is not checked against the TYPE_ constants, so any int is stored as given.
		mType = type;
	}
	
	/**
	 * 介绍: 获取数据类型
	 */
	public int getType(){
		return mType;
	}
	
	/**
	 * 介绍: 设置 自定义标题数据类属性
	 * @param classTitle
	 */
	public void setClassGuideTitle(String classTitle) {
		mClassGuideTitle = classTitle;
	}
	
	/**
	 * 介绍: 获取 自定义标题数据类属性
	 */
	public String getClassGuideTitle() {
		return mClassGuideTitle;
	}
	
	/**
	 * 介绍: 设置列表条目中实质展示类型的数据
	 * @param commonItemInfoBean
	 */
	public void setBean(CommonItemInfoBean commonItemInfoBean) {
		// Stores the reference as given. A later setData on that object shows through getBean.
		mCommonItemInfoBean = commonItemInfoBean;
	}
	
	/**
	 * 介绍: 获取列表条目中实质展示类型的数据
	 */
	public CommonItemInfoBean getBean() {
		// Returns null until setBean is called.
		return mCommonItemInfoBean;
	}

	/**
	 * 介绍: 设置 操作分类数据bean列表
	 * @param operationDataList
	 */
	public void setOperationList(List<OperaterItemInfoBean> operationDataList) {	
		// Keeps the caller's list object, not a copy. Later changes to that list appear through
		// getOperationList.
		mOperationDataList = operationDataList;
	}
	
	/**
	 * 介绍: 获取 操作分类数据bean列表
	 */
	public List<OperaterItemInfoBean> getOperationList() {
		return mOperationDataList;
	}

	/**
	 * 介绍: 设置 分类导购数据列表
	 * @param classifyGuidList
	 */
	public void setClassifyGuidList(List<OperaterItemInfoBean> classifyGuidList) {
		// Same sharing rule as the operation list. getClassifyGuidList returns null until this is
		// called.
		this.mClassifyGuidList = classifyGuidList;
	}

	/**
	 * 介绍: 获取 分类导购数据列表
	 */
	public List<OperaterItemInfoBean> getClassifyGuidList() {
		return mClassifyGuidList;
	}
	
	
}
