/*
 * Holds fixed tables of user-facing text keyed by string IDs and returns the entry that fits the
 * device's default locale, optionally passed through String.format. Three static maps are filled
 * once during class initialization. A Simplified Chinese table is filled on every load. A
 * Traditional Chinese table is filled only when the default locale at load time is exactly zh_TW.
 * A fallback table starts with English download texts and then receives every Simplified entry.
 * getString reads the table chosen by the locale captured at load and falls back to the fallback
 * table on a miss; no method writes the maps afterwards.
 */
package com.zalrelor.uac.android.api.comm;

import android.text.TextUtils;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The class declares no constructor, so Java supplies a public no-argument one, and every instance
 * reads the same static maps; getInstance only hands out a shared one. The static blocks below
 * depend on the map fields and on language being initialized before they run. Java's textual
 * initialization order guarantees this only as long as these field declarations stay above the
 * blocks.
 */
public final class L10NString {
	/**
	 * Created lazily by getInstance under the class lock; it starts null and nothing in this class
	 * resets it once it is set.
	 */
	private static L10NString sInstance = null;

	/**
	 * Fallback table, read when the locale-specific lookup misses or when the locale is neither
	 * zh_CN nor zh_TW. It starts with eight English download entries. At the end of the second
	 * static block it receives every Simplified Chinese entry through putAll. So for a locale such
	 * as en_US, "umgr_login" resolves to the Simplified text and "NFS_DOWNLOAD_TITLE" resolves to
	 * "Download Task". ConcurrentHashMap rejects null keys and values, and the literal puts here
	 * never supply either.
	 */
	private static Map<String, String> string = new ConcurrentHashMap<String, String>();
	/**
	 * Simplified Chinese table, filled unconditionally in the second static block. It holds no
	 * NFS_ or update_ keys, so those lookups miss here and fall through to the fallback table.
	 * Under zh_CN, getString("NFS_DOWNLOAD_TITLE") therefore returns the English "Download Task",
	 * and getString("update_app_name") returns null because no table reachable for zh_CN has it.
	 */
	private static Map<String, String> zh_rCN_string = new ConcurrentHashMap<String, String>();
	/**
	 * Traditional Chinese table, filled only when language equals "zh_TW" while the class
	 * initializes; otherwise it stays empty for the life of the process. It is the only table
	 * holding the update_ keys and the two NFS_DOWNLOAD_SUCESS_ keys.
	 */
	private static Map<String, String> zh_rTW_string = new ConcurrentHashMap<String, String>();

	/**
	 * Captured once from the default locale when the class initializes, and nothing here assigns
	 * it again. A locale change while the process runs therefore changes neither which table
	 * getString reads nor whether the Traditional table was filled. getString compares this value
	 * exactly against "zh_CN" and "zh_TW". Locale.toString appends any variant or script to the
	 * language and country, and such a longer value matches neither, so the lookup goes straight
	 * to the fallback table.
	 */
	private static String language = Locale.getDefault().toString();
	/**
	 * Locale handed to String.format by the formatting overload, captured at the same moment as
	 * language. Because it is fixed, formatting follows the load-time locale even if the default
	 * changes later.
	 */
	private static Locale locale = Locale.getDefault();

	// nfs
	private static final String NFS_DOWNLOAD_TIPS = "NFS_DOWNLOAD_TIPS";
	/**
	 * Download keys: the first static block gives eight of them English texts in the fallback
	 * table, and all ten receive Traditional texts only under a zh_TW load.
	 */
	private static final String NFS_DOWNLOAD_TITLE = "NFS_DOWNLOAD_TITLE";
	private static final String NFS_DOWNLOAD_CONTENT = "NFS_DOWNLOAD_CONTENT";
	private static final String NFS_DOWNLOAD_ONE_TASK = "NFS_DOWNLOAD_ONE_TASK";
	private static final String NFS_NO_SPACE_TITLE = "NFS_NO_SPACE_TITLE";
	private static final String NFS_NO_SPACE_CONTENT = "NFS_NO_SPACE_CONTENT";
	private static final String NFS_DOWNLOAD_FAIL_TITLE = "NFS_DOWNLOAD_FAIL_TITLE";
	private static final String NFS_DOWNLOAD_FAIL_CONTENT = "NFS_DOWNLOAD_FAIL_CONTENT";
	/**
	 * These two keys have no English or Simplified entry. Outside a zh_TW load, getString returns
	 * null for them. getString(key, args) then passes that null format to String.format, which
	 * throws NullPointerException.
	 */
	private static final String NFS_DOWNLOAD_SUCESS_TITLE = "NFS_DOWNLOAD_SUCESS_TITLE";
	private static final String NFS_DOWNLOAD_SUCESS_CONTENT = "NFS_DOWNLOAD_SUCESS_CONTENT";
	static {
		// The first static block runs after the three maps exist. The English entries stay in the
		// fallback table for good, because the later putAll copies only Simplified keys and none
		// of those is an NFS_ key, so nothing overwrites them.
		string.put(NFS_DOWNLOAD_TIPS, "DownLoad");
		string.put(NFS_DOWNLOAD_TITLE, "Download Task");
		string.put(NFS_DOWNLOAD_CONTENT, "task");
		string.put(NFS_DOWNLOAD_ONE_TASK, "Downloadling");
		string.put(NFS_NO_SPACE_TITLE, "No space");
		string.put(NFS_NO_SPACE_CONTENT, "No space!");
		string.put(NFS_DOWNLOAD_FAIL_TITLE, "Fail");
		string.put(NFS_DOWNLOAD_FAIL_CONTENT, "Download Failed!");
	}

	/**
	 * The key constants are private, so code outside this class must pass the literal string
	 * value, not the field name. Where the two are spelled differently, only the value matters. A
	 * miss in every table yields null rather than an error from the one-argument getString.
	 */
	private static final String UMGR_STRING_THIRD_FORWARD_CH = "umgr_third_forward_start";

	private static final String UMGR_STRING_THIRD_FORWARD_CH_END = "umgr_third_forward_end";

	private static final String UMGR_STRING_THIRD_FORWARD_USEOLD = "umgr_third_forward_useold";

	private static final String UMGR_STRING_THIRD_FORWARD_GETNEW = "umgr_third_forward_getnew";

	private static final String UMGR_STRING_THIRD_FORWARD_OLDACCOUNT_TIP = "umgr_third_forward_oldaccount_tip";

	private static final String UMGR_STRING_THIRD_FORWARD_ACCOUNT = "umgr_third_forward_account";

	private static final String UMGR_STRING_THIRD_FORWARD_PASSWARD = "umgr_third_forward_passward";

	private static final String UMGR_STRING_THIRD_FORWARD_ACCOUNT_HINT = "umgr_third_forward_account_hint";

	private static final String UMGR_STRING_THIRD_FORWARD_PWD_HINT = "umgr_third_forward_pwd_hint";

	/**
	 * The uac_ keys share the tables with the umgr_ keys, with no separate namespace. A new key
	 * must not reuse an existing value, or its later put replaces the earlier text in that same
	 * map, and every caller of the old key silently gets the new text.
	 */
	private static final String UAC_STRING_LOGOUT_TITLE = "uac_logout_title";

	private static final String UAC_STRING_LOGOUT_PROMPTY_BODY = "uac_logout_prompty_body";

	private static final String UAC_STRING_LOGOUT_PWD_IS_NULL = "uac_logout_pwd_is_null";

	private static final String UAC_STRING_LOGOUT_PROGRESS = "uac_logout_progress_text";

	private static final String UMGR_TITLE_LOGIN = "umgr_title_login";

	private static final String UMGR_TITLE_REGISTER = "umgr_title_register";

	private static final String UMGR_TITLE_BIND = "umgr_title_bind";

	private static final String UMGR_TITLE_FINDPWD = "umgr_title_findpwd";

	private static final String UMGR_TITLE_AUTH = "umgr_title_auth";

	private static final String UMGR_TITLE_AGREEMENT = "umgr_title_agreement";

	private static final String UMGR_TITLE_PRIVACY = "umgr_title_privacy";

	private static final String UMGR_TITLE_FORWARD = "umgr_title_forward";

	private static final String UMGR_TITLE_SWITCH_USER = "umgr_title_switch_user";

	/**
	 * The value reads "forwand" where the field name says FORWARD; lookups must use the value
	 * exactly as written here.
	 */
	private static final String UMGR_TITLE_FORWARD_BIND = "umgr_title_forwand_bind";

	private static final String UMGR_TITLE_PASSWORD_MANAGE = "umgr_title_password_manage";

	private static final String UMGR_PLEASE_HOLDON = "umgr_please_holdon";

	private static final String UMGR_PLEASE_LOGIN = "umgr_please_login";

	private static final String UMGR_PLEASE_FORWARD_FORMAT = "umgr_please_forward_format";

	private static final String UMGR_PLEASE_FORWARD_DEFAULT = "umgr_please_forward_default";

	private static final String UMGR_PLEASE_LOGIN_FORMAT = "umgr_please_login_format";

	/**
	 * The value ends in "format1", unlike the field name. A caller asking for
	 * "umgr_please_login_third_format" finds it in no table and gets null back.
	 */
	private static final String UMGR_PLEASE_LOGIN_THIRD_FORMAT = "umgr_please_login_third_format1";

	private static final String UMGR_LOGIN_USE_THIRD_FORMAT = "umgr_login_use_third_format";

	private static final String UMGR_LOGIN_USE_THIRD_FORMAT_DEFAULT = "umgr_login_use_third_format_default";

	private static final String UMGR_LOGIN_USE_THIRD_DEFAULT = "umgr_login_use_third_default";

	/**
	 * The input prompt keys below return plain text with no placeholders, so both getString
	 * overloads give the same result for them, provided no arguments are supplied.
	 */
	private static final String UMGR_PLEASE_INPUT_USERNAME = "umgr_please_input_username";

	private static final String UMGR_PLEASE_INPUT_PHONE = "umgr_please_input_phone";

	private static final String UMGR_PLEASE_INPUT_EMAIL = "umgr_please_input_email";

	private static final String UMGR_PLEASE_INPUT_PASSWORD = "umgr_please_input_password";

	private static final String UMGR_PLEASE_INPUT_PASSWORD_TEMP = "umgr_please_input_password_temp";

	private static final String UMGR_PLEASE_INPUT_AUTHCODE = "umgr_please_input_authcode";

	private static final String UMGR_PLEASE_CONFIRM_PASSWORD = "umgr_please_confirm_password";

	private static final String UMGR_PLEASE_SET_PASSWORD = "umgr_please_set_password";

	private static final String UMGR_PLEASE_INPUT_USERNAME_REGISTERED = "umgr_please_input_username_registered";

	private static final String UMGR_PLEASE_INPUT_AUTHCODE_RECEIVED = "umgr_please_input_authcode_received";

	private static final String UMGR_PLEASE_INPUT_NEW_PASSWORD = "umgr_please_input_new_password";

	private static final String UMGR_SHOW_PSW = "umgr_show_psw";

	private static final String UMGR_WHETHER_FORGET_PASSWORD_ORNOT = "umgr_whether_forget_password_ornot";

	private static final String UMGR_WHETHER_REGISTER_ORNOT = "umgr_whether_register_ornot";

	private static final String UMGR_LOGIN = "umgr_login";

	private static final String UMGR_REGISTER = "umgr_register";

	private static final String UMGR_BIND = "umgr_bind";

	private static final String UMGR_SKIP = "umgr_skip";

	private static final String UMGR_LOGIN_LIGHTLY = "umgr_login_lightly";

	private static final String UMGR_REGISTER_AGREE_CLAUSE_1 = "umgr_register_agree_clause_1";

	private static final String UMGR_LOGIN_AGREE_CLAUSE_1 = "umgr_login_agree_clause_1";

	private static final String UMGR_AGREE_CLAUSE_2_USER = "umgr_agree_clause_2_user";

	private static final String UMGR_AGREE_CLAUSE_2_AGREEMENT = "umgr_agree_clause_2_agreement";

	private static final String UMGR_AGREE_CLAUSE_2_AND = "umgr_agree_clause_2_and";

	private static final String UMGR_AGREE_CLAUSE_2_PRIVACY = "umgr_agree_clause_2_privacy";

	private static final String UMGR_PROLOGUE_PROMPT_1 = "umgr_prologue_prompt_1";

	private static final String UMGR_PROLOGUE_PROMPT_2 = "umgr_prologue_prompt_2";

	private static final String UMGR_LOGIN_REGISTERED = "umgr_login_registered";

