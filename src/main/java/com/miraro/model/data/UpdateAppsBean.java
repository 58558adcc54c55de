/*
 * Builds the encoded request strings for an update check: a header made from port, alias, command
 * and channel, and an XML body that lists each app with its version and signature digest. Both
 * results pass through StringUtils.enCode before they are returned. Filling in a missing version
 * can also write the installed version back through UpdateDao.
 */
package com.miraro.model.data;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.miraro.sdk.provider.UpdateDao;
import com.miraro.utils.StringUtils;
import com.miraro.utils.SystemUtils;

import java.util.List;

public class UpdateAppsBean {
	private Context mContext;
	UpdateAppsBean(){
	}
	public UpdateAppsBean(Context mContext){
		this.mContext = mContext;
	}
	
	public String getHeaderStr(String port, String appAlias, String cmd, String channel){
		String rst = SystemUtils.getHeaderStr(mContext,port, appAlias,cmd, channel);
		return StringUtils.enCode(rst);
	}
	/**
	 * Returns null for a null or empty list. Otherwise it writes one item element per entry, in
	 * list order, inside a single root element.
	 */
	public String getUpdateStr(List<UpdateItem> updateItems){
		if(updateItems == null || updateItems.isEmpty()){
			//updateItems为空那就不用升级啦
			return null;
		}
		StringBuffer updateStr = new StringBuffer();
		updateStr.append("<icoolme>");
		for(UpdateItem item : updateItems){
			updateStr.append("<item ");
			updateStr.append("appAlias=\"" + item.getAppAlias() + "\"");
			String swv = item.getSwv();
 		    String now = "";
			// With no stored version, swv becomes "0" and now stays empty unless the package is
			// installed. Then both take its versionName: a stored "1.0" gives swv="1.0" now="",
			// while no stored value and an installed "2.1" gives swv="2.1" now="2.1".
			if(TextUtils.isEmpty(swv)){
				//数据库里保存的版本为空，取已安装应用的版本
				swv = "0";
				try {
	                PackageInfo appInfo = mContext.getPackageManager().getPackageInfo(item.getAppAlias(), PackageManager.GET_ACTIVITIES);
					swv = appInfo.versionName;
					now = appInfo.versionName;
					//用已安装的版本号更新数据库
					UpdateDao dao = UpdateDao.getInstance(mContext);
					dao.updateVersion(item.getAppAlias(), swv);
				} catch (PackageManager.NameNotFoundException e) {
				}
			}
			updateStr.append(" swv=\"" + swv + "\"");
			updateStr.append(" now=\"" + now + "\"");
			updateStr.append(" signMd5=\"" + SystemUtils.getSignMD5(mContext, item.getAppAlias()) + "\"");
			updateStr.append(">");
			updateStr.append("</item>");
		}
		updateStr.append("</icoolme>");
		return StringUtils.enCode(updateStr.toString());
	}
	
}
