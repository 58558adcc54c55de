/*
 * Builds the XML request strings a client sends to an account and authorization service: login,
 * logout, registration, phone and email binding, password changes, and token requests. Each public
 * builder fills a fresh StringBuffer by calling the private helpers in a fixed order: message
 * start, header with a four-digit protocol code, body start, one node per field, body end, message
 * end. The order matters because the helpers only append text, so calling them out of order
 * produces unbalanced XML. All device fields, user values and body values go through escapeCData
 * before being wrapped in CDATA sections.
 */
package com.zalrelor.uac.android.api.ws;

import com.zalrelor.uac.android.common.util.TextUtils;

/**
 * The class has no fields, and each call builds into its own local buffer, so separate calls share
 * no state.
 */
public class ProtocolBuilder {

	/**
	 * Sends the user id and password as body nodes, with the plain header that leaves UserGid and
	 * Session empty.
	 */
	public static String buildLoginRequest(String userId, String password,
			String businessId, String deviceId, String deviceName) {
		// 256 is only the starting capacity, and the buffer grows as needed for longer values.
		StringBuffer sb = new StringBuffer(256);
		// When TextUtils.isEmpty reports the business id as empty, the fixed default is sent
		// instead, so the BusinessID node always has a value.
		if (TextUtils.isEmpty(businessId)) {
			businessId = "1000000";
		}

		buildMsgStart(sb);
		buildHeader(sb, "0001", deviceId, deviceName);
		buildBodyStart(sb);
		buildBodyNode(sb, "UserID", userId);
		buildBodyNode(sb, "Password", password);
		buildBodyNode(sb, "BusinessID", businessId);
		// Empty values still produce their element, written as an empty CDATA section such as
		// <PrivatePassword><![CDATA[]]></PrivatePassword>.
		buildBodyNode(sb, "PrivatePassword", "");
		buildBodyNode(sb, "ProtectPassword", "");
		buildBodyEnd(sb);
		buildMsgEnd(sb);

		return sb.toString();
	}

	/**
	 * The third-party token goes into the UserID node, and the client id goes into ClientID.
	 */
	public static String buildLoginThirdRequest(String clientId, String token,
			String password, String deviceId, String deviceName) {
		StringBuffer sb = new StringBuffer(256);

		buildMsgStart(sb);
		buildHeader(sb, "0255", deviceId, deviceName);
		buildBodyStart(sb);
		buildBodyNode(sb, "UserID", token);
		buildBodyNode(sb, "Password", password);
		buildBodyNode(sb, "ClientID", clientId);
		buildBodyNode(sb, "PrivatePassword", "");
		buildBodyNode(sb, "ProtectPassword", "");
		buildBodyEnd(sb);
		buildMsgEnd(sb);

		return sb.toString();
	}

	/**
	 * This request shares protocol code 0917 with buildRequestTokenDirectlyRequest; the two differ
	 * only in which body nodes they carry and fill.
	 */
	public static String buildBindThirdRequest(String clientId,
			String userGid, String token, String deviceId, String deviceName) {
		StringBuffer sb = new StringBuffer(256);

		buildMsgStart(sb);
		buildHeader(sb, "0917", deviceId, deviceName);
		buildBodyStart(sb);
		buildBodyNode(sb, "ClientID", clientId);
		buildBodyNode(sb, "UserID", userGid);
		buildBodyNode(sb, "OwnId", token);
		buildBodyEnd(sb);
		buildMsgEnd(sb);

		return sb.toString();
	}

	/**
	 * The token is the only body value and is sent under UserID.
	 */
	public static String buildCheckUserBindedRequest(String token,
			String deviceId, String deviceName) {
		StringBuffer sb = new StringBuffer(256);

		buildMsgStart(sb);
		buildHeader(sb, "0257", deviceId, deviceName);
		buildBodyStart(sb);
		buildBodyNode(sb, "UserID", token);
		buildBodyEnd(sb);
		buildMsgEnd(sb);

		return sb.toString();
	}