	private static final String UMGR_PROLOGUE_REGISTER = "umgr_prologue_register";

	private static final String UMGR_GET_AUTHCODE = "umgr_get_authcode";

	private static final String UMGR_PSW_RULES = "umgr_psw_rules";

	private static final String UMGR_LAST_STEP = "umgr_last_step";

	private static final String UMGR_NEXT_STEP = "umgr_next_step";

	private static final String UMGR_COMPLETE_REGISTER = "umgr_complete_register";

	private static final String UMGR_REGISTERED_TO_LOGIN = "umgr_registered_to_login";

	private static final String UMGR_REGISTERED_TO_LOGIN_FORMAT = "umgr_registered_to_login_format";

	private static final String UMGR_PHONENUMBER = "umgr_phonenumber";

	private static final String UMGR_EMAIL = "umgr_email";

	private static final String UMGR_LOGIN_DIRECTLY = "umgr_login_directly";

	/**
	 * The value "umgr_registe_by_other" differs from the field name; the value is what the tables
	 * are keyed on.
	 */
	private static final String UMGR_REGISTER_BY_OTHER = "umgr_registe_by_other";

	private static final String UMGR_COMPLETE = "umgr_complete";

	private static final String UMGR_FINDPWD = "umgr_findpwd";

	private static final String UMGR_ALLOW_3TH_ACCESS = "umgr_allow_3th_access";

	private static final String UMGR_ALLOW_3TH_ACCESS_FORMAT = "umgr_allow_3th_access_format";

	private static final String UMGR_AUTH_AND_LOGIN = "umgr_auth_and_login";

	private static final String UMGR_AUTH_AND_LOGIN_FORMAT = "umgr_auth_and_login_format";

	private static final String UMGR_ZALRELOR_NAME = "umgr_zalrelor_name";

	private static final String UMGR_3TH_NAME = "umgr_3th_name";

	/**
	 * Three format keys follow. The countdown template uses %d, so its argument must be integral.
	 * The register and find-password completion templates each use one %s, which accepts any
	 * object through its toString.
	 */
	private static final String UMGR_COUNTDOWN_FORMAT = "umgr_countdown_format";

	private static final String UMGR_REGISTER_COMPLETE_FORMAT = "umgr_register_complete_format";

	private static final String UMGR_FINDPWD_COMPLETE_FORMAT = "umgr_findpwd_complete_format";

	private static final String UMGR_REGISTER_LIGHT_USER = "umgr_register_light_user";

	private static final String UMGR_USERNAME_IS = "umgr_username_is";

	private static final String UMGR_LOGIN_ACCOUNT = "umgr_login_account";

	private static final String UMGR_LOGIN_PASSWORD = "umgr_login_password";

	private static final String UMGR_PASSWORD_IS = "umgr_password_is";

	private static final String UMGR_START_3TH = "umgr_start_3th";

	private static final String UMGR_EXIT = "umgr_exit";

	private static final String UMGR_USE_CURRENT = "umgr_use_current";

	private static final String UMGR_SWITCH_USER = "umgr_switch_user";

	private static final String UMGR_SWITCH_FORMAT = "umgr_switch_format";

	private static final String UMGR_COOLPAD_BBS = "umgr_coolpad_bbs";

	private static final String UMGR_USER_PRESENT_IN_BBS = "umgr_user_present_in_bbs";

	private static final String UMGR_THIRD_BINDED = "umgr_third_binded";

	/**
	 * The umgr_rcode_ keys hold result messages. Each one declared from here to UMGR_RCODE_FAIL
	 * has a Simplified entry, so the fallback table also carries it. For these keys getString
	 * therefore returns text under any locale, not null.
	 */
	private static final String UMGR_RCODE_ILLIGEL_REQUEST = "umgr_rcode_illigel_request";

	private static final String UMGR_RCODE_USER_UNLOGINED = "umgr_rcode_user_unlogined";

	private static final String UMGR_RCODE_REGISTER_FAILURE = "umgr_rcode_register_failure";

	private static final String UMGR_RCODE_USERNAME_USED = "umgr_rcode_username_used";

	private static final String UMGR_RCODE_USER_ABSENT = "umgr_rcode_user_absent";

	private static final String UMGR_RCODE_PASSWORD_MISMATCH = "umgr_rcode_password_mismatch";

	private static final String UMGR_RCODE_USER_DISABLED = "umgr_rcode_user_disabled";

	private static final String UMGR_RCODE_USER_PROBATION_EXPIRED = "umgr_rcode_user_probation_expired";

	private static final String UMGR_RCODE_DEVICE_REGISTER_USER_TOO_MUCH = "umgr_rcode_device_register_user_too_much";

	private static final String UMGR_RCODE_LINK_FAILURE = "umgr_rcode_link_failure";

	private static final String UMGR_RCODE_MODIFICATION_FAILURE = "umgr_rcode_modification_failure";

	private static final String UMGR_RCODE_DATABASE_FAILURE = "umgr_rcode_database_failure";

	private static final String UMGR_RCODE_DEVICE_LOGIN_USER_TOO_MUCH = "umgr_rcode_device_login_user_too_much";

	private static final String UMGR_RCODE_GET_PASSWORD_FAILURE = "umgr_rcode_get_password_failure";

	private static final String UMGR_RCODE_INCORRECT_ORIGINAL_PASSWORD = "umgr_rcode_incorrect_original_password";

	private static final String UMGR_RCODE_GET_USERINFO_FAILURE = "umgr_rcode_get_userinfo_failure";

	private static final String UMGR_RCODE_USER_ACTIVATED = "umgr_rcode_user_activated";

	private static final String UMGR_RCODE_ACTIVATE_LINK_FAILURE = "umgr_rcode_activate_link_failure";

	private static final String UMGR_RCODE_USERINFO_MODIFICATION_FAILURE = "umgr_rcode_userinfo_modification_failure";

	private static final String UMGR_RCODE_LOGOUT_FAILURE = "umgr_rcode_logout_failure";

	private static final String UMGR_RCODE_PRIVATE_PASSWORD_MODIFICATION_FAILURE = "umgr_rcode_private_password_modification_failure";

	private static final String UMGR_RCODE_PHONENO_BINDED = "umgr_rcode_phoneno_binded";

	private static final String UMGR_RCODE_DEVICE_DISABLED = "umgr_rcode_device_disabled";

	private static final String UMGR_RCODE_AUTHCODE_FAILURE = "umgr_rcode_authcode_failure";

	private static final String UMGR_RCODE_AUTHCODE_EXPIRED = "umgr_rcode_authcode_expired";

	private static final String UMGR_RCODE_USER_UNBIND_PHONENO = "umgr_rcode_user_unbind_phoneno";

	private static final String UMGR_RCODE_PASSWORD_MODIFICATION_FAILURE = "umgr_rcode_password_modification_failure";

	private static final String UMGR_RCODE_PASSWORD_MODIFICATION_SUCCEED = "umgr_rcode_password_modification_succeed";

	private static final String UMGR_RCODE_PHONENO_REGISTER_REQUIRED = "umgr_rcode_phoneno_register_required";

	private static final String UMGR_RCODE_ILLIGEL_PRIVATE_PASSWORD = "umgr_rcode_illigel_private_password";

	private static final String UMGR_RCODE_ILLIGEL_DEVICE = "umgr_rcode_illigel_device";

	/**
	 * The value is spelled "unactivited", shorter than the field name; callers must look it up by
	 * that value.
	 */
	private static final String UMGR_RCODE_USER_UNACTIVITITED = "umgr_rcode_user_unactivited";

	private static final String UMGR_RCODE_USER_PASSWORD_EMPTY = "umgr_rcode_user_password_empty";

	private static final String UMGR_RCODE_NETWORK_FAILURE = "umgr_rcode_network_failure";

	private static final String UMGR_RCODE_USER_UNAUTHED = "umgr_rcode_user_unauthed";

	private static final String UMGR_RCODE_AUTHCODE_SENT_BEYOND_MAXIMUM = "umgr_rcode_authcode_sent_beyond_maximum";

	private static final String UMGR_RCODE_NICKNAME_EXISTED = "umgr_rcode_nickname_existed";

	private static final String UMGR_RCODE_USER_FORBIDDEN = "umgr_rcode_user_forbidden";

	private static final String UMGR_RCODE_SESSION_EXPIRED = "umgr_rcode_session_expired";

	private static final String UMGR_RCODE_DEVICEID_ABSENT = "umgr_rcode_deviceid_absent";

	private static final String UMGR_RCODE_THIRD_BINDED = "umgr_rcode_third_binded";

	private static final String UMGR_RCODE_API_UNAUTHED = "umgr_rcode_api_unauthed";

	private static final String UMGR_RCODE_ILLIGEL_RESPONSE_TYPE = "umgr_rcode_illigel_response_type";

	private static final String UMGR_RCODE_APPID_REQUIRED = "umgr_rcode_appid_required";

	private static final String UMGR_RCODE_APPKEY_REQUIRED = "umgr_rcode_appkey_required";

	private static final String UMGR_RCODE_ILLIGEL_HTTP_AUTHORIZATION = "umgr_rcode_illigel_http_authorization";

	private static final String UMGR_RCODE_ILLIGEL_GRANT_TYPE = "umgr_rcode_illigel_grant_type";

	private static final String UMGR_RCODE_CODE_REQUIRED = "umgr_rcode_code_required";

	private static final String UMGR_RCODE_REFRESH_TOKEN_REQUIRED = "umgr_rcode_refresh_token_required";

	private static final String UMGR_RCODE_ACCESS_TOKEN_REQUIRED = "umgr_rcode_access_token_required";

	private static final String UMGR_RCODE_APPID_ABSENT = "umgr_rcode_appid_absent";

	private static final String UMGR_RCODE_ILLIGEL_APPKEY = "umgr_rcode_illigel_appkey";

	private static final String UMGR_RCODE_ILLIGEL_REDIRECT_URL = "umgr_rcode_illigel_redirect_url";

	private static final String UMGR_RCODE_APP_OFFLINE = "umgr_rcode_app_offline";

	private static final String UMGR_RCODE_ILLIGEL_ACCESS_TOKEN = "umgr_rcode_illigel_access_token";

	private static final String UMGR_RCODE_ACCESS_TOKEN_EXPIRED = "umgr_rcode_access_token_expired";

	private static final String UMGR_RCODE_ACCESS_TOKEN_ABOLISHED = "umgr_rcode_access_token_abolished";

	private static final String UMGR_RCODE_VALIDATE_ACCESS_TOKEN_FAILURE = "umgr_rcode_validate_access_token_failure";

	private static final String UMGR_RCODE_ILLIGEL_UID = "umgr_rcode_illigel_uid";

	private static final String UMGR_RCODE_GET_APPID_FAILURE = "umgr_rcode_get_appid_failure";

	private static final String UMGR_RCODE_GET_CODE_FAILURE = "umgr_rcode_get_code_failure";

	private static final String UMGR_RCODE_GET_ACCESS_TOKEN_BY_CODE_FAILURE = "umgr_rcode_get_access_token_by_code_failure";

	private static final String UMGR_RCODE_CODE_REUSED = "umgr_rcode_code_reused";

	private static final String UMGR_RCODE_GET_ACCESS_TOKEN_FAILURE = "umgr_rcode_get_access_token_failure";

	private static final String UMGR_RCODE_GET_REFRESH_TOKEN_FAILURE = "umgr_rcode_get_refresh_token_failure";

	private static final String UMGR_RCODE_GET_APP_SCOPE_FAILURE = "umgr_rcode_get_app_scope_failure";

	private static final String UMGR_RCODE_GET_APP_SCOPE_ON_USER_FAILURE = "umgr_rcode_get_app_scope_on_user_failure";

	private static final String UMGR_RCODE_GET_API_FAILURE = "umgr_rcode_get_api_failure";

	private static final String UMGR_RCODE_AUTHORIZE_SCOPE_FAILURE = "umgr_rcode_authorize_scope_failure";

	private static final String UMGR_RCODE_AUTHORIZE_EXPIRETIME_FAILURE = "umgr_rcode_authorize_expiretime_failure";

	private static final String UMGR_RCODE_API_UNAUTHORIZED = "umgr_rcode_api_unauthorized";

	private static final String UMGR_RCODE_APP_APPLY_PERMISSIONS_REQUIRED = "umgr_rcode_app_apply_permissions_required";

	private static final String UMGR_RCODE_HTTP_FAILURE = "umgr_rcode_http_failure";

