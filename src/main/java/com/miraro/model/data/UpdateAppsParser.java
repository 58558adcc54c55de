/*
 * Decodes an update-check reply with StringUtils.deCode and parses the resulting XML with SAX,
 * collecting one UpdateItem per item element plus a session id. Parsing runs eagerly inside the
 * value-taking constructor and setValue, so results are ready once either returns, and the getters
 * only read the shared fields. The inner handler writes straight into the outer list and session
 * field. It reads child element text from a buffer that is reset at each element start and after
 * each element it consumes.
 */
package com.miraro.model.data;

import android.text.TextUtils;

import com.miraro.utils.StringUtils;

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

public class UpdateAppsParser {

	private String mValue; // xml內容 未加密
	
	private String mSessionId;

	/**
	 * getUpdateItemList returns this same list instance and setValue clears it, so a list a caller
	 * already holds changes when the parser is reused.
	 */
	private List<UpdateItem> mUpdateItemList = new ArrayList<UpdateItem>();

	private String mLanguage;

	public UpdateAppsParser() {
		super();
	}

	public UpdateAppsParser(String mValue) {
		super();
		this.mValue = StringUtils.deCode(mValue); // xml內容 未加密
		parse();
	}

	/**
	 * Clears earlier items before parsing, but mSessionId is not reset, so a reply without
	 * SESSIONID keeps the previous session id.
	 */
	public void setValue(String mValue) {
		mUpdateItemList.clear();
		this.mValue = StringUtils.deCode(mValue); // xml內容 未加密
		parse();
	}

	public List<UpdateItem> getUpdateItemList() {
		return mUpdateItemList;
	}
	
	public String getSessionId() {
		return mSessionId;
	}

	public String getLanguage() {
		return mLanguage;
	}

	/**
	 * Does nothing when the decoded value is null or empty. Errors from setting features and from
	 * parsing are swallowed, and items completed before such an error stay in the list.
	 */
	private void parse() {
		if (!TextUtils.isEmpty(mValue)) {
			SAXParserFactory sf = SAXParserFactory.newInstance();
			// 不解析外部实体
			try {
				sf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				sf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception e) {
			}
			byte[] data = mValue.getBytes();
			ByteArrayInputStream isS = new ByteArrayInputStream(data);
			SAXParser parser = null;
			try {
				parser = sf.newSAXParser();
			} catch (ParserConfigurationException e) {
			} catch (SAXException e) {
			}
			try {
				parser.parse(isS, new UpdateApppsHandler());
			} catch (SAXException e) {
			} catch (IOException e) {
			} finally {
				try {
					isS.close();
				} catch (IOException e) {
				}
			}

		}
	}

	private class UpdateApppsHandler extends DefaultHandler {
		protected StringBuffer sb;

		private UpdateItem updateItem;

		public void startDocument() throws SAXException {
			// 得到的获取的返回的数据
			sb = new StringBuffer();
		}

		@Override
		public void startElement(String url, String localName,
				String qualifiedName, Attributes attributes)
				throws SAXException {
			// Only appAlias, isnew and force come from attributes; every other field arrives as
			// child element text and is handled in endElement.
			if ("item".equalsIgnoreCase(qualifiedName)) {
				updateItem = new UpdateItem();
				updateItem.setmAppAlias(attributes.getValue("appAlias"));
				updateItem.setmIsnew(attributes.getValue("isnew"));
				updateItem.setmForce(attributes.getValue("force"));
			}
			// Clearing at every start tag means sb holds only the text since the latest opening
			// tag, so endElement reads just a leaf element's own content.
			sb.setLength(0);

		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			super.characters(ch, start, length);
			sb.append(ch, start, length);
		}

		@Override
		public void endElement(String url, String localName, String tagName)
				throws SAXException {

			// SESSIONID goes to the outer field, not the current item, so it is accepted wherever
			// it appears. DESCRIPTION is stored raw, while the other fields pass through
			// deleteSpecialChar.
			if (tagName.equals("CHECKE_UPDATE_RESULT")) {

				updateItem.setmCheckUpdateResult(StringUtils
						.deleteSpecialChar(sb.toString()));
				sb.setLength(0);

			} else if (tagName.equals("SESSIONID")) {
				mSessionId = StringUtils.deleteSpecialChar(sb.toString());
				sb.setLength(0);

			} else if (tagName.equals("SRCVERSION")) {
				updateItem.setmSrcVersion(StringUtils.deleteSpecialChar(sb
						.toString()));
				sb.setLength(0);

			} else if (tagName.equals("DSTVERSION")) {
				updateItem.setmDstVersion(StringUtils.deleteSpecialChar(sb
						.toString()));
				sb.setLength(0);

			} else if (tagName.equals("DESCRIPTION")) {
				updateItem.setmDescription(sb.toString());
				sb.setLength(0);

			} else if (tagName.equals("DOWNLOADURL")) {
				updateItem.setmDownloadUrl(StringUtils.deleteSpecialChar(sb
						.toString()));
				sb.setLength(0);

			} else if (tagName.equals("SIZE")) {
				updateItem.setmSize(StringUtils.deleteSpecialChar(sb.toString()));
				sb.setLength(0);

			} else if (tagName.equals("MD5")) {
				updateItem.setmMD5(StringUtils.deleteSpecialChar(sb.toString()));
				sb.setLength(0);

			} else if (tagName.equals("UPDATE_TIME")) {
				updateItem.setmUpdateTime(StringUtils.deleteSpecialChar(sb.toString()));
				sb.setLength(0);

			} else if (tagName.equals("item")) {
				// An item joins the list only at its closing tag, so an item cut off by a parse
				// error is dropped.
				mUpdateItemList.add(updateItem);
				updateItem = null;
				sb.setLength(0);
			}

		}

	}
}