	/**
	 * The session travels in the body here; the four-argument header leaves the header Session
	 * empty. BusinessID is fixed rather than taken from a parameter.
	 */
	public static String buildLogoutRequest(String userGid, String session,
			String deviceId, String deviceName) {
		StringBuffer sb = new StringBuffer(256);

		buildMsgStart(sb);
		buildHeader(sb, "0005", deviceId, deviceName);
		buildBodyStart(sb);
		buildBodyNode(sb, "UserID", userGid);
		buildBodyNode(sb, "BusinessID", "0001");
		buildBodyNode(sb, "Session", session);
		buildBodyEnd(sb);
		buildMsgEnd(sb);

		return sb.toString();
	}

	public static String buildGetAppInfoRequest(String clientId,
			String deviceId, String deviceName) {
		StringBuffer sb = new StringBuffer(256);

		buildMsgStart(sb);
		buildHeader(sb, "0905", deviceId, deviceName);
		buildBodyStart(sb);
		buildBodyNode(sb, "ClientID", clientId);
		buildBodyEnd(sb);
		buildMsgEnd(sb);

		return sb.toString();
	}

	public static String buildGetUserInfoRequest(String userGid,
			String deviceId, String deviceName) {
		StringBuffer sb = new StringBuffer(256);

		buildMsgStart(sb);
		buildHeader(sb, "0007", deviceId, deviceName);
		buildBodyStart(sb);
		buildBodyNode(sb, "UserID", userGid);
		buildBodyEnd(sb);
		buildMsgEnd(sb);

		return sb.toString();
	}

	/**
	 * Uses the six-argument header, so userId fills header UserGid and token fills header Session,
	 * in addition to the UserID body node.
	 */
	public static String buildChangePasswordRequest(String userId,
			String token, String oldPassword, String newPassword,
			String deviceId, String deviceName) {
		StringBuffer sb = new StringBuffer(256);

		buildMsgStart(sb);
		buildHeader(sb, "0019", userId, token, deviceId, deviceName);
		buildBodyStart(sb);
		buildBodyNode(sb, "UserID", userId);
		buildBodyNode(sb, "Type", "");
		buildBodyNode(sb, "NewPassword", newPassword);
		buildBodyNode(sb, "OldPassword", oldPassword);
		buildBodyEnd(sb);
		buildMsgEnd(sb);

		return sb.toString();
	}

	public static String buildChangeUserInfoRequest(String userId,
			String token, String info, String deviceId, String deviceName,
			int infoType) {
		StringBuffer sb = new StringBuffer(256);

		buildMsgStart(sb);
		buildHeader(sb, "0233", userId, token, deviceId, deviceName);
		buildBodyStart(sb);
		// Concatenating with an empty string writes the int in decimal; for example, infoType 3
		// becomes the node value "3".
		buildBodyNode(sb, "Type", infoType + "");
		buildBodyNode(sb, "Value", info);
		buildBodyNode(sb, "BusinessID", "0001");
		buildBodyEnd(sb);
		buildMsgEnd(sb);

		return sb.toString();
	}

	// user login oauth2
	public static String buildCheckAuthRequest(String userGid, String clientId,
			String scope, String deviceId, String deviceName) {
		StringBuffer sb = new StringBuffer(256);

		buildMsgStart(sb);
		buildHeader(sb, "0911", deviceId, deviceName);
		buildBodyStart(sb);
		// The Responsetype node is fixed to "code", and UserID carries the userGid argument.
		buildBodyNode(sb, "Responsetype", "code");
		buildBodyNode(sb, "ClientID", clientId);
		buildBodyNode(sb, "UserID", userGid);
		buildBodyEnd(sb);
		buildMsgEnd(sb);

		return sb.toString();
	}

