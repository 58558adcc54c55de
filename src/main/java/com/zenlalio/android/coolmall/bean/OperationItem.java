/*
 * Holds one promotional entry as public strings for its image, link, titles, category type and
 * identifiers.
 */
package com.zenlalio.android.coolmall.bean;

public class OperationItem {

	public  String mOperationName;
	public  String mOperationImageUrl;
	public  String mOperationChainUrl;
	public  String mOperationTitle;
	public  String mOperationSubTitle;
	public  String mOperationCatetype;
	public  String mOperationId;
	public  String mOperationCell;
}