	private static final String UMGR_RCODE_HTTP_POST_REQUIRED = "umgr_rcode_http_post_required";

	private static final String UMGR_RCODE_HTTP_REQ_FAILURE = "umgr_rcode_http_req_failure";

	private static final String UMGR_RCODE_HTTP_RES_FAILURE = "umgr_rcode_http_res_failure";

	private static final String UMGR_RCODE_HTTP_RECV_FAILURE = "umgr_rcode_http_recv_failure";

	private static final String UMGR_RCODE_HTTP_CLIENT_PROTOCOL_FAILURE = "umgr_rcode_http_client_protocol_failure";

	private static final String UMGR_RCODE_HTTP_IOEXCEPTION = "umgr_rcode_http_ioexception";

	private static final String UMGR_RCODE_INPUT_APPID_MISMATCH = "umgr_rcode_input_appid_mismatch";

	private static final String UMGR_RCODE_JSON_PARSE_FAILURE = "umgr_rcode_json_parse_failure";

	private static final String UMGR_RCODE_SERVER_UNINSTALLED = "umgr_rcode_server_uninstalled";

	private static final String UMGR_RCODE_SERVER_STARTUP_FAILURE = "umgr_rcode_server_startup_failure";

	private static final String UMGR_RCODE_ILLIGEL_APPID_CONFIGURATION = "umgr_rcode_illigel_appid_configuration";

	private static final String UMGR_RCODE_RESPONSE_MISMATCH = "umgr_rcode_response_mismatch";

	private static final String UMGR_RCODE_RPC_FAILURE = "umgr_rcode_rpc_failure";

	private static final String UMGR_RCODE_ZIP_FAILURE = "umgr_rcode_zip_failure";

	private static final String UMGR_RCODE_UNZIP_FAILURE = "umgr_rcode_unzip_failure";

	private static final String UMGR_RCODE_USERID_REQUIRED = "umgr_rcode_userid_required";

	private static final String UMGR_RCODE_GET_LOCAL_LOGININFO_FAILED = "umgr_rcode_get_local_logininfo_failed";

	/**
	 * OK and FAIL are ordinary string entries like the rest. Nothing in this class maps numeric
	 * result codes to them, so callers must choose the key themselves.
	 */
	private static final String UMGR_RCODE_OK = "umgr_rcode_ok";

	private static final String UMGR_RCODE_FAIL = "umgr_rcode_fail";

	/**
	 * Two umgr_rcode_ keys, for mail and phone, are declared in this error group instead of above.
	 * Grouping has no effect on lookup, since each key is just a map entry.
	 */
	private static final String UMGR_ERROR_ILLIGEL_USERNAME = "umgr_error_illigel_username";

	private static final String UMGR_ERROR_ILLIGEL_AUTHCODE = "umgr_error_illigel_authcode";

	private static final String UMGR_ERROR_ILLIGEL_PWD = "umgr_error_illigel_pwd";

	private static final String UMGR_ERROR_ILLIGEL_CONFIRM_PWD = "umgr_error_illigel_confirm_pwd";

	private static final String UMGR_RCODE_ILLIGEL_MAIL = "umgr_rcode_illigel_mail";

	private static final String UMGR_RCODE_ILLIGEL_PHONE = "umgr_rcode_illigel_phone";

	private static final String UMGR_RCODE_MODIFY_PWD_SUCCESS = "umgr_rcode_modify_pwd_success";

	private static final String UMGR_SCOPE_UNKNOWN = "umgr_scope_unknown";

	private static final String UMGR_SCOPE_GETUSERINFO = "umgr_scope_getuserinfo";

	private static final String UMGR_MODIFY_SUCCESS = "umgr_modify_success";

	/**
	 * The field names use GAMEASSISS while each value in this group uses "gameassist"; callers
	 * pass the values.
	 */
	private static final String UMGR_GAMEASSISS_ME = "umgr_gameassist_me";

	private static final String UMGR_GAMEASSISS_BINDPHONE = "umgr_gameassist_bindphone";

	private static final String UMGR_GAMEASSISS_CHANAGEUSER = "umgr_gameassist_chanageuser";

	private static final String UMGR_GAMEASSISS_INPUT_PHONE_HINT = "umgr_gameassist_input_phone_hint";

	private static final String UMGR_GAMEASSISS_PHONE_CODE = "umgr_gameassist_phone_code";

	private static final String UMGR_GAMEASSISS_PHONE_GETCODE = "umgr_gameassist_phone_getcode";

	private static final String UMGR_GAMEASSISS_CODE_SUCCEED = "umgr_gameassist_code_succeed";

	private static final String UMGR_GAMEASSISS_INFORMATION_TIP = "umgr_gameassist_information_tip";

	private static final String UMGR_GAMEASSISS_FORUM = "umgr_gameassist_forum";

	private static final String UMGR_GAMEASSISS_INFO = "umgr_gameassist_info";

	private static final String UMGR_GAMEASSISS_CHANGEPWD = "umgr_gameassist_changepwd";

	private static final String UMGR_GAMEASSISS_BACK = "umgr_gameassist_back";

	private static final String UMGR_GAMEASSISS_BACKGAME = "umgr_gameassist_backgame";

	private static final String UMGR_GAMEASSISS_YES = "umgr_gameassist_yes";

	private static final String UMGR_GAMEASSISS_OLDPWD = "umgr_gameassist_oldpwd";

	private static final String UMGR_GAMEASSISS_FORGETPWD = "umgr_gameassist_forgetpwd";

	private static final String UMGR_GAMEASSISS_NEWPWD = "umgr_gameassist_newpwd";

	private static final String UMGR_GAMEASSISS_INPUT_OLDPWD_HINT = "umgr_gameassist_input_oldpwd_hint";

	private static final String UMGR_GAMEASSISS_INPUT_NEWPWD_HINT = "umgr_gameassist_input_newpwd_hint";

	private static final String UMGR_GAMEASSISS_FORGET_PWD = "umgr_gameassist_forget_pwd";

	private static final String UMGR_GAMEASSISS_SET_PWD = "umgr_gameassist_set_pwd";

	private static final String UMGR_GAMEASSISS_PHONE_CHECK = "umgr_gameassist_phone_check";

	private static final String UMGR_GAMEASSISS_USER = "umgr_gameassist_user";

	private static final String UMGR_GAMEASSISS_BINDED_PHONE = "umgr_gameassist_binded_phone";

	private static final String UMGR_GAMEASSISS_BINDED_MAIL = "umgr_gameassist_binded_mail";

	private static final String UMGR_GAMEASSISS_CHANGEUSER_USER_HINT = "umgr_gameassist_changeuser_user_hint";

	private static final String UMGR_GAMEASSISS_CHANGEUSER_PWD_HINT = "umgr_gameassist_changeuser_pwd_hint";

	private static final String UMGR_GAMEASSISS_LOGIN_SUCCEED = "umgr_gameassist_login_succeed";

	private static final String UMGR_GAMEASSISS_RESETPWD_SUCCEED = "umgr_gameassist_resetpwd_succeed";

	private static final String UMGR_GAMEASSISS_SETNEWPWD = "umgr_gameassist_setnewpwd";

	private static final String UMGR_GAMEASSISS_NET_ERROR = "umgr_gameassist_net_error";

	private static final String UMGR_GAMEASSISS_BINPHONE_FORWARD = "umgr_gameassist_binphone_forward";

	private static final String UMGR_GAMEASSISS_TEMPUSER_FORWARD = "umgr_gameassist_tempuser_forward";

	private static final String UMGR_GAMEASSISS_TEMPUSER_CHANGEPWD_ERROR = "umgr_gameassist_tempuser_changepwd_error";

	private static final String UMGR_GAMEASSISS_TEMPUSER_FORWARD_SUCCEED = "umgr_gameassist_tempuser_forward_succeed";

	/**
	 * The uac_ keys at the end share the same tables, and the Simplified, Traditional and fallback
	 * lookups treat them exactly like the umgr_ keys.
	 */
	private static final String UAC_STRING_LOGOUT_SUCCEED = "uac_logout_succeed";

	/**
	 * The lookup key for this entry is the value "uac_cancal", whatever the field name suggests.
	 */
	private static final String UAC_CANCEL = "uac_cancal";

	private static final String UAC_YES = "uac_yes";