	public static String buildRequestTokenRequest(String userId,
			String password, String clientId, String privateKey, String scope,
			String deviceId, String deviceName) {
		StringBuffer sb = new StringBuffer(256);

		buildMsgStart(sb);
		buildHeader(sb, "0901", deviceId, deviceName);
		buildBodyStart(sb);
		// Responsetype and RedirectUrl are fixed literals; ClientID, Scope and UserID come from
		// the arguments.
		buildBodyNode(sb, "Responsetype", "code");
		buildBodyNode(sb, "ClientID", clientId);
		buildBodyNode(sb, "Scope", scope);
		buildBodyNode(sb, "RedirectUrl", "http://www.test.com");
		buildBodyNode(sb, "UserID", userId);
		buildBodyEnd(sb);
		buildMsgEnd(sb);

		return sb.toString();
	}

	public static String buildRequestTokenDirectlyRequest(String userId,
			String password, String clientId, String privateKey,
			String accessToken, String deviceId, String deviceName) {
		StringBuffer sb = new StringBuffer(256);

		buildMsgStart(sb);
		buildHeader(sb, "0917", deviceId, deviceName);
		buildBodyStart(sb);
		// Only ClientID and UserID carry argument values; the other six nodes are written with
		// empty CDATA.
		buildBodyNode(sb, "Responsetype", "");
		buildBodyNode(sb, "ClientID", clientId);
		buildBodyNode(sb, "Scope", "");
		buildBodyNode(sb, "UserID", userId);
		buildBodyNode(sb, "Password", "");
		buildBodyNode(sb, "AccessToken", "");
		buildBodyNode(sb, "RedirectUrl", "");
		buildBodyNode(sb, "OwnId", "");
		buildBodyEnd(sb);
		buildMsgEnd(sb);

		return sb.toString();
	}

	public static String buildGetOpenIdRequest(String accessToken,
			String deviceId, String deviceName) {
		StringBuffer sb = new StringBuffer(256);

		buildMsgStart(sb);
		buildHeader(sb, "0907", deviceId, deviceName);
		buildBodyStart(sb);
		buildBodyNode(sb, "AccessToken", accessToken);
		buildBodyEnd(sb);
		buildMsgEnd(sb);

		return sb.toString();
	}

	// user get access token
	public static String buildAccessTokenRequest(String clientId,
			String redirectUrl, String appId, String key, String scope,
			String authCode, String deviceId, String deviceName) {
		StringBuffer sb = new StringBuffer(256);

		buildMsgStart(sb);
		buildHeader(sb, "0903", deviceId, deviceName);
		buildBodyStart(sb);
		// buildRefreshTokenRequest uses the same protocol code 0903, and the Grantype value is
		// what separates the two requests.
		buildBodyNode(sb, "Grantype", "authorization_code");
		// ClientID takes appId and ClientSecret takes key; the clientId argument is not the source
		// of the ClientID node here.
		buildBodyNode(sb, "ClientID", appId);
		buildBodyNode(sb, "ClientSecret", key);
		buildBodyNode(sb, "Authcode", authCode);
		buildBodyNode(sb, "RedirectUrl", "http://www.test.com");
		buildBodyEnd(sb);
		buildMsgEnd(sb);

		return sb.toString();
	}

	// user refreshes the access token
	public static String buildRefreshTokenRequest(String clientId,
			String clientSecret, String refreshToken,
			String deviceId, String deviceName) {
		StringBuffer sb = new StringBuffer(256);

		buildMsgStart(sb);
		buildHeader(sb, "0903", deviceId, deviceName);
		buildBodyStart(sb);
		// Grantype "refresh_token" selects the refresh flow under code 0903, and RefreshToken
		// replaces the Authcode node.
		buildBodyNode(sb, "Grantype", "refresh_token");
		buildBodyNode(sb, "ClientID", clientId);
		buildBodyNode(sb, "ClientSecret", clientSecret);
		buildBodyNode(sb, "RefreshToken", refreshToken);
		buildBodyNode(sb, "RedirectUrl", "http://www.test.com");
		buildBodyEnd(sb);
		buildMsgEnd(sb);

		return sb.toString();
	}

