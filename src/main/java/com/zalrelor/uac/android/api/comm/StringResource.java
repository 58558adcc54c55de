/*
 * Translates a numeric result code into the name of a string key through one switch, so a caller
 * can look up a message for any code. Codes fall into ranges: 0 is success, -1 and every unlisted
 * code share the generic failure key, 1 marks an illegal request, 1101–1186 cover user-account
 * outcomes, 2000–2035 app and token authorization, 3000–3005 HTTP transport, 4000–4010 local
 * processing such as JSON parsing, zipping and app-id configuration, and 5000–5006 input
 * validation. The class holds no state, so the static lookup needs no setup before use.
 */
package com.zalrelor.uac.android.api.comm;

public class StringResource {

	/**
	 * Returns a key for every int and never null: a listed code gets its own key, anything else
	 * gets the generic failure key. For example 1117, 1120 and 5004 fall in gaps between listed
	 * codes and all return "umgr_rcode_fail", as do negative values other than -1 and any value
	 * above 5006.
	 */
	public static String getKeyByRcode(int rcode) {
		// The null start value never survives, since each branch, including the default path,
		// assigns key before breaking.
		String key = null;
		switch (rcode) {
		// Placing default ahead of case -1 does not change matching; default is taken only when no
		// case label equals rcode, and with no break it falls through into the -1 branch and
		// shares its failure key.
		default:
		case -1:
			key = "umgr_rcode_fail";
			break;
		// Only 0 yields the success key.
		case 0:
			key = "umgr_rcode_ok";
			break;

		// The 1101–1186 block is sparse: numbers such as 1117, 1121 and 1131 have no case and
		// resolve through default to the generic failure key rather than a user-specific one.
		case 1101:
			key = "umgr_rcode_username_used";
			break;
		case 1102:
			key = "umgr_rcode_user_absent";
			break;
		case 1103:
			key = "umgr_rcode_password_mismatch";
			break;
		case 1104:
			key = "umgr_rcode_user_disabled";
			break;
		case 1105:
			key = "umgr_rcode_user_probation_expired";
			break;
		case 1106:
			key = "umgr_rcode_device_register_user_too_much";
			break;
		case 1107:
			key = "umgr_rcode_user_unlogined";
			break;
		case 1108:
			key = "umgr_rcode_register_failure";
			break;
		case 1109:
			key = "umgr_rcode_modification_failure";
			break;
		case 1110:
			key = "umgr_rcode_device_login_user_too_much";
			break;
		case 1111:
			key = "umgr_rcode_get_password_failure";
			break;
		case 1112:
			key = "umgr_rcode_incorrect_original_password";
			break;
		case 1113:
			key = "umgr_rcode_get_userinfo_failure";
			break;
		case 1114:
			key = "umgr_rcode_user_activated";
			break;
		case 1115:
			key = "umgr_rcode_activate_link_failure";
			break;
		case 1116:
			key = "umgr_rcode_userinfo_modification_failure";
			break;
		case 1118:
			key = "umgr_rcode_logout_failure";
			break;
		case 1119:
			key = "umgr_rcode_private_password_modification_failure";
			break;
		case 1122:
			key = "umgr_rcode_database_failure";
			break;
		case 1128:
			key = "umgr_rcode_phoneno_binded";
			break;
		case 1129:
			key = "umgr_rcode_link_failure";
			break;
		case 1130:
			key = "umgr_rcode_device_disabled";
			break;
		case 1133:
			key = "umgr_rcode_authcode_failure";
			break;
		case 1134:
			key = "umgr_rcode_authcode_expired";
			break;
		case 1136:
			key = "umgr_rcode_user_unbind_phoneno";
			break;
		case 1138:
			key = "umgr_rcode_password_modification_failure";
			break;
		case 1139:
			key = "umgr_rcode_phoneno_register_required";
			break;
		case 1140:
			key = "umgr_rcode_illigel_private_password";
			break;
		case 1146:
			key = "umgr_rcode_illigel_device";
			break;
		case 1147:
			key = "umgr_rcode_user_unactivited";
			break;
		case 1149:
			key = "umgr_rcode_user_password_empty";
			break;
		case 1151:
			key = "umgr_rcode_network_failure";
			break;
		case 1155:
			key = "umgr_rcode_user_unauthed";
			break;
		case 1156:
			key = "umgr_rcode_authcode_sent_beyond_maximum";
			break;
		case 1157:
			key = "umgr_rcode_nickname_existed";
			break;
		case 1158:
			key = "umgr_rcode_user_forbidden";
			break;
		case 1163:
			key = "umgr_rcode_session_expired";
			break;
		case 1167:
			key = "umgr_rcode_deviceid_absent";
			break;
		case 1186:
			key = "umgr_rcode_third_binded";
			break;

		// Code 1 sits outside the numeric blocks and is matched on its own; its position in the
		// switch has no effect on the result.
		case 1:
			key = "umgr_rcode_illigel_request";
			break;

		// 2000–2028 run without gaps, then the block jumps to 2034 and 2035, so 2029–2033 fall to
		// the generic failure key.
		case 2000:
			key = "umgr_rcode_illigel_response_type";
			break;
		case 2001:
			key = "umgr_rcode_appid_required";
			break;
		case 2002:
			key = "umgr_rcode_appkey_required";
			break;
		case 2003:
			key = "umgr_rcode_illigel_http_authorization";
			break;
		case 2004:
			key = "umgr_rcode_illigel_grant_type";
			break;
		case 2005:
			key = "umgr_rcode_code_required";
			break;
		case 2006:
			key = "umgr_rcode_refresh_token_required";
			break;
		case 2007:
			key = "umgr_rcode_access_token_required";
			break;
		case 2008:
			key = "umgr_rcode_appid_absent";
			break;
		case 2009:
			key = "umgr_rcode_illigel_appkey";
			break;
		case 2010:
			key = "umgr_rcode_illigel_redirect_url";
			break;
		case 2011:
			key = "umgr_rcode_app_offline";
			break;
		case 2012:
			key = "umgr_rcode_http_post_required";
			break;
		case 2013:
			key = "umgr_rcode_illigel_access_token";
			break;
		case 2014:
			key = "umgr_rcode_access_token_expired";
			break;
		case 2015:
			key = "umgr_rcode_access_token_abolished";
			break;
		case 2016:
			key = "umgr_rcode_validate_access_token_failure";
			break;
		case 2017:
			key = "umgr_rcode_get_appid_failure";
			break;
		case 2018:
			key = "umgr_rcode_get_code_failure";
			break;
		case 2019:
			key = "umgr_rcode_get_access_token_by_code_failure";
			break;
		case 2020:
			key = "umgr_rcode_code_reused";
			break;
		case 2021:
			key = "umgr_rcode_get_access_token_failure";
			break;
		case 2022:
			key = "umgr_rcode_get_refresh_token_failure";
			break;
		case 2023:
			key = "umgr_rcode_get_app_scope_failure";
			break;
		case 2024:
			key = "umgr_rcode_get_app_scope_on_user_failure";
			break;
		case 2025:
			key = "umgr_rcode_get_api_failure";
			break;
		case 2026:
			key = "umgr_rcode_authorize_scope_failure";
			break;
		case 2027:
			key = "umgr_rcode_authorize_expiretime_failure";
			break;
		case 2028:
			key = "umgr_rcode_api_unauthorized";
			break;
		case 2034:
			key = "umgr_rcode_app_apply_permissions_required";
			break;
		case 2035:
			key = "umgr_rcode_illigel_uid";
			break;

		// The 3000 block covers HTTP transport failures. Code 3006, which Zalrelor2 returns when
		// no network is available, is not listed, so it falls to the generic failure key.
		case 3000:
			key = "umgr_rcode_http_failure";
			break;
		case 3001:
			key = "umgr_rcode_http_req_failure";
			break;
		case 3002:
			key = "umgr_rcode_http_res_failure";
			break;
		case 3003:
			key = "umgr_rcode_http_recv_failure";
			break;
		case 3004:
			key = "umgr_rcode_http_client_protocol_failure";
			break;
		case 3005:
			key = "umgr_rcode_http_ioexception";
			break;

		// 4000–4010 are contiguous, so every code in that range has a dedicated key.
		case 4000:
			key = "umgr_rcode_input_appid_mismatch";
			break;
		case 4001:
			key = "umgr_rcode_json_parse_failure";
			break;
		case 4002:
			key = "umgr_rcode_server_uninstalled";
			break;
		case 4003:
			key = "umgr_rcode_server_startup_failure";
			break;
		case 4004:
			key = "umgr_rcode_illigel_appid_configuration";
			break;
		case 4005:
			key = "umgr_rcode_response_mismatch";
			break;
		case 4006:
			key = "umgr_rcode_rpc_failure";
			break;
		case 4007:
			key = "umgr_rcode_zip_failure";
			break;
		case 4008:
			key = "umgr_rcode_unzip_failure";
			break;
		case 4009:
			key = "umgr_rcode_userid_required";
			break;
		case 4010:
			key = "umgr_rcode_get_local_logininfo_failed";
			break;

		// Unlike every other case, 5000–5003 return keys with the umgr_error_ prefix rather than
		// umgr_rcode_.
		case 5000:
			key = "umgr_error_illigel_username";
			break;
		case 5001:
			key = "umgr_error_illigel_authcode";
			break;
		case 5002:
			key = "umgr_error_illigel_pwd";
			break;
		case 5003:
			key = "umgr_error_illigel_confirm_pwd";
			break;

		// 5004 has no case, so it returns the generic failure key, while 5005 and 5006 go back to
		// the umgr_rcode_ prefix.
		case 5005:
			key = "umgr_rcode_illigel_phone";
			break;
		case 5006:
			key = "umgr_rcode_illigel_mail";
			break;

		}
		return key;
	}
}