	static {
		// This second static block runs after every key constant and map field above is
		// initialized. It fills the Simplified table unconditionally, fills the Traditional table
		// only under the language check, and finally copies the Simplified table into the fallback
		// table. The copy comes last on purpose: putAll takes only what the Simplified table holds
		// at that moment. An entry added after this block would not reach the fallback table, so
		// non-Chinese locales would get null for it.
		zh_rCN_string.put(UMGR_STRING_THIRD_FORWARD_CH, "1.登录及绑定账号");
		zh_rCN_string.put(UMGR_STRING_THIRD_FORWARD_CH_END, "2.迁移成功");
		zh_rCN_string.put(UMGR_STRING_THIRD_FORWARD_USEOLD, "已有酷云账号");
		zh_rCN_string.put(UMGR_STRING_THIRD_FORWARD_GETNEW, "创建酷云账号并绑定");
		// Entries containing %s or %d are templates for getString(key, args). Fetched through the
		// one-argument getString, they come back with the placeholder left in place, unformatted.
		zh_rCN_string.put(UMGR_STRING_THIRD_FORWARD_OLDACCOUNT_TIP, "您将要升级的%s账号是：");
		zh_rCN_string.put(UMGR_STRING_THIRD_FORWARD_ACCOUNT, "您的酷云账号：");
		zh_rCN_string.put(UMGR_STRING_THIRD_FORWARD_PASSWARD, "您的酷云账号密码：");
		zh_rCN_string.put(UMGR_STRING_THIRD_FORWARD_ACCOUNT_HINT, "请输入您的酷云账号");
		zh_rCN_string.put(UMGR_STRING_THIRD_FORWARD_PWD_HINT, "请输入酷云账号密码");
		zh_rCN_string.put(UAC_STRING_LOGOUT_TITLE, "注销账号");
		// Worked example under zh_CN: getString("uac_logout_prompty_body", "u1") formats this
		// template to "当前账号 u1".
		zh_rCN_string.put(UAC_STRING_LOGOUT_PROMPTY_BODY, "当前账号 %s");
		zh_rCN_string.put(UAC_STRING_LOGOUT_PWD_IS_NULL, "密码不能为空");
		zh_rCN_string.put(UAC_STRING_LOGOUT_PROGRESS, "正在退出中");
		zh_rCN_string.put(UMGR_TITLE_LOGIN, "酷云账号");
		zh_rCN_string.put(UMGR_TITLE_REGISTER, "注册酷云账号");
		zh_rCN_string.put(UMGR_TITLE_BIND, "账号绑定");
		zh_rCN_string.put(UMGR_TITLE_FINDPWD, "找回密码");
		zh_rCN_string.put(UMGR_TITLE_AUTH, "账号授权");
		zh_rCN_string.put(UMGR_TITLE_AGREEMENT, "用户协议");
		zh_rCN_string.put(UMGR_TITLE_PRIVACY, "隐私条款");
		zh_rCN_string.put(UMGR_TITLE_FORWARD, "账号升级");
		zh_rCN_string.put(UMGR_TITLE_SWITCH_USER, "切换账号");
		zh_rCN_string.put(UMGR_TITLE_FORWARD_BIND, "账号升级绑定");
		zh_rCN_string.put(UMGR_TITLE_PASSWORD_MANAGE, "密码管理");
		zh_rCN_string.put(UMGR_PLEASE_HOLDON, "请稍后......");
		zh_rCN_string.put(UMGR_PLEASE_LOGIN, "请登录酷云账号");
		// The default entry on the next line holds the same sentence with a fixed name in place of
		// %s. Callers that have no name to insert can use it without formatting.
		zh_rCN_string.put(UMGR_PLEASE_FORWARD_FORMAT, "只需在此输入您的酷云账号，即可将您的%s账号和酷云账号绑定");
		zh_rCN_string.put(UMGR_PLEASE_FORWARD_DEFAULT, "只需在此输入您的酷云账号，即可将您的酷友社区账号和酷云账号绑定");
		zh_rCN_string.put(UMGR_PLEASE_LOGIN_FORMAT, "使用酷云账号登录 %s");

		// One %s each, here and in the next entry; the ..._DEFAULT entries after them carry no
		// placeholder and suit the plain getString.
		zh_rCN_string.put(UMGR_PLEASE_LOGIN_THIRD_FORMAT, "使用%s账号登录");
		zh_rCN_string.put(UMGR_LOGIN_USE_THIRD_FORMAT, "%s账号登录");
		zh_rCN_string.put(UMGR_LOGIN_USE_THIRD_FORMAT_DEFAULT, "账号登录");
		zh_rCN_string.put(UMGR_LOGIN_USE_THIRD_DEFAULT, "酷友社区账号登录");
		zh_rCN_string.put(UMGR_PLEASE_INPUT_USERNAME, "请输入手机号/邮箱");
		zh_rCN_string.put(UMGR_PLEASE_INPUT_PHONE, "请输入手机号");
		zh_rCN_string.put(UMGR_PLEASE_INPUT_EMAIL, "请输入邮箱");
		zh_rCN_string.put(UMGR_PLEASE_INPUT_PASSWORD, "请输入6至16位密码");
		zh_rCN_string.put(UMGR_PLEASE_INPUT_PASSWORD_TEMP, "临时账号退出不需要输入密码");
		zh_rCN_string.put(UMGR_PLEASE_INPUT_AUTHCODE, "短信验证码");
		zh_rCN_string.put(UMGR_PLEASE_CONFIRM_PASSWORD, "请再次确认密码");
		zh_rCN_string.put(UMGR_PLEASE_SET_PASSWORD, "请设置账号密码");
		zh_rCN_string.put(UMGR_PLEASE_INPUT_USERNAME_REGISTERED, "请输入注册或绑定的手机号");
		zh_rCN_string.put(UMGR_PLEASE_INPUT_AUTHCODE_RECEIVED, "请输入您手机收到的验证码");
		zh_rCN_string.put(UMGR_PLEASE_INPUT_NEW_PASSWORD, "请输入您的新密码");
		zh_rCN_string.put(UMGR_SHOW_PSW, "显示密码");

		zh_rCN_string.put(UMGR_WHETHER_FORGET_PASSWORD_ORNOT, "忘记密码");
		zh_rCN_string.put(UMGR_WHETHER_REGISTER_ORNOT, "注册用户");
		// The runs of spaces inside button texts are part of the stored value, and getString
		// returns them unchanged.
		zh_rCN_string.put(UMGR_LOGIN, "登   录");
		zh_rCN_string.put(UMGR_REGISTER, "注 册");
		zh_rCN_string.put(UMGR_BIND, "绑   定");
		zh_rCN_string.put(UMGR_SKIP, "直接跳过");
		zh_rCN_string.put(UMGR_LOGIN_LIGHTLY, "快速登录");

		zh_rCN_string.put(UMGR_REGISTER_AGREE_CLAUSE_1, "注册账号即表示您同意遵守");
		zh_rCN_string.put(UMGR_LOGIN_AGREE_CLAUSE_1, "登录账号即表示您同意遵守");
		zh_rCN_string.put(UMGR_AGREE_CLAUSE_2_USER, "酷云账号的");
		zh_rCN_string.put(UMGR_AGREE_CLAUSE_2_AGREEMENT, "用户协议");
		zh_rCN_string.put(UMGR_AGREE_CLAUSE_2_AND, "和");
		zh_rCN_string.put(UMGR_AGREE_CLAUSE_2_PRIVACY, "隐私条款");
		zh_rCN_string.put(UMGR_PROLOGUE_PROMPT_1, "酷云账号可以同步短信、联系人、照片等");
		zh_rCN_string.put(UMGR_PROLOGUE_PROMPT_2, "手机数据，享受积分和酷云提供的多种服务");
		zh_rCN_string.put(UMGR_LOGIN_REGISTERED, "使用已有账号登录");
		zh_rCN_string.put(UMGR_PROLOGUE_REGISTER, "注册新账号");
		zh_rCN_string.put(UMGR_GET_AUTHCODE, "获取验证码");
		// This rule text carries no placeholder, so the digits in it are literal characters and no
		// argument is needed.
		zh_rCN_string.put(UMGR_PSW_RULES, "您的密码必须为6至16位字符，且必须包含一个数字、一个字母。可以使用特殊字符，字母区分大小写");
		zh_rCN_string.put(UMGR_LAST_STEP, "上一步");
		zh_rCN_string.put(UMGR_NEXT_STEP, "下一步");
		zh_rCN_string.put(UMGR_COMPLETE_REGISTER, "完成注册");
		zh_rCN_string.put(UMGR_REGISTERED_TO_LOGIN, "您的账号已经成功注册");
		zh_rCN_string.put(UMGR_REGISTERED_TO_LOGIN_FORMAT, "您的%s已经成功注册");
		zh_rCN_string.put(UMGR_PHONENUMBER, "号码");
		zh_rCN_string.put(UMGR_EMAIL, "邮箱");
		zh_rCN_string.put(UMGR_LOGIN_DIRECTLY, "直接登录");
		zh_rCN_string.put(UMGR_REGISTER_BY_OTHER, "其他方式注册");
		zh_rCN_string.put(UMGR_COMPLETE, "完   成");
		zh_rCN_string.put(UMGR_FINDPWD, "找回密码");
		zh_rCN_string.put(UMGR_ALLOW_3TH_ACCESS, "将允许当前应用使用您的酷云账号进行以下操作");
		zh_rCN_string.put(UMGR_ALLOW_3TH_ACCESS_FORMAT, "将允许 %s 使用您的酷云账号进行以下操作");
		zh_rCN_string.put(UMGR_AUTH_AND_LOGIN, "授权并登录");
		// This template uses %d, so the argument must be an integral type such as Integer. Passing
		// the String "5" makes String.format throw IllegalFormatConversionException. Passing 5
		// under zh_CN gives "授权并登录（5秒）".
		zh_rCN_string.put(UMGR_AUTH_AND_LOGIN_FORMAT, "授权并登录（%d秒）");
		zh_rCN_string.put(UMGR_ZALRELOR_NAME, "酷云账号");
		zh_rCN_string.put(UMGR_3TH_NAME, "第三方");
		// Worked example: getString("umgr_countdown_format", 30) under zh_CN yields "30 秒". A Long
		// argument works too, since %d accepts any integral type.
		zh_rCN_string.put(UMGR_COUNTDOWN_FORMAT, "%d 秒");
		zh_rCN_string.put(UMGR_REGISTER_COMPLETE_FORMAT, "您的%s账号注册成功");
		zh_rCN_string.put(UMGR_FINDPWD_COMPLETE_FORMAT, "您的%s账号密码找回成功");
		zh_rCN_string.put(UMGR_REGISTER_LIGHT_USER, "您已注册以下账号");

		zh_rCN_string.put(UMGR_USERNAME_IS, "用户名：");
		zh_rCN_string.put(UMGR_LOGIN_ACCOUNT, "账号");
		zh_rCN_string.put(UMGR_LOGIN_PASSWORD, "密码");
		zh_rCN_string.put(UMGR_PASSWORD_IS, "密   码：");
		zh_rCN_string.put(UMGR_START_3TH, "进入应用");
		zh_rCN_string.put(UMGR_EXIT, "退   出");
		zh_rCN_string.put(UMGR_USE_CURRENT, "使用当前账号");
		zh_rCN_string.put(UMGR_SWITCH_USER, "切换账号");
		zh_rCN_string.put(UMGR_SWITCH_FORMAT, "已经检测到您系统有账号登录");
		zh_rCN_string.put(UMGR_COOLPAD_BBS, "酷友社区");
		zh_rCN_string.put(UMGR_USER_PRESENT_IN_BBS, "当前酷云账号已经登录过%s");
		zh_rCN_string.put(UMGR_THIRD_BINDED, "请使用绑定酷云账号登录");

		zh_rCN_string.put(UMGR_RCODE_ILLIGEL_REQUEST, "请求包错误");
		zh_rCN_string.put(UMGR_RCODE_USER_UNLOGINED, "用户尚未登录");
		zh_rCN_string.put(UMGR_RCODE_REGISTER_FAILURE, "注册失败");
		zh_rCN_string.put(UMGR_RCODE_USERNAME_USED, "用户名已经被使用");
		zh_rCN_string.put(UMGR_RCODE_USER_ABSENT, "用户不存在");
		zh_rCN_string.put(UMGR_RCODE_PASSWORD_MISMATCH, "用户密码不匹配");
		zh_rCN_string.put(UMGR_RCODE_USER_DISABLED, "账号被停用，或者需要激活");
		zh_rCN_string.put(UMGR_RCODE_USER_PROBATION_EXPIRED, "账号试用期已过");
		zh_rCN_string.put(UMGR_RCODE_DEVICE_REGISTER_USER_TOO_MUCH, "设备注册用户太多，超过限制");
		zh_rCN_string.put(UMGR_RCODE_LINK_FAILURE, "链接失效");
		zh_rCN_string.put(UMGR_RCODE_MODIFICATION_FAILURE, "修改操作发生错误");
		zh_rCN_string.put(UMGR_RCODE_DATABASE_FAILURE, "数据库操作失败");
		zh_rCN_string.put(UMGR_RCODE_DEVICE_LOGIN_USER_TOO_MUCH, "设备登录用户太多，超过限制");
		zh_rCN_string.put(UMGR_RCODE_GET_PASSWORD_FAILURE, "获取密码失败");
		zh_rCN_string.put(UMGR_RCODE_INCORRECT_ORIGINAL_PASSWORD, "原始密码不正确");
		zh_rCN_string.put(UMGR_RCODE_GET_USERINFO_FAILURE, "获取用户信息失败");
		zh_rCN_string.put(UMGR_RCODE_USER_ACTIVATED, "账号已经激活");
		zh_rCN_string.put(UMGR_RCODE_ACTIVATE_LINK_FAILURE, "激活链接已失效");
		zh_rCN_string.put(UMGR_RCODE_USERINFO_MODIFICATION_FAILURE, "修改个人信息失败");
		zh_rCN_string.put(UMGR_RCODE_LOGOUT_FAILURE, "账号注销失败");
		zh_rCN_string.put(UMGR_RCODE_PRIVATE_PASSWORD_MODIFICATION_FAILURE, "修改私密密码失败");
		zh_rCN_string.put(UMGR_RCODE_PHONENO_BINDED, "手机号已经被其他用户绑定，或者注册");
		zh_rCN_string.put(UMGR_RCODE_DEVICE_DISABLED, "设备已经被停用");
		zh_rCN_string.put(UMGR_RCODE_AUTHCODE_FAILURE, "验证码错误");
		zh_rCN_string.put(UMGR_RCODE_AUTHCODE_EXPIRED, "验证码过期");
		zh_rCN_string.put(UMGR_RCODE_USER_UNBIND_PHONENO, "用户还没有绑定手机号");
		zh_rCN_string.put(UMGR_RCODE_PASSWORD_MODIFICATION_FAILURE, "修改密码失败");
		zh_rCN_string.put(UMGR_RCODE_PASSWORD_MODIFICATION_SUCCEED, "修改密码成功");
		zh_rCN_string.put(UMGR_RCODE_PHONENO_REGISTER_REQUIRED, "该号码尚未注册");
		zh_rCN_string.put(UMGR_RCODE_ILLIGEL_PRIVATE_PASSWORD, "私密密码不合法");
		zh_rCN_string.put(UMGR_RCODE_ILLIGEL_DEVICE, "非法设备");
		zh_rCN_string.put(UMGR_RCODE_USER_UNACTIVITITED, "账号未激活");
		zh_rCN_string.put(UMGR_RCODE_USER_PASSWORD_EMPTY, "尚未设置用户密码");
		zh_rCN_string.put(UMGR_RCODE_NETWORK_FAILURE, "网络操作失败");
		zh_rCN_string.put(UMGR_RCODE_USER_UNAUTHED, "账号未验证");
		zh_rCN_string.put(UMGR_RCODE_AUTHCODE_SENT_BEYOND_MAXIMUM, "验证码发送次数超过最大限制");
		zh_rCN_string.put(UMGR_RCODE_NICKNAME_EXISTED, "昵称已存在");
		zh_rCN_string.put(UMGR_RCODE_USER_FORBIDDEN, "账号已被禁用");
		zh_rCN_string.put(UMGR_RCODE_SESSION_EXPIRED, "会话Session失效");
		zh_rCN_string.put(UMGR_RCODE_DEVICEID_ABSENT, "设备号不存在");
		zh_rCN_string.put(UMGR_RCODE_THIRD_BINDED, "已经绑定了社区账号");
		zh_rCN_string.put(UMGR_RCODE_API_UNAUTHED, "应用使用API用户未授权");
		zh_rCN_string.put(UMGR_RCODE_ILLIGEL_RESPONSE_TYPE, "缺少响应类型或者响应类型非法");
		zh_rCN_string.put(UMGR_RCODE_APPID_REQUIRED, "缺少应用ID参数");
		zh_rCN_string.put(UMGR_RCODE_APPKEY_REQUIRED, "缺少应用校验密码参数");
		zh_rCN_string.put(UMGR_RCODE_ILLIGEL_HTTP_AUTHORIZATION, "HTTP包头中缺少鉴权信息");
		zh_rCN_string.put(UMGR_RCODE_ILLIGEL_GRANT_TYPE, "缺少授权类型或者授权类型非法");
		zh_rCN_string.put(UMGR_RCODE_CODE_REQUIRED, "缺少验证码参数");
		zh_rCN_string.put(UMGR_RCODE_REFRESH_TOKEN_REQUIRED, "缺少刷新令牌参数");
		zh_rCN_string.put(UMGR_RCODE_ACCESS_TOKEN_REQUIRED, "缺少刷新令牌参数");
		zh_rCN_string.put(UMGR_RCODE_APPID_ABSENT, "应用ID不存在或者应用未注册");
		zh_rCN_string.put(UMGR_RCODE_ILLIGEL_APPKEY, "应用应用校验密码非法或者不匹配");
		zh_rCN_string.put(UMGR_RCODE_ILLIGEL_REDIRECT_URL, "非法的回调地址");
		zh_rCN_string.put(UMGR_RCODE_APP_OFFLINE, "应用没有上线");
		zh_rCN_string.put(UMGR_RCODE_ILLIGEL_ACCESS_TOKEN, "非法令牌参数");
		zh_rCN_string.put(UMGR_RCODE_ACCESS_TOKEN_EXPIRED, "过期的令牌");
		zh_rCN_string.put(UMGR_RCODE_ACCESS_TOKEN_ABOLISHED, "令牌被废除");
		zh_rCN_string.put(UMGR_RCODE_VALIDATE_ACCESS_TOKEN_FAILURE, "验证令牌失败");
		zh_rCN_string.put(UMGR_RCODE_ILLIGEL_UID, "用户id不合法");
		zh_rCN_string.put(UMGR_RCODE_GET_APPID_FAILURE, "获取应用ID失败");
		zh_rCN_string.put(UMGR_RCODE_GET_CODE_FAILURE, "获取验证码失败");
		zh_rCN_string.put(UMGR_RCODE_GET_ACCESS_TOKEN_BY_CODE_FAILURE, "根据验证码获取数据访问令牌失败");
		zh_rCN_string.put(UMGR_RCODE_CODE_REUSED, "Code被重复使用");
		zh_rCN_string.put(UMGR_RCODE_GET_ACCESS_TOKEN_FAILURE, "获取数据访问令牌失败");
		zh_rCN_string.put(UMGR_RCODE_GET_REFRESH_TOKEN_FAILURE, "获取刷新令牌失败");
		zh_rCN_string.put(UMGR_RCODE_GET_APP_SCOPE_FAILURE, "获取APP权限列表失败");
		zh_rCN_string.put(UMGR_RCODE_GET_APP_SCOPE_ON_USER_FAILURE, "获取指定用户对指定应用的授权列表失败");
		zh_rCN_string.put(UMGR_RCODE_GET_API_FAILURE, "获取API信息失败");
		zh_rCN_string.put(UMGR_RCODE_AUTHORIZE_SCOPE_FAILURE, "用户对指定APP授权失败");
		zh_rCN_string.put(UMGR_RCODE_AUTHORIZE_EXPIRETIME_FAILURE, "用户对指定APP授权失败");
		zh_rCN_string.put(UMGR_RCODE_API_UNAUTHORIZED, "该应用使用API未经过用户授权");
		zh_rCN_string.put(UMGR_RCODE_APP_APPLY_PERMISSIONS_REQUIRED, "应用尚未申请该API的权限");
		zh_rCN_string.put(UMGR_RCODE_HTTP_FAILURE, "网络传输错误");
		zh_rCN_string.put(UMGR_RCODE_HTTP_POST_REQUIRED, "网络请求方法错误");
		zh_rCN_string.put(UMGR_RCODE_HTTP_REQ_FAILURE, "网络请求错误");
		zh_rCN_string.put(UMGR_RCODE_HTTP_RES_FAILURE, "网络响应错误");
		zh_rCN_string.put(UMGR_RCODE_HTTP_RECV_FAILURE, "网络接收数据时发生错误");
		zh_rCN_string.put(UMGR_RCODE_HTTP_CLIENT_PROTOCOL_FAILURE, "客户端协议错误");
		zh_rCN_string.put(UMGR_RCODE_HTTP_IOEXCEPTION, "网络请求出现异常");
		zh_rCN_string.put(UMGR_RCODE_INPUT_APPID_MISMATCH, "输入的应用ID和登记的应用ID不匹配");
		zh_rCN_string.put(UMGR_RCODE_JSON_PARSE_FAILURE, "JSON解析失败");
		zh_rCN_string.put(UMGR_RCODE_SERVER_UNINSTALLED, "服务未安装");
		zh_rCN_string.put(UMGR_RCODE_SERVER_STARTUP_FAILURE, "服务启动失败");
		zh_rCN_string.put(UMGR_RCODE_ILLIGEL_APPID_CONFIGURATION, "不合法的应用ID配置信息");
		zh_rCN_string.put(UMGR_RCODE_RESPONSE_MISMATCH, "响应和请求不匹配");
		zh_rCN_string.put(UMGR_RCODE_RPC_FAILURE, "远程调用失败");
		zh_rCN_string.put(UMGR_RCODE_ZIP_FAILURE, "数据压缩失败");
		zh_rCN_string.put(UMGR_RCODE_UNZIP_FAILURE, "数据解压失败");
		zh_rCN_string.put(UMGR_RCODE_USERID_REQUIRED, "需要传入用户ID");
		zh_rCN_string.put(UMGR_RCODE_GET_LOCAL_LOGININFO_FAILED, "获取本地登录信息失败");
		zh_rCN_string.put(UMGR_RCODE_OK, "所有操作成功");
		zh_rCN_string.put(UMGR_RCODE_FAIL, "出现未知类型错误");
		zh_rCN_string.put(UMGR_ERROR_ILLIGEL_USERNAME, "用户不合法");
		zh_rCN_string.put(UMGR_ERROR_ILLIGEL_AUTHCODE, "验证码不是数字");
		zh_rCN_string.put(UMGR_ERROR_ILLIGEL_PWD, "密码不符合规则");
		zh_rCN_string.put(UMGR_ERROR_ILLIGEL_CONFIRM_PWD, "两次密码不相同");
		zh_rCN_string.put(UMGR_RCODE_ILLIGEL_PHONE, "电话号码不符合规则");
		zh_rCN_string.put(UMGR_RCODE_ILLIGEL_MAIL, "邮箱不符合规则");
		zh_rCN_string.put(UMGR_RCODE_MODIFY_PWD_SUCCESS, "密码修改成功");

		zh_rCN_string.put(UMGR_SCOPE_UNKNOWN, "其它权限");
		zh_rCN_string.put(UMGR_SCOPE_GETUSERINFO, "获取用户基本信息");

		zh_rCN_string.put(UMGR_MODIFY_SUCCESS, "修改成功");

		zh_rCN_string.put(UMGR_GAMEASSISS_ME, "我");
		zh_rCN_string.put(UMGR_GAMEASSISS_BINDPHONE, "绑定手机");
		zh_rCN_string.put(UMGR_GAMEASSISS_CHANAGEUSER, "切换账号");
		zh_rCN_string.put(UMGR_GAMEASSISS_INPUT_PHONE_HINT, "请输入手机号码");
		zh_rCN_string.put(UMGR_GAMEASSISS_PHONE_CODE, "验证码");
		zh_rCN_string.put(UMGR_GAMEASSISS_PHONE_GETCODE, "获取验证码");
		zh_rCN_string.put(UMGR_GAMEASSISS_CODE_SUCCEED, "验证码验证成功");
		zh_rCN_string.put(UMGR_GAMEASSISS_INFORMATION_TIP, "注：绑定手机可作为正式账号登录");
		zh_rCN_string.put(UMGR_GAMEASSISS_FORUM, "论坛");
		zh_rCN_string.put(UMGR_GAMEASSISS_INFO, "个人信息");
		zh_rCN_string.put(UMGR_GAMEASSISS_CHANGEPWD, "修改密码");
		zh_rCN_string.put(UMGR_GAMEASSISS_BACK, "返回");
		zh_rCN_string.put(UMGR_GAMEASSISS_BACKGAME, "返回游戏");
		zh_rCN_string.put(UMGR_GAMEASSISS_YES, "确定");
		zh_rCN_string.put(UMGR_GAMEASSISS_OLDPWD, "原密码");
		zh_rCN_string.put(UMGR_GAMEASSISS_FORGETPWD, "忘记密码");
		zh_rCN_string.put(UMGR_GAMEASSISS_NEWPWD, "新密码");
		zh_rCN_string.put(UMGR_GAMEASSISS_INPUT_OLDPWD_HINT, "请输入原密码");
		zh_rCN_string.put(UMGR_GAMEASSISS_INPUT_NEWPWD_HINT, "请输入6位以上密码");
		zh_rCN_string.put(UMGR_GAMEASSISS_FORGET_PWD, "忘记?");
		zh_rCN_string.put(UMGR_GAMEASSISS_SET_PWD, "设置密码");
		zh_rCN_string.put(UMGR_GAMEASSISS_PHONE_CHECK, "手机验证");
		// The next three templates take one %s each. Only the first two have Traditional
		// counterparts further down.
		zh_rCN_string.put(UMGR_GAMEASSISS_USER, "账号：%s");
		zh_rCN_string.put(UMGR_GAMEASSISS_BINDED_PHONE, "已绑定手机：%s");
		// This key has no entry in the Traditional block. A zh_TW lookup misses there, and the
		// fallback table returns this Simplified text instead, so zh_TW users see it unchanged.
		zh_rCN_string.put(UMGR_GAMEASSISS_BINDED_MAIL, "已绑定邮箱：%s");
		zh_rCN_string.put(UMGR_GAMEASSISS_CHANGEUSER_USER_HINT, "请输入账号或手机号码");
		zh_rCN_string.put(UMGR_GAMEASSISS_CHANGEUSER_PWD_HINT, "请输入密码");
		zh_rCN_string.put(UMGR_GAMEASSISS_LOGIN_SUCCEED, "登录成功");
		zh_rCN_string.put(UMGR_GAMEASSISS_RESETPWD_SUCCEED, "重置密码成功");
		zh_rCN_string.put(UMGR_GAMEASSISS_SETNEWPWD, "设置新密码");
		zh_rCN_string.put(UMGR_GAMEASSISS_NET_ERROR, "网络异常");
		zh_rCN_string.put(UMGR_GAMEASSISS_BINPHONE_FORWARD, "绑定手机后才可查看个人信息");
		zh_rCN_string.put(UMGR_GAMEASSISS_TEMPUSER_FORWARD, "临时账号升级后才可查看个人信息");
		zh_rCN_string.put(UMGR_GAMEASSISS_TEMPUSER_CHANGEPWD_ERROR, "临时账号升级后才可修改密码");
		zh_rCN_string.put(UMGR_GAMEASSISS_TEMPUSER_FORWARD_SUCCEED, "临时账号升级成功");
		zh_rCN_string.put(UAC_STRING_LOGOUT_SUCCEED, "退出成功");
		zh_rCN_string.put(UAC_CANCEL, "取消");
		zh_rCN_string.put(UAC_YES, "确认");

		// The exact, case-sensitive match against the value captured at class load decides whether
		// the Traditional table is filled. getString makes the same comparison on the same
		// unchanging value, so the zh_TW branch there is reached only when this block ran. For any
		// other locale, the empty Traditional table is never read.
		if ("zh_TW".equals(language)) {
			// nfs
			zh_rTW_string.put(NFS_DOWNLOAD_TIPS, "下載提示");
			zh_rTW_string.put(NFS_DOWNLOAD_TITLE, "下載工作");
			zh_rTW_string.put(NFS_DOWNLOAD_CONTENT, "個下載工作！");
			zh_rTW_string.put(NFS_DOWNLOAD_ONE_TASK, "正在下載中！");
			zh_rTW_string.put(NFS_NO_SPACE_TITLE, "空間不足");
			zh_rTW_string.put(NFS_NO_SPACE_CONTENT, "下載路徑空間不足！");
			zh_rTW_string.put(NFS_DOWNLOAD_FAIL_TITLE, "下載失敗");
			zh_rTW_string.put(NFS_DOWNLOAD_FAIL_CONTENT, "下載失敗！");
			zh_rTW_string.put(NFS_DOWNLOAD_SUCESS_TITLE, "下載成功");
			zh_rTW_string.put(NFS_DOWNLOAD_SUCESS_CONTENT, "下載成功！");

			// The update_ keys are written as literals rather than constants and appear only in
			// this Traditional block. For any load other than zh_TW, each update_ key misses both
			// the locale table and the fallback table, and getString returns null.
			zh_rTW_string.put("update_app_name", "酷雲升級");
			zh_rTW_string.put("update_net_operation_failed", "網絡作業失敗");
			zh_rTW_string.put("update_no_effective_param", "無有效參數");
			// One %s receives the argument's toString. Worked example:
			// getString("update_file_download_compelete", "A") formats to "A下載完成，點擊安裝".
			zh_rTW_string.put("update_file_download_compelete", "%s下載完成，點擊安裝");
			zh_rTW_string.put("update_notification", "系統升級提示");
			zh_rTW_string.put("update_mount_success", "安裝成功");
			zh_rTW_string.put("update_one_have_avliable_app", "有新版本:%s");
			zh_rTW_string.put("update_notification_content", "您有%s個應用可以更新");
			// The value contains two tab characters between its two characters. getString returns
			// them unchanged, and they show however the receiving view renders tabs.
			zh_rTW_string.put("update_app_size", "大\t\t小：");
			zh_rTW_string.put("update_launch", "啟動");
			zh_rTW_string.put("update_can_not_launch", "不能啟動");
			zh_rTW_string.put("update_update", "升級");
			zh_rTW_string.put("update_download", "下載");
			zh_rTW_string.put("update_ignore", "忽略");
			zh_rTW_string.put("update_no_effective_networks", "沒有有效網絡");
			zh_rTW_string.put("update_please_insert_sdcard", "無SD卡或是SD卡容量不足10M");
			// Same key as the entry for "update_notification" a few lines up. This second put
			// replaces it, so lookups return this later value.
			zh_rTW_string.put("update_notification", "提示");
			zh_rTW_string.put("update_ignore_ok", "确定忽略%s该次升級吗？");
			zh_rTW_string.put("update_cancel", "取消");
			zh_rTW_string.put("update_mount", "安裝");
			zh_rTW_string.put("update_delete", "删除");
			zh_rTW_string.put("update_delete_success", "已经删除");
			zh_rTW_string.put("update_mounting", "安裝中");
			zh_rTW_string.put("update_download_continue", "繼續");
			zh_rTW_string.put("update_pause", "暫停");
			zh_rTW_string.put("update_retry", "重試");
			zh_rTW_string.put("update_unvaliable_delete", "此工作不能刪除");
			zh_rTW_string.put("update_delete_ok", "刪除%s嗎？");
			zh_rTW_string.put("update_sure", "確定");
			zh_rTW_string.put("update_cancel_success", "取消成功");
			zh_rTW_string.put("update_download_failed", "下載失敗");
			zh_rTW_string.put("update_no_new_version", "您當前檔案為最新檔案");
			zh_rTW_string.put("update_down_notification", "升級提示");
			zh_rTW_string.put("update_package_version", "版本:");
			zh_rTW_string.put("update_package_size", "大小：");
			zh_rTW_string.put("update_download_install", "下載并安裝");
			// Repeats the "update_download_continue" entry above with the same value. The map
			// keeps one entry, so the result is unchanged.
			zh_rTW_string.put("update_download_continue", "繼續");
			zh_rTW_string.put("update_download_ongoing", "正在下載安裝包...");
			zh_rTW_string.put("update_update_connect_failer", "連接失敗，請檢查數據網路。");
			zh_rTW_string.put("update_update_download_failure", "下載失敗，請檢查數據網路。");
			zh_rTW_string.put("update_update_checking", "正在檢查中，請稍候");
			zh_rTW_string.put("update_latest_version_tips", "提示信息");
			zh_rTW_string.put("update_official_website", "您當前檔案是最新的，去官網看看有驚喜哦！");
			zh_rTW_string.put("update_skip_official_website", "去官網看看");
			zh_rTW_string.put("update_update_download_updatenow", "即可升級");
			zh_rTW_string.put("update_update_download_updatelater", "以後再說");
			zh_rTW_string.put("update_update_download_preparing", "準備下載中...");
			// %s takes the argument's toString without parsing it. Passing "45%" yields "已下載45%":
			// the percent sign inside an argument is not treated as a format directive.
			zh_rTW_string.put("update_update_download_complete_percent", "已下載%s");
			zh_rTW_string.put("update_update_download_completed", "下載完成");
			// Same key as the "update_update_download_failure" entry above. This later put
			// replaces that value, so lookups return this text.
			zh_rTW_string.put("update_update_download_failure", "下載失敗，點擊重試！");
			zh_rTW_string.put("update_update_download_installing", "正在安裝，請稍候！");
			zh_rTW_string.put("update_update_download_installed", "安裝成功，點擊打開！");
			zh_rTW_string.put("update_update_download_install_failure", "安裝失敗，請手動安裝！");
			zh_rTW_string.put("update_notification_update_immediately", "馬上升級");
			zh_rTW_string.put("update_notification_replace_immediately", "馬上替換");
			zh_rTW_string.put("update_notification_oneupgrade_content", "%s有新版本，點擊查看");
			zh_rTW_string.put("update_notification_onereplace_content", "%s存在安全风险");
			zh_rTW_string.put("update_notification_onereplace_text", "建議您替換安裝官方正版應用");
			zh_rTW_string.put("update_notification_oneupgrade_tip", "雙指滑動可以展開!");
			zh_rTW_string.put("update_notification_moreupgrade_content", "%s款應用有新版本");
			zh_rTW_string.put("update_notification_morereplace_content", "%s款應用有安全風險");
			zh_rTW_string.put("update_notification_progress_text", "安裝包下載%s");
			// Two %s placeholders are filled in argument order. Worked example: (2, 3) gives
			// "2個應用正在下載, 3個應用正在等待中". Passing only one argument makes String.format throw
			// MissingFormatArgumentException, while extra arguments are ignored.
			zh_rTW_string.put("update_notification_downingstat_text", "%s個應用正在下載, %s個應用正在等待中");
			zh_rTW_string.put("update_notification_install_ongoing_text", "%s正在安裝中");
			zh_rTW_string.put("update_notification_install_success_text", "%s安裝成功");

			// Traditional versions of the umgr_ and uac_ keys mirror the Simplified block. A zh_TW
			// lookup tries this table first and falls back only on a miss. The fallback then
			// supplies the Simplified text, not English.
			zh_rTW_string.put(UMGR_STRING_THIRD_FORWARD_CH, "1.登入及綁定帳戶");
			zh_rTW_string.put(UMGR_STRING_THIRD_FORWARD_CH_END, "2.遷移成功");
			zh_rTW_string.put(UMGR_STRING_THIRD_FORWARD_USEOLD, "已有酷雲帳戶");
			zh_rTW_string.put(UMGR_STRING_THIRD_FORWARD_GETNEW, "創建酷雲帳戶並綁定");
			zh_rTW_string.put(UMGR_STRING_THIRD_FORWARD_OLDACCOUNT_TIP, "您將要升級的%s帳戶是：");
			zh_rTW_string.put(UMGR_STRING_THIRD_FORWARD_ACCOUNT, "您的酷雲帳戶：");
			zh_rTW_string.put(UMGR_STRING_THIRD_FORWARD_PASSWARD, "您的酷雲帳戶密碼：");
			zh_rTW_string.put(UMGR_STRING_THIRD_FORWARD_ACCOUNT_HINT, "請輸入您的酷雲帳戶");
			zh_rTW_string.put(UMGR_STRING_THIRD_FORWARD_PWD_HINT, "請輸入酷雲帳戶密碼");

			zh_rTW_string.put(UAC_STRING_LOGOUT_TITLE, "註銷帳戶");
			zh_rTW_string.put(UAC_STRING_LOGOUT_PROMPTY_BODY, "當前帳戶 %s");
			zh_rTW_string.put(UAC_STRING_LOGOUT_PWD_IS_NULL, "密碼不能為空");
			zh_rTW_string.put(UAC_STRING_LOGOUT_PROGRESS, "正在退出中");
			zh_rTW_string.put(UMGR_TITLE_LOGIN, "酷雲帳戶");
			zh_rTW_string.put(UMGR_TITLE_REGISTER, "註冊酷雲帳戶");
			zh_rTW_string.put(UMGR_TITLE_BIND, "帳戶綁定");
			zh_rTW_string.put(UMGR_TITLE_FINDPWD, "找回密碼");
			zh_rTW_string.put(UMGR_TITLE_AUTH, "帳戶授權");
			zh_rTW_string.put(UMGR_TITLE_AGREEMENT, "使用者協定");
			zh_rTW_string.put(UMGR_TITLE_PRIVACY, "隱私條款");
			zh_rTW_string.put(UMGR_TITLE_FORWARD, "帳戶升級");
			zh_rTW_string.put(UMGR_TITLE_SWITCH_USER, "切換帳戶");
			zh_rTW_string.put(UMGR_TITLE_FORWARD_BIND, "帳戶升級綁定");
			zh_rTW_string.put(UMGR_TITLE_PASSWORD_MANAGE, "密碼管理");

			zh_rTW_string.put(UMGR_PLEASE_HOLDON, "請稍後......");
			zh_rTW_string.put(UMGR_PLEASE_LOGIN, "請登入酷雲帳戶");
			// Like its Simplified twin, this template takes one %s, and the default entry on the
			// next line is its placeholder-free form.
			zh_rTW_string.put(UMGR_PLEASE_FORWARD_FORMAT, "只需在此輸入您的酷雲帳戶，即可將您的%s帳戶和酷雲帳戶綁定");
			zh_rTW_string.put(UMGR_PLEASE_FORWARD_DEFAULT, "只需在此輸入您的酷雲帳戶，即可將您的酷友社區帳戶和酷雲帳戶綁定");
			zh_rTW_string.put(UMGR_PLEASE_LOGIN_FORMAT, "使用酷雲帳戶登入 %s");

			zh_rTW_string.put(UMGR_PLEASE_LOGIN_THIRD_FORMAT, "使用%s帳戶登入");
			zh_rTW_string.put(UMGR_LOGIN_USE_THIRD_FORMAT, "%s帳戶登入");
			zh_rTW_string.put(UMGR_LOGIN_USE_THIRD_FORMAT_DEFAULT, "帳戶登入");
			zh_rTW_string.put(UMGR_LOGIN_USE_THIRD_DEFAULT, "酷友社區帳戶登入");

			zh_rTW_string.put(UMGR_PLEASE_INPUT_USERNAME, "請輸入手機號/郵箱");
			zh_rTW_string.put(UMGR_PLEASE_INPUT_PHONE, "請輸入手機號");
			zh_rTW_string.put(UMGR_PLEASE_INPUT_EMAIL, "請輸入郵箱");
			zh_rTW_string.put(UMGR_PLEASE_INPUT_PASSWORD, "請輸入6至16位元密碼");
			zh_rTW_string.put(UMGR_PLEASE_INPUT_PASSWORD_TEMP, "臨時帳戶退出不需要輸入密碼");
			zh_rTW_string.put(UMGR_PLEASE_INPUT_AUTHCODE, "訊息驗證碼");
			zh_rTW_string.put(UMGR_PLEASE_CONFIRM_PASSWORD, "請再次確認密碼");
			zh_rTW_string.put(UMGR_PLEASE_SET_PASSWORD, "請設置帳戶密碼");
			zh_rTW_string.put(UMGR_PLEASE_INPUT_USERNAME_REGISTERED, "請輸入註冊或綁定的手機號");
			zh_rTW_string.put(UMGR_PLEASE_INPUT_AUTHCODE_RECEIVED, "請輸入您手機收到的驗證碼");
			zh_rTW_string.put(UMGR_PLEASE_INPUT_NEW_PASSWORD, "請輸入您的新密碼");
			zh_rTW_string.put(UMGR_SHOW_PSW, "顯示密碼");

			zh_rTW_string.put(UMGR_WHETHER_FORGET_PASSWORD_ORNOT, "忘記密碼");
			zh_rTW_string.put(UMGR_WHETHER_REGISTER_ORNOT, "註冊用戶");
			zh_rTW_string.put(UMGR_LOGIN, "登   錄");
			zh_rTW_string.put(UMGR_REGISTER, "注 冊");
			zh_rTW_string.put(UMGR_BIND, "綁   定");
			zh_rTW_string.put(UMGR_SKIP, "直接跳過");
			zh_rTW_string.put(UMGR_LOGIN_LIGHTLY, "快速登入");

			zh_rTW_string.put(UMGR_REGISTER_AGREE_CLAUSE_1, "註冊帳戶即表示您同意遵守");
			zh_rTW_string.put(UMGR_LOGIN_AGREE_CLAUSE_1, "登入帳戶即表示您同意遵守");

			zh_rTW_string.put(UMGR_AGREE_CLAUSE_2_USER, "酷雲帳戶的");
			zh_rTW_string.put(UMGR_AGREE_CLAUSE_2_AGREEMENT, "使用者協定");
			zh_rTW_string.put(UMGR_AGREE_CLAUSE_2_AND, "和");
			zh_rTW_string.put(UMGR_AGREE_CLAUSE_2_PRIVACY, "隱私條款");
			zh_rTW_string.put(UMGR_PROLOGUE_PROMPT_1, "酷雲帳戶可以同步訊息、連絡人、照片等");
			zh_rTW_string.put(UMGR_PROLOGUE_PROMPT_2, "手機資料，享受積分和酷雲提供的多種服務");
			zh_rTW_string.put(UMGR_LOGIN_REGISTERED, "使用已有帳戶登入");
			zh_rTW_string.put(UMGR_PROLOGUE_REGISTER, "註冊新帳戶");
			zh_rTW_string.put(UMGR_GET_AUTHCODE, "獲取驗證碼");
			zh_rTW_string.put(UMGR_PSW_RULES, "您的密碼必須為6至16位元字元，且必須包含一個數位、一個字母。可以使用特殊字元，字母區分大小寫");
			zh_rTW_string.put(UMGR_LAST_STEP, "上一步");
			zh_rTW_string.put(UMGR_NEXT_STEP, "下一步");
			zh_rTW_string.put(UMGR_COMPLETE_REGISTER, "完成註冊");
			zh_rTW_string.put(UMGR_REGISTERED_TO_LOGIN, "您的帳戶已經成功註冊");
			zh_rTW_string.put(UMGR_REGISTERED_TO_LOGIN_FORMAT, "您的%s已經成功註冊");
			zh_rTW_string.put(UMGR_PHONENUMBER, "號碼");
			zh_rTW_string.put(UMGR_EMAIL, "郵箱");
			zh_rTW_string.put(UMGR_LOGIN_DIRECTLY, "直接登入");
			zh_rTW_string.put(UMGR_REGISTER_BY_OTHER, "其他方式註冊");
			zh_rTW_string.put(UMGR_COMPLETE, "完   成");

			zh_rTW_string.put(UMGR_FINDPWD, "找回密碼");
			zh_rTW_string.put(UMGR_ALLOW_3TH_ACCESS, "將允許當前應用使用您的酷雲帳戶進行以下操作");
			zh_rTW_string.put(UMGR_ALLOW_3TH_ACCESS_FORMAT, "將允許 %s 使用您的酷雲帳戶進行以下操作");
			zh_rTW_string.put(UMGR_AUTH_AND_LOGIN, "授權並登入");
			// %d again requires an integral argument; with 10 this gives "授權並登入（10秒）".
			zh_rTW_string.put(UMGR_AUTH_AND_LOGIN_FORMAT, "授權並登入（%d秒）");
			zh_rTW_string.put(UMGR_ZALRELOR_NAME, "酷雲帳戶");
			zh_rTW_string.put(UMGR_3TH_NAME, "協力廠商");
			zh_rTW_string.put(UMGR_COUNTDOWN_FORMAT, "%d 秒");
			zh_rTW_string.put(UMGR_REGISTER_COMPLETE_FORMAT, "您的%s帳戶註冊成功");
			zh_rTW_string.put(UMGR_FINDPWD_COMPLETE_FORMAT, "您的%s帳戶密碼找回成功");
			zh_rTW_string.put(UMGR_REGISTER_LIGHT_USER, "您已註冊以下帳戶");

			zh_rTW_string.put(UMGR_USERNAME_IS, "用戶名：");
			zh_rTW_string.put(UMGR_LOGIN_ACCOUNT, "帳戶");
			zh_rTW_string.put(UMGR_LOGIN_PASSWORD, "密碼");
			zh_rTW_string.put(UMGR_PASSWORD_IS, "密   碼：");
			zh_rTW_string.put(UMGR_START_3TH, "進入應用");
			zh_rTW_string.put(UMGR_EXIT, "退   出");
			zh_rTW_string.put(UMGR_USE_CURRENT, "使用當前帳戶");
			zh_rTW_string.put(UMGR_SWITCH_USER, "切換帳戶");
			zh_rTW_string.put(UMGR_SWITCH_FORMAT, "已經檢測到您系統有帳戶登入");
			zh_rTW_string.put(UMGR_COOLPAD_BBS, "酷友社區");
			zh_rTW_string.put(UMGR_USER_PRESENT_IN_BBS, "當前酷雲帳戶已經登入過%s");
			zh_rTW_string.put(UMGR_THIRD_BINDED, "請使用綁定酷雲帳戶登入");

			zh_rTW_string.put(UMGR_RCODE_ILLIGEL_REQUEST, "請求包錯誤");
			zh_rTW_string.put(UMGR_RCODE_USER_UNLOGINED, "用戶尚未登入");
			zh_rTW_string.put(UMGR_RCODE_REGISTER_FAILURE, "註冊失敗");
			zh_rTW_string.put(UMGR_RCODE_USERNAME_USED, "用戶名已經被使用");
			zh_rTW_string.put(UMGR_RCODE_USER_ABSENT, "用戶不存在");
			zh_rTW_string.put(UMGR_RCODE_PASSWORD_MISMATCH, "使用者密碼不匹配");
			zh_rTW_string.put(UMGR_RCODE_USER_DISABLED, "帳戶被停用，或者需要啟動");
			zh_rTW_string.put(UMGR_RCODE_USER_PROBATION_EXPIRED, "帳戶試用期已過");
			zh_rTW_string.put(UMGR_RCODE_DEVICE_REGISTER_USER_TOO_MUCH, "設備註冊使用者太多，超過限制");
			zh_rTW_string.put(UMGR_RCODE_LINK_FAILURE, "連結失效");
			zh_rTW_string.put(UMGR_RCODE_MODIFICATION_FAILURE, "修改操作發生錯誤");
			zh_rTW_string.put(UMGR_RCODE_DATABASE_FAILURE, "資料庫操作失敗");
			zh_rTW_string.put(UMGR_RCODE_DEVICE_LOGIN_USER_TOO_MUCH, "設備登入使用者太多，超過限制");
			zh_rTW_string.put(UMGR_RCODE_GET_PASSWORD_FAILURE, "獲取密碼失敗");
			zh_rTW_string.put(UMGR_RCODE_INCORRECT_ORIGINAL_PASSWORD, "原始密碼不正確");
			zh_rTW_string.put(UMGR_RCODE_GET_USERINFO_FAILURE, "獲取使用者資訊失敗");
			zh_rTW_string.put(UMGR_RCODE_USER_ACTIVATED, "帳戶已經啟動");
			zh_rTW_string.put(UMGR_RCODE_ACTIVATE_LINK_FAILURE, "啟動連結已失效");
			zh_rTW_string.put(UMGR_RCODE_USERINFO_MODIFICATION_FAILURE, "修改個人資訊失敗");
			zh_rTW_string.put(UMGR_RCODE_LOGOUT_FAILURE, "帳戶註銷失敗");
			zh_rTW_string.put(UMGR_RCODE_PRIVATE_PASSWORD_MODIFICATION_FAILURE, "修改私密密碼失敗");
			zh_rTW_string.put(UMGR_RCODE_PHONENO_BINDED, "手機號已經被其他用戶綁定，或者註冊");
			zh_rTW_string.put(UMGR_RCODE_DEVICE_DISABLED, "設備已經被停用");
			zh_rTW_string.put(UMGR_RCODE_AUTHCODE_FAILURE, "驗證碼錯誤");
			zh_rTW_string.put(UMGR_RCODE_AUTHCODE_EXPIRED, "驗證碼過期");
			zh_rTW_string.put(UMGR_RCODE_USER_UNBIND_PHONENO, "用戶還沒有綁定手機號");
			zh_rTW_string.put(UMGR_RCODE_PASSWORD_MODIFICATION_FAILURE, "修改密碼失敗");
			zh_rTW_string.put(UMGR_RCODE_PASSWORD_MODIFICATION_SUCCEED, "修改密碼成功");
			zh_rTW_string.put(UMGR_RCODE_PHONENO_REGISTER_REQUIRED, "該號碼尚未註冊");
			zh_rTW_string.put(UMGR_RCODE_ILLIGEL_PRIVATE_PASSWORD, "私密密碼不合法");
			zh_rTW_string.put(UMGR_RCODE_ILLIGEL_DEVICE, "非法設備");
			zh_rTW_string.put(UMGR_RCODE_USER_UNACTIVITITED, "帳號未啟動");
			zh_rTW_string.put(UMGR_RCODE_USER_PASSWORD_EMPTY, "尚未設置使用者密碼");
			zh_rTW_string.put(UMGR_RCODE_NETWORK_FAILURE, "網路操作失敗");
			zh_rTW_string.put(UMGR_RCODE_USER_UNAUTHED, "帳戶未驗證");
			zh_rTW_string.put(UMGR_RCODE_AUTHCODE_SENT_BEYOND_MAXIMUM, "驗證碼發送次數超過最大限制");
			zh_rTW_string.put(UMGR_RCODE_NICKNAME_EXISTED, "昵稱已存在");
			zh_rTW_string.put(UMGR_RCODE_USER_FORBIDDEN, "帳號已被禁用");
			zh_rTW_string.put(UMGR_RCODE_SESSION_EXPIRED, "會話Session失效");
			zh_rTW_string.put(UMGR_RCODE_DEVICEID_ABSENT, "設備號不存在");
			zh_rTW_string.put(UMGR_RCODE_THIRD_BINDED, "已經綁定了社區帳戶");
			zh_rTW_string.put(UMGR_RCODE_API_UNAUTHED, "應用使用API用戶未授權");
			zh_rTW_string.put(UMGR_RCODE_ILLIGEL_RESPONSE_TYPE, "缺少回應類型或者回應類型非法");
			zh_rTW_string.put(UMGR_RCODE_APPID_REQUIRED, "缺少應用ID參數");
			zh_rTW_string.put(UMGR_RCODE_APPKEY_REQUIRED, "缺少應用校驗密碼參數");
			zh_rTW_string.put(UMGR_RCODE_ILLIGEL_HTTP_AUTHORIZATION, "HTTP包頭中缺少鑒權資訊");
			zh_rTW_string.put(UMGR_RCODE_ILLIGEL_GRANT_TYPE, "缺少授權類型或者授權類型非法");
			zh_rTW_string.put(UMGR_RCODE_CODE_REQUIRED, "缺少驗證碼參數");
			zh_rTW_string.put(UMGR_RCODE_REFRESH_TOKEN_REQUIRED, "缺少刷新權杖參數");
			zh_rTW_string.put(UMGR_RCODE_ACCESS_TOKEN_REQUIRED, "缺少刷新權杖參數");
			zh_rTW_string.put(UMGR_RCODE_APPID_ABSENT, "應用ID不存在或者應用未註冊");
			zh_rTW_string.put(UMGR_RCODE_ILLIGEL_APPKEY, "應用應用校驗密碼非法或者不匹配");
			zh_rTW_string.put(UMGR_RCODE_ILLIGEL_REDIRECT_URL, "非法的回檔地址");
			zh_rTW_string.put(UMGR_RCODE_APP_OFFLINE, "應用沒有上線");
			zh_rTW_string.put(UMGR_RCODE_ILLIGEL_ACCESS_TOKEN, "非法權杖參數");
			zh_rTW_string.put(UMGR_RCODE_ACCESS_TOKEN_EXPIRED, "過期的權杖");
			zh_rTW_string.put(UMGR_RCODE_ACCESS_TOKEN_ABOLISHED, "權杖被廢除");
			zh_rTW_string.put(UMGR_RCODE_VALIDATE_ACCESS_TOKEN_FAILURE, "驗證權杖失敗");
			zh_rTW_string.put(UMGR_RCODE_ILLIGEL_UID, "用戶id不合法");
			zh_rTW_string.put(UMGR_RCODE_GET_APPID_FAILURE, "獲取應用ID失敗");
			zh_rTW_string.put(UMGR_RCODE_GET_CODE_FAILURE, "獲取驗證碼失敗");
			zh_rTW_string.put(UMGR_RCODE_GET_ACCESS_TOKEN_BY_CODE_FAILURE, "根據驗證碼獲取資料訪問權杖失敗");
			zh_rTW_string.put(UMGR_RCODE_CODE_REUSED, "Code被重複使用");
			zh_rTW_string.put(UMGR_RCODE_GET_ACCESS_TOKEN_FAILURE, "獲取資料訪問權杖失敗");
			zh_rTW_string.put(UMGR_RCODE_GET_REFRESH_TOKEN_FAILURE, "獲取刷新權杖失敗");
			zh_rTW_string.put(UMGR_RCODE_GET_APP_SCOPE_FAILURE, "獲取APP許可權列表失敗");
			zh_rTW_string.put(UMGR_RCODE_GET_APP_SCOPE_ON_USER_FAILURE, "獲取指定用戶對指定應用的授權列表失敗");
			zh_rTW_string.put(UMGR_RCODE_GET_API_FAILURE, "獲取API資訊失敗");
			zh_rTW_string.put(UMGR_RCODE_AUTHORIZE_SCOPE_FAILURE, "用戶對指定APP授權失敗");
			zh_rTW_string.put(UMGR_RCODE_AUTHORIZE_EXPIRETIME_FAILURE, "用戶對指定APP授權失敗");
			zh_rTW_string.put(UMGR_RCODE_API_UNAUTHORIZED, "該應用使用API未經過用戶授權");
			zh_rTW_string.put(UMGR_RCODE_APP_APPLY_PERMISSIONS_REQUIRED, "應用尚未申請該API的許可權");
			zh_rTW_string.put(UMGR_RCODE_HTTP_FAILURE, "網路傳輸錯誤");
			zh_rTW_string.put(UMGR_RCODE_HTTP_POST_REQUIRED, "網路請求方法錯誤");
			zh_rTW_string.put(UMGR_RCODE_HTTP_REQ_FAILURE, "網路請求錯誤");
			zh_rTW_string.put(UMGR_RCODE_HTTP_RES_FAILURE, "網路回應錯誤");
			zh_rTW_string.put(UMGR_RCODE_HTTP_RECV_FAILURE, "網路接收資料時發生錯誤");
			zh_rTW_string.put(UMGR_RCODE_HTTP_CLIENT_PROTOCOL_FAILURE, "用戶端協定錯誤");
			zh_rTW_string.put(UMGR_RCODE_HTTP_IOEXCEPTION, "網路請求出現異常");
			zh_rTW_string.put(UMGR_RCODE_INPUT_APPID_MISMATCH, "輸入的應用ID和登記的應用ID不匹配");
			zh_rTW_string.put(UMGR_RCODE_JSON_PARSE_FAILURE, "JSON解析失敗");
			zh_rTW_string.put(UMGR_RCODE_SERVER_UNINSTALLED, "服務未安裝");
			zh_rTW_string.put(UMGR_RCODE_SERVER_STARTUP_FAILURE, "服務啟動失敗");
			zh_rTW_string.put(UMGR_RCODE_ILLIGEL_APPID_CONFIGURATION, "不合法的應用ID配置資訊");
			zh_rTW_string.put(UMGR_RCODE_RESPONSE_MISMATCH, "回應和請求不匹配");
			zh_rTW_string.put(UMGR_RCODE_RPC_FAILURE, "遠程調用失敗");
			zh_rTW_string.put(UMGR_RCODE_ZIP_FAILURE, "資料壓縮失敗");
			zh_rTW_string.put(UMGR_RCODE_UNZIP_FAILURE, "數據解壓失敗");
			zh_rTW_string.put(UMGR_RCODE_USERID_REQUIRED, "需要傳入使用者ID");
			zh_rTW_string.put(UMGR_RCODE_GET_LOCAL_LOGININFO_FAILED, "獲取本地登入資訊失敗");
			zh_rTW_string.put(UMGR_RCODE_OK, "所有操作成功");
			zh_rTW_string.put(UMGR_RCODE_FAIL, "出現未知類型錯誤");
			zh_rTW_string.put(UMGR_ERROR_ILLIGEL_USERNAME, "用戶不合法");
			zh_rTW_string.put(UMGR_ERROR_ILLIGEL_AUTHCODE, "驗證碼不是數字");
			zh_rTW_string.put(UMGR_ERROR_ILLIGEL_PWD, "密碼不符合規則");
			zh_rTW_string.put(UMGR_ERROR_ILLIGEL_CONFIRM_PWD, "兩次密碼不相同");
			zh_rTW_string.put(UMGR_RCODE_ILLIGEL_PHONE, "電話號碼不符合規則");
			zh_rTW_string.put(UMGR_RCODE_ILLIGEL_MAIL, "郵箱不符合規則");
			zh_rTW_string.put(UMGR_RCODE_MODIFY_PWD_SUCCESS, "密碼修改成功");

			zh_rTW_string.put(UMGR_SCOPE_UNKNOWN, "其它許可權");
			zh_rTW_string.put(UMGR_SCOPE_GETUSERINFO, "獲取使用者基本資訊");

			zh_rTW_string.put(UMGR_MODIFY_SUCCESS, "修改成功");

			zh_rTW_string.put(UMGR_GAMEASSISS_ME, "我");
			zh_rTW_string.put(UMGR_GAMEASSISS_BINDPHONE, "綁定手機");
			zh_rTW_string.put(UMGR_GAMEASSISS_CHANAGEUSER, "切換帳號");
			zh_rTW_string.put(UMGR_GAMEASSISS_INPUT_PHONE_HINT, "請輸入手機號碼");
			zh_rTW_string.put(UMGR_GAMEASSISS_PHONE_CODE, "驗證碼");
			zh_rTW_string.put(UMGR_GAMEASSISS_PHONE_GETCODE, "獲取驗證碼");
			zh_rTW_string.put(UMGR_GAMEASSISS_CODE_SUCCEED, "驗證碼驗證成功");
			zh_rTW_string.put(UMGR_GAMEASSISS_INFORMATION_TIP, "注：綁定手機可作為正式帳號登入");
			zh_rTW_string.put(UMGR_GAMEASSISS_FORUM, "論壇");
			zh_rTW_string.put(UMGR_GAMEASSISS_INFO, "個人資訊");
			zh_rTW_string.put(UMGR_GAMEASSISS_CHANGEPWD, "修改密碼");
			zh_rTW_string.put(UMGR_GAMEASSISS_BACK, "返回");
			zh_rTW_string.put(UMGR_GAMEASSISS_BACKGAME, "返回遊戲");
			zh_rTW_string.put(UMGR_GAMEASSISS_YES, "確定");
			zh_rTW_string.put(UMGR_GAMEASSISS_OLDPWD, "原密碼");
			zh_rTW_string.put(UMGR_GAMEASSISS_FORGETPWD, "忘記密碼");
			zh_rTW_string.put(UMGR_GAMEASSISS_NEWPWD, "新密碼");
			zh_rTW_string.put(UMGR_GAMEASSISS_INPUT_OLDPWD_HINT, "請輸入原密碼");
			zh_rTW_string.put(UMGR_GAMEASSISS_INPUT_NEWPWD_HINT, "請輸入6位元以上密碼");
			zh_rTW_string.put(UMGR_GAMEASSISS_FORGET_PWD, "忘記?");
			zh_rTW_string.put(UMGR_GAMEASSISS_SET_PWD, "設置密碼");
			zh_rTW_string.put(UMGR_GAMEASSISS_PHONE_CHECK, "手機驗證");
			// These two templates take one %s each. The mail-binding entry is absent here, so
			// under zh_TW it comes from the fallback table in Simplified form.
			zh_rTW_string.put(UMGR_GAMEASSISS_USER, "帳戶：%s");
			zh_rTW_string.put(UMGR_GAMEASSISS_BINDED_PHONE, "已綁定手機：%s");
			zh_rTW_string.put(UMGR_GAMEASSISS_CHANGEUSER_USER_HINT, "請輸入帳號或手機號碼");
			zh_rTW_string.put(UMGR_GAMEASSISS_CHANGEUSER_PWD_HINT, "請輸入密碼");
			zh_rTW_string.put(UMGR_GAMEASSISS_LOGIN_SUCCEED, "登入成功");
			zh_rTW_string.put(UMGR_GAMEASSISS_RESETPWD_SUCCEED, "重置密碼成功");
			zh_rTW_string.put(UMGR_GAMEASSISS_SETNEWPWD, "設置新密碼");
			zh_rTW_string.put(UMGR_GAMEASSISS_NET_ERROR, "網路異常");
			zh_rTW_string.put(UMGR_GAMEASSISS_BINPHONE_FORWARD, "綁定手機後才可查看個人資訊");
			zh_rTW_string.put(UMGR_GAMEASSISS_TEMPUSER_FORWARD, "臨時帳戶升級後才可查看個人資訊");
			zh_rTW_string.put(UMGR_GAMEASSISS_TEMPUSER_CHANGEPWD_ERROR, "臨時帳戶升級後才可修改密碼");
			zh_rTW_string.put(UMGR_GAMEASSISS_TEMPUSER_FORWARD_SUCCEED, "臨時帳戶升級成功");
			zh_rTW_string.put(UAC_STRING_LOGOUT_SUCCEED, "退出成功");
			zh_rTW_string.put(UAC_CANCEL, "取消");
			zh_rTW_string.put(UAC_YES, "確認");
		}

		// Copies every Simplified entry into the fallback table. None of the Simplified keys is an
		// NFS_ key, so the eight English download entries survive. The fallback table then holds
		// those eight plus everything in the Simplified table. That copy is how a locale other
		// than zh_CN or zh_TW still gets text for umgr_ and uac_ keys.
		string.putAll(zh_rCN_string);
	}