	public static String buildValidateTokenRequest(String clientId,
			String userGid, String token, String deviceId, String deviceName) {
		StringBuffer sb = new StringBuffer(256);

		buildMsgStart(sb);
		// ClientID, UserID and AccessToken are all needed together in the body; the header stays
		// the plain four-argument form.
		buildHeader(sb, "0913", deviceId, deviceName);
		buildBodyStart(sb);
		buildBodyNode(sb, "ClientID", clientId);
		buildBodyNode(sb, "UserID", userGid);
		buildBodyNode(sb, "AccessToken", token);
		buildBodyEnd(sb);
		buildMsgEnd(sb);

		return sb.toString();
	}

	public static String buildRequestAuthCodeRequest(String phoneNum,
			String businessId, String deviceId, String deviceName) {
		StringBuffer sb = new StringBuffer(256);

		buildMsgStart(sb);
		buildHeader(sb, "0075", deviceId, deviceName);
		buildBodyStart(sb);
		buildBodyNode(sb, "UserID", phoneNum);
		buildBodyNode(sb, "BusinessID", businessId);
		// CountryCode is a fixed literal, so the phone number is sent without a caller-chosen
		// country code.
		buildBodyNode(sb, "CountryCode", "+086");
		buildBodyEnd(sb);
		buildMsgEnd(sb);

		return sb.toString();
	}

	public static String buildFindPwdAuthCodeRequest(String phoneNum,
			String deviceId, String deviceName) {
		StringBuffer sb = new StringBuffer(256);

		buildMsgStart(sb);
		buildHeader(sb, "0017", deviceId, deviceName);
		buildBodyStart(sb);
		buildBodyNode(sb, "UserID", phoneNum);
		// ActivateType is fixed to "3" for this request.
		buildBodyNode(sb, "ActivateType", "3");
		buildBodyEnd(sb);
		buildMsgEnd(sb);

		return sb.toString();
	}

	public static String buildValidateAuthCodeRequest(String phoneNum,
			String authCode, String deviceId, String deviceName) {
		StringBuffer sb = new StringBuffer(256);

		buildMsgStart(sb);
		buildHeader(sb, "0073", deviceId, deviceName);
		buildBodyStart(sb);
		buildBodyNode(sb, "UserID", phoneNum);
		buildBodyNode(sb, "AuthCode", authCode);
		// AuthType is fixed to "0"; only the phone number and the code come from the caller.
		buildBodyNode(sb, "AuthType", "0");
		buildBodyEnd(sb);
		buildMsgEnd(sb);

		return sb.toString();
	}

	public static String buildLightRegisterRequest(String businessId,
			String deviceId, String deviceName) {
		StringBuffer sb = new StringBuffer(256);

		buildMsgStart(sb);
		buildHeader(sb, "0915", deviceId, deviceName);
		buildBodyStart(sb);
		// BusinessID is the only body node, so no user identity is sent in the header or the body.
		buildBodyNode(sb, "BusinessID", businessId);
		buildBodyEnd(sb);
		buildMsgEnd(sb);

		return sb.toString();
	}

	public static String buildRegisterRequest(String businessId,
			String userGid, String password, String deviceId, String deviceName) {
		StringBuffer sb = new StringBuffer(256);
		// The nickname is a fixed prefix followed by the current time in milliseconds; for
		// example, at 12345 ms it would be "CCNK12345", so two calls in the same millisecond give
		// the same name.
		String nickName = "CCNK" + System.currentTimeMillis();

		buildMsgStart(sb);
		buildHeader(sb, "0003", deviceId, deviceName);
		buildBodyStart(sb);
		buildBodyNode(sb, "UserID", userGid);
		buildBodyNode(sb, "NickName", nickName);
		buildBodyNode(sb, "Password", password);
		buildBodyNode(sb, "PrivatePassword", "");
		buildBodyNode(sb, "ProtectPassword", "");
		// RegisterType "1" and CountryCode "+086" are fixed literals; this builder and
		// buildBindPhoneNoRequest use the same pair.
		buildBodyNode(sb, "RegisterType", "1");
		buildBodyNode(sb, "CountryCode", "+086");
		buildBodyNode(sb, "BusinessID", businessId);
		buildBodyEnd(sb);
		buildMsgEnd(sb);

		return sb.toString();
	}

