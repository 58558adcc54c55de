/*
 * Builds encoded request strings for fetching a paged app list and for an update check, and parses
 * the encoded app-list reply into App objects and a return code. parse decodes with
 * StringUtils.deCode and runs a SAX handler that appends each completed App to the shared mAppList
 * and stores RtnCode in mRtnCode. getAppList and getRtnCode read those fields afterwards. The list
 * is never cleared here, so a second parse on the same bean adds to the earlier results.
 */
package com.miraro.model.data;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.miraro.sdk.provider.App;
import com.miraro.sdk.provider.UpdateDao;
import com.miraro.utils.StringUtils;
import com.miraro.utils.SystemUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class UpdateGetAppListBean {
	private Context mContext;
	
	private ArrayList<App> mAppList = new ArrayList<App>();
	UpdateGetAppListBean(){
		
	}
	public UpdateGetAppListBean(Context mContext){
		this.mContext = mContext;
	}
	/**
	 * Appends the page as a query-style parameter after the header and then encodes the whole
	 * string; page "2" adds "&Page=2".
	 */
	public String getString(String port, String appAlias, String cmd, String channel, String page){
		String rst  = SystemUtils.getHeaderStr(mContext, port, appAlias, cmd, channel);
		return StringUtils.enCode(rst + "&Page=" + page);
	}
	public ArrayList<App> getAppList(){
		return mAppList;
	}
	public String getRtnCode(){
		return mRtnCode;
	}
	/**
	 * Returns null for no items. Otherwise it writes one item element per entry, in list order. A
	 * missing stored version becomes "0", or the installed versionName, which is then also sent in
	 * now and written back through UpdateDao.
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
	/**
	 * Set only when a reply carries a RtnCode element. It is null before any parse and otherwise
	 * keeps the value from the last reply that had one.
	 */
	private String mRtnCode;
	/**
	 * Returns false for empty input, a parser that cannot be built, or a parse error, and true
	 * only when parsing finishes and the stream closes. The catch blocks return false before the
	 * finally runs, and setting success there cannot change a value already being returned.
	 */
	public boolean parse(String value){
		boolean success = false;
		if(!TextUtils.isEmpty(value)){
			value = StringUtils.deCode(value);
			SAXParserFactory sf = SAXParserFactory.newInstance();
			// 不解析外部实体
			try {
				sf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				sf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception e) {
			}
			if(!TextUtils.isEmpty(value)){
				byte[] data = value.getBytes();
				ByteArrayInputStream isS = new ByteArrayInputStream(data);
				SAXParser parser = null;
				try {
					parser = sf.newSAXParser();
				} catch (ParserConfigurationException e) {
					return false;
				} catch (SAXException e) {
					return false;
				}
				try {
					parser.parse(isS, new GetAppListHandler());
				} catch (SAXException e) {
					return false;
				} catch (IOException e) {
					return false;
				} finally{
					try {
						isS.close();
						success = true;
					} catch (IOException e) {
						
					}
				}
			}
		}
		
		return success;
	}
	
	private class GetAppListHandler extends DefaultHandler{
		private StringBuffer sb;
		private App app;
		
		@Override
		public void startDocument() throws SAXException {
			super.startDocument();
			sb = new StringBuffer();
		}
		
		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			super.characters(ch, start, length);
			// Text can arrive in several chunks for one element, so it is appended rather than
			// assigned.
			sb.append(new String(ch, start, length));
		}
		
		@Override
		public void startElement(String uri, String localName,
				String qName, Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			// Element names are matched case-sensitively here. A new App starts at each App
			// opening tag, and clearing sb at every start tag leaves it holding only the current
			// element's text.
			if(qName.equals("App")){
				app = new App();
			}
			sb.setLength(0);
		}
		
		@Override
		public void endElement(String uri, String localName,
				String qName) throws SAXException {
			super.endElement(uri, localName, qName);
			// The App is added at its closing tag; child elements such as AppName set fields on
			// the App opened most recently.
			if(qName.equals("App")){
				mAppList.add(app);
				app = null;
				sb.setLength(0);
			}else if(qName.equals("AppName")){
				app.setName(
						StringUtils.deleteSpecialChar(sb.toString()));
				sb.setLength(0);
			}else if(qName.equals("AppUrl")){
				app.setUrl(
						StringUtils.deleteSpecialChar(sb.toString()));
				sb.setLength(0);
			}else if(qName.equals("IconUrl")){
				app.setIconUrl(StringUtils.deleteSpecialChar(sb.toString()));
				sb.setLength(0);
			}else if(qName.equals("BigPicUrl")){
				app.setPicUrl(StringUtils.deleteSpecialChar(sb.toString()));
				sb.setLength(0);
			}else if(qName.equals("Description")){
				// Description keeps its raw text, while the other fields are cleaned with
				// deleteSpecialChar.
				app.setDescription(sb.toString());
				sb.setLength(0);
			}else if(qName.equals("Size")){
				// An empty Size is skipped; otherwise the cleaned text is parsed as a decimal int.
				if(!TextUtils.isEmpty(StringUtils.deleteSpecialChar(sb.toString()))){
					app.setSize(Integer.parseInt(StringUtils.deleteSpecialChar(sb.toString())));
				}
				sb.setLength(0);
			}else if(qName.equals("Version")){
				app.setNewVersion(
						StringUtils.deleteSpecialChar(sb.toString()));
				sb.setLength(0);
			}else if(qName.equals("Author")){
				app.setAuthor(StringUtils.deleteSpecialChar(sb.toString()));
				sb.setLength(0);
			}else if(qName.equals("Force")){
				// Force, Install, downType and wifiType are true only for the exact text "1"; "0",
				// "true" or empty text all give false.
				app.setFroce(
						StringUtils.deleteSpecialChar(sb.toString()).equals("1"));
				sb.setLength(0);
			}else if(qName.equals("AppAlias")){
				app.setAppAlias(
						StringUtils.deleteSpecialChar(sb.toString()));
				sb.setLength(0);
			}else if(qName.equals("UpdateTime")){
				app.setUpdateTime(StringUtils.deleteSpecialChar(sb.toString()));
				sb.setLength(0);
			}else if(qName.equals("Install")){
				app.setInstall(
						StringUtils.deleteSpecialChar(sb.toString()).equals("1"));
				sb.setLength(0);
			}else if(qName.equals("RtnCode")){
				mRtnCode = StringUtils.deleteSpecialChar(sb.toString());
				sb.setLength(0);
			}else if(qName.equals("downType")){
				app.setDownType(
						StringUtils.deleteSpecialChar(sb.toString()).equals("1"));
				sb.setLength(0);
			}else if(qName.equals("wifiType")){
				app.setWifiType(
						StringUtils.deleteSpecialChar(sb.toString()).equals("1"));
				sb.setLength(0);
			}
		}
		
		@Override
		public void endDocument() throws SAXException {
			// Drops the buffer and any half-built App; the collected list and the return code stay
			// on the outer bean.
			super.endDocument();
			sb = null;
			app = null;
		}
	}

}