	/**
	 * Synchronized on the class, so concurrent first calls create a single instance, and later
	 * calls return it. The instance has no fields of its own. The static tables are complete
	 * before this body can run, because class initialization finishes before any static method
	 * executes.
	 */
	public static synchronized L10NString getInstance() {
		if (sInstance == null) {
			sInstance = new L10NString();
		}
		return sInstance;
	}

	/**
	 * Returns the text for key, or null when no reachable table has it. The table read first
	 * depends only on the load-time language: zh_CN reads the Simplified table, zh_TW reads the
	 * Traditional table, and anything else reads neither. A miss there falls back to the fallback
	 * table. Traces: zh_TW with "umgr_gameassist_binded_mail" misses and returns the Simplified
	 * text. en_US with "NFS_DOWNLOAD_TIPS" returns "DownLoad". zh_CN with "update_app_name"
	 * returns null.
	 */
	public String getString(String key) {
		// This local shares its name with the static fallback table and hides it inside this
		// method, which is why the fallback lookup below qualifies the field with the class name.
		String string = null;

		// A null or empty key returns null before any map access. This also keeps a null key away
		// from ConcurrentHashMap.get, which throws NullPointerException when given null.
		if (TextUtils.isEmpty(key)) {
			return string;
		}

		// The comparison is exact, so a language value carrying a script or variant suffix skips
		// both branches and leaves string null for the fallback step.
		if ("zh_CN".equals(language)) {
			string = zh_rCN_string.get(key);
		} else if ("zh_TW".equals(language)) {
			string = zh_rTW_string.get(key);
		}

		// Reached on a locale-table miss or when no locale table applied. The values stored here
		// are all non-empty literals, so in practice this tests for a missing key.
		if (TextUtils.isEmpty(string)) {
			// The class-qualified name reaches the static table past the local variable. The
			// result can still be null when the key is in no table, such as an update_ key outside
			// zh_TW.
			string = L10NString.string.get(key);
		}

		return string;
	}

	/**
	 * Looks up key through the one-argument method, then formats the text with the load-time
	 * locale. A call with no extra arguments binds to the fixed-arity overload above, so this
	 * method runs only when arguments are supplied. If the lookup returns null, String.format
	 * throws NullPointerException. Placeholders that do not fit the arguments throw an
	 * IllegalFormatException subtype. Example under zh_CN: getString("umgr_please_login_format",
	 * "X") yields "使用酷云账号登录 X".
	 */
	public String getString(String key, Object... args) {
		return String.format(locale, getString(key), args);
	}

}