	public static String buildBindPhoneNoRequestAuthCodeRequest(
			String businessId, String userGid, String token, String phoneNo,
			String deviceId, String deviceName) {
		StringBuffer sb = new StringBuffer(256);

		buildMsgStart(sb);
		// Uses the five-argument header, so token fills header Session while header UserGid stays
		// empty; userGid is sent only in the body.
		buildHeader(sb, "0033", token, deviceId, deviceName);
		buildBodyStart(sb);
		buildBodyNode(sb, "UserID", userGid);
		buildBodyNode(sb, "PhoneNum", phoneNo);
		// InspectCode is empty when requesting a code, while
		// buildBindPhoneNoValidateAuthCodeRequest fills it with the received code.
		buildBodyNode(sb, "InspectCode", "");
		buildBodyNode(sb, "CountryCode", "");
		buildBodyNode(sb, "Force", "0");
		buildBodyNode(sb, "BusinessID", businessId);
		buildBodyEnd(sb);
		buildMsgEnd(sb);

		return sb.toString();
	}

	public static String buildBindPhoneNoValidateAuthCodeRequest(
			String businessId, String userGid, String token, String phoneNo,
			String authCode, String deviceId, String deviceName) {
		StringBuffer sb = new StringBuffer(256);

		buildMsgStart(sb);
		// Same header and body layout as the request step, but under protocol code 0051 and with
		// authCode in InspectCode.
		buildHeader(sb, "0051", token, deviceId, deviceName);
		buildBodyStart(sb);
		buildBodyNode(sb, "UserID", userGid);
		buildBodyNode(sb, "PhoneNum", phoneNo);
		buildBodyNode(sb, "InspectCode", authCode);
		buildBodyNode(sb, "CountryCode", "");
		buildBodyNode(sb, "Force", "0");
		buildBodyNode(sb, "BusinessID", businessId);
		buildBodyEnd(sb);
		buildMsgEnd(sb);

		return sb.toString();
	}

	public static String buildBindPhoneNoRequest(String businessId,
			String tmpUserGid, String tmpUid, String phoneNo, String password,
			String deviceId, String deviceName) {
		StringBuffer sb = new StringBuffer(256);

		buildMsgStart(sb);
		buildHeader(sb, "0919", deviceId, deviceName);
		buildBodyStart(sb);
		// The phone number is sent as UserID, and the temporary ids go in TempUid and TempUserID.
		buildBodyNode(sb, "UserID", phoneNo);
		buildBodyNode(sb, "Password", password);
		buildBodyNode(sb, "PrivatePassword", "");
		buildBodyNode(sb, "ProtectPassword", "");
		buildBodyNode(sb, "RegisterType", "1");
		buildBodyNode(sb, "TempUid", tmpUid);
		buildBodyNode(sb, "TempUserID", tmpUserGid);
		buildBodyNode(sb, "CountryCode", "+086");
		buildBodyNode(sb, "BusinessID", businessId);
		buildBodyEnd(sb);
		buildMsgEnd(sb);

		return sb.toString();
	}

	public static String buildBindEmailRequest(String businessId,
			String userGid, String email, boolean bBind, String password,
			String deviceId, String deviceName) {
		StringBuffer sb = new StringBuffer(256);

		buildMsgStart(sb);
		buildHeader(sb, "0083", deviceId, deviceName);
		buildBodyStart(sb);
		buildBodyNode(sb, "UserID", userGid);
		buildBodyNode(sb, "UserEmail", email);
		// The boolean is written as a digit: true gives "1", false gives "0".
		buildBodyNode(sb, "ActiveType", "" + (bBind ? 1 : 0));
		buildBodyNode(sb, "BusinessID", businessId);
		buildBodyEnd(sb);
		buildMsgEnd(sb);

		return sb.toString();
	}

	public static String buildModifyPwdRequest(String userGid,
			String newPassword, String tmpUserGid, String deviceId,
			String deviceName) {
		StringBuffer sb = new StringBuffer(256);

		buildMsgStart(sb);
		// This builder and buildResetPwdRequest share protocol code 0077; this one sends
		// NewPassword, while the reset sends Password, InspectCode and RandomCode.
		buildHeader(sb, "0077", deviceId, deviceName);
		buildBodyStart(sb);
		buildBodyNode(sb, "UserID", userGid);
		buildBodyNode(sb, "NewPassword", newPassword);
		buildBodyEnd(sb);
		buildMsgEnd(sb);

		return sb.toString();
	}

	public static String buildResetPwdRequest(String userGid, String newPassword,
			String authCode, String deviceId, String deviceName) {
		StringBuffer sb = new StringBuffer(256);

		buildMsgStart(sb);
		buildHeader(sb, "0077", deviceId, deviceName);
		buildBodyStart(sb);
		buildBodyNode(sb, "UserID", userGid);
		buildBodyNode(sb, "Password", newPassword);
		buildBodyNode(sb, "InspectCode", authCode);
		buildBodyNode(sb, "RandomCode", "");
		buildBodyEnd(sb);
		buildMsgEnd(sb);

		return sb.toString();
	}

	public static String buildModifyPhotoRequest(String userGid, String token,
			String photoUrl, String deviceId, String deviceName) {
		StringBuffer sb = new StringBuffer(256);

		buildMsgStart(sb);
		// Uses the six-argument header, so both header UserGid and Session are filled.
		buildHeader(sb, "0031", userGid, token, deviceId, deviceName);
		buildBodyStart(sb);
		buildBodyNode(sb, "UserID", userGid);
		buildBodyNode(sb, "IconUrl", photoUrl);
		buildBodyNode(sb, "FileType", "0");
		buildBodyEnd(sb);
		buildMsgEnd(sb);

		return sb.toString();
	}

	/**
	 * Must be the first append and must be paired with buildMsgEnd after the body, because no
	 * helper checks nesting.
	 */
	private static StringBuffer buildMsgStart(StringBuffer sb) {
		return sb.append("<Message>\n");
	}

	private static StringBuffer buildMsgEnd(StringBuffer sb) {
		return sb.append("</Message>\n");
	}

	/**
	 * Four-argument header: writes empty UserGid and Session elements. protocolCode is appended
	 * without escaping; every caller passes a fixed four-digit literal.
	 */
	private static StringBuffer buildHeader(StringBuffer sb, String protocolCode,
			String deviceId, String deviceName) {
		sb.append("<Header>\n")
				.append("<ProtocolVersion><![CDATA[1.0]]></ProtocolVersion>\n")
				.append("<OSVersion></OSVersion>\n")
				.append("<DeviceId><![CDATA[").append(escapeCData(deviceId))
				.append("]]></DeviceId>\n")
				.append("<PacketType><![CDATA[1001]]></PacketType>\n")
				.append("<ProtocolCode><![CDATA[").append(protocolCode)
				.append("]]></ProtocolCode>\n")
				.append("<DeviceType><![CDATA[0]]></DeviceType>\n")
				.append("<DeviceName><![CDATA[").append(escapeCData(deviceName))
				.append("]]></DeviceName>\n")
				.append("<UserGid></UserGid>\n")
				.append("<Session><![CDATA[]]></Session>\n")
				.append("<ClientIP></ClientIP>\n")
				.append("<ClientLan></ClientLan>\n").append("</Header>\n");

		return sb;
	}

	/**
	 * Six-argument header: fills UserGid from userGid and Session from token, each escaped inside
	 * CDATA.
	 */
	private static StringBuffer buildHeader(StringBuffer sb, String protocolCode,
			String userGid, String token, String deviceId, String deviceName) {
		sb.append("<Header>\n")
				.append("<ProtocolVersion><![CDATA[1.0]]></ProtocolVersion>\n")
				.append("<OSVersion></OSVersion>\n")
				.append("<DeviceId><![CDATA[").append(escapeCData(deviceId))
				.append("]]></DeviceId>\n")
				.append("<PacketType><![CDATA[1001]]></PacketType>\n")
				.append("<ProtocolCode><![CDATA[").append(protocolCode)
				.append("]]></ProtocolCode>\n")
				.append("<DeviceType><![CDATA[0]]></DeviceType>\n")
				.append("<DeviceName><![CDATA[").append(escapeCData(deviceName))
				.append("]]></DeviceName>\n")
				.append("<UserGid><![CDATA[").append(escapeCData(userGid))
				.append("]]></UserGid>\n")
				.append("<Session><![CDATA[").append(escapeCData(token))
				.append("]]></Session>\n")
				.append("<ClientIP></ClientIP>\n")
				.append("<ClientLan></ClientLan>\n").append("</Header>\n");

		return sb;
	}

	/**
	 * Five-argument header: fills Session from token and leaves UserGid empty. Because every
	 * parameter is a String, adding or dropping an argument at a call site silently selects a
	 * different overload and changes which header fields are filled.
	 */
	private static StringBuffer buildHeader(StringBuffer sb, String protocolCode,
			String token, String deviceId, String deviceName) {
		sb.append("<Header>\n")
				.append("<ProtocolVersion><![CDATA[1.0]]></ProtocolVersion>\n")
				.append("<OSVersion></OSVersion>\n")
				.append("<DeviceId><![CDATA[").append(escapeCData(deviceId))
				.append("]]></DeviceId>\n")
				.append("<PacketType><![CDATA[1001]]></PacketType>\n")
				.append("<ProtocolCode><![CDATA[").append(protocolCode)
				.append("]]></ProtocolCode>\n")
				.append("<DeviceType><![CDATA[0]]></DeviceType>\n")
				.append("<DeviceName><![CDATA[").append(escapeCData(deviceName))
				.append("]]></DeviceName>\n").append("<UserGid></UserGid>\n")
				.append("<Session><![CDATA[").append(escapeCData(token))
				.append("]]></Session>\n")
				.append("<ClientIP></ClientIP>\n")
				.append("<ClientLan></ClientLan>\n").append("</Header>\n");

		return sb;
	}

	/**
	 * Opens the body; buildBodyNode calls must come between this and buildBodyEnd.
	 */
	private static StringBuffer buildBodyStart(StringBuffer sb) {
		return sb.append("<Body>\n");
	}

	private static StringBuffer buildBodyEnd(StringBuffer sb) {
		return sb.append("</Body>\n");
	}

	private static StringBuffer buildBodyNode(StringBuffer sb, String name,
			String value) {
		// Only the value is escaped; the element name is appended as given, and every caller
		// passes a fixed literal name. A null value reaches StringBuffer.append as a null String,
		// which appends the text "null".
		sb.append("<").append(name).append("><![CDATA[").append(escapeCData(value))
				.append("]]></").append(name).append(">\n");
		return sb;
	}

	// splits "]]>" so a value cannot close its CDATA section early
	private static String escapeCData(String value) {
		// Example: "a]]>b" becomes "a]]]]><![CDATA[>b". Inside the surrounding CDATA, this ends
		// one section after "a]]" and opens another holding ">b", so a parser reads back "a]]>b".
		// A null value passes through unchanged.
		return value == null ? null : value.replace("]]>", "]]]]><![CDATA[>");
	}
}
