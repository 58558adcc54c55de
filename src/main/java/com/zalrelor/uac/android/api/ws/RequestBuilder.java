/*
 * Turns each account operation into a Requester. The builder keeps the device id and model set on
 * it and passes them, with the caller's arguments, to ProtocolBuilder, which returns the request
 * string. A Requester sends that string by HTTP POST: the two execute variants without a byte
 * argument gzip and Base64-encode it first. It stores the transport code, and the decoded reply
 * text from the listener callback. Callers then read results through isOK, getRcode and the typed
 * getters, which cut a value out of the reply text by searching for its opening and closing tags.
 */
package com.zalrelor.uac.android.api.ws;

import com.zalrelor.uac.android.common.util.Base64;
import com.zalrelor.uac.android.common.util.LOG;
import com.zalrelor.uac.android.common.util.ZipUtils;
import com.zalrelor.uac.android.common.ws.HTTPTransporter;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class RequestBuilder {

    private static final String TAG = "RequestBuilder";
    
    /**
     * Both device fields start null and are read when a build method runs, so set them before
     * building; a Requester made earlier keeps the values that were current when its string was
     * built.
     */
    private String deviceId = null;
    private String deviceModel = null;
    
    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    /**
     * Returns a fresh builder with no device data; nothing is shared between instances.
     */
    public static RequestBuilder createInstance() {
        return new RequestBuilder();
    }

    /**
     * Every build method follows this pattern: pass its arguments plus the current device fields
     * to ProtocolBuilder and wrap the string in a new Requester, which sends nothing until execute
     * is called.
     */
    public Requester buildLoginRequest(String password, String loginName, String uacAppName) {
        String request = ProtocolBuilder.buildLoginRequest(password, loginName, uacAppName, deviceId, deviceModel);
        return new Requester(request);
    }

    public Requester buildLoginThirdRequest(String password, String loginName, String uacAppName) {
        String request = ProtocolBuilder.buildLoginThirdRequest(password, loginName, uacAppName, deviceId, deviceModel);
        return new Requester(request);
    }

    public Requester buildBindThirdRequest(String password, String loginName, String uacAppName) {
        String request = ProtocolBuilder.buildBindThirdRequest(password, loginName, uacAppName, deviceId, deviceModel);
        return new Requester(request);
    }

    public Requester buildCheckUserBindedRequest(String loginName) {
        String request = ProtocolBuilder.buildCheckUserBindedRequest(loginName, deviceId, deviceModel);
        return new Requester(request);
    }

    public Requester buildLogoutRequest(String uid, String token) {
        String request = ProtocolBuilder.buildLogoutRequest(uid, token, deviceId, deviceModel);
        return new Requester(request);
    }

    public Requester buildGetAppInfoRequest(String uacAppName) {
        String request = ProtocolBuilder.buildGetAppInfoRequest(uacAppName, deviceId, deviceModel);
        return new Requester(request);
    }

    public Requester buildGetUserInfoRequest(String uid) {
        String request = ProtocolBuilder.buildGetUserInfoRequest(uid, deviceId, deviceModel);
        return new Requester(request);
    }

    public Requester buildChangePasswordRequest(String uid, String token, String oldPassword, String newPassword) {
        String request = ProtocolBuilder.buildChangePasswordRequest(uid, token, oldPassword, newPassword, deviceId, deviceModel);
        return new Requester(request);
    }

    /**
     * infoType goes to ProtocolBuilder after the device fields, unlike the other arguments.
     */
    public Requester buildChangeUserInfoRequest(String uid, String token, String appId, int infoType) {
        String request = ProtocolBuilder.buildChangeUserInfoRequest(uid, token, appId, deviceId, deviceModel, infoType);
        return new Requester(request);
    }

    public Requester buildCheckAuthRequest(String uid, String token, String uacAppName) {
        String request = ProtocolBuilder.buildCheckAuthRequest(uid, token, uacAppName, deviceId, deviceModel);
        return new Requester(request);
    }

    public Requester buildRequestTokenRequest(String loginName, String redirectUri, String state, String scope,
            String uacAppName) {
        String request = ProtocolBuilder.buildRequestTokenRequest(loginName, redirectUri, state, scope, uacAppName,
                deviceId, deviceModel);
        return new Requester(request);
    }

    public Requester buildRequestTokenDirectlyRequest(String loginName, String redirectUri, String state, String scope,
            String uacAppName) {
        String request = ProtocolBuilder.buildRequestTokenDirectlyRequest(loginName, redirectUri, state, scope,
                uacAppName, deviceId, deviceModel);
        return new Requester(request);
    }

    public Requester buildAccessTokenRequest(String code, String redirectUri, String state, String secret,
            String uacAppName, String extra) {
        String request = ProtocolBuilder.buildAccessTokenRequest(code, redirectUri, state, secret, uacAppName, extra,
                deviceId, deviceModel);
        return new Requester(request);
    }

    public Requester buildRefreshTokenRequest(String token, String secret, String uacAppName) {
        String request = ProtocolBuilder.buildRefreshTokenRequest(token, secret, uacAppName, deviceId, deviceModel);
        return new Requester(request);
    }

    public Requester buildValidateTokenRequest(String secret, String access_token, String uacAppName) {
        String request = ProtocolBuilder.buildValidateTokenRequest(secret, access_token, uacAppName, deviceId,
                deviceModel);
        return new Requester(request);
    }

    public Requester buildGetOpenIdRequest(String uid) {
        String request = ProtocolBuilder.buildGetOpenIdRequest(uid, deviceId, deviceModel);
        return new Requester(request);
    }

	public Requester buildRequestAuthCodeRequest(String phoneno, String appId) {
		String request = ProtocolBuilder.buildRequestAuthCodeRequest(phoneno, appId, deviceId, deviceModel);
		return new Requester(request);
	}

	public Requester buildFindPwdAuthCodeRequest(String phoneno) {
		String request = ProtocolBuilder.buildFindPwdAuthCodeRequest(phoneno, deviceId, deviceModel);
		return new Requester(request);
	}

	public Requester buildValidateAuthCodeRequest(String phoneno, String authcode) {
		String request = ProtocolBuilder.buildValidateAuthCodeRequest(phoneno, authcode, deviceId, deviceModel);
		return new Requester(request);
	}

	public Requester buildLightRegisterRequest(String uacAppName) {
		String request = ProtocolBuilder.buildLightRegisterRequest(uacAppName, deviceId, deviceModel);
		return new Requester(request);
	}

	public Requester buildRegisterRequest(String account, String password, String uacAppName) {
		String request = ProtocolBuilder.buildRegisterRequest(account, password, uacAppName, deviceId, deviceModel);
		return new Requester(request);
	}

	public Requester buildBindPhoneNoRequestAuthCodeRequest(String uid, String token,
			String phoneno,  String uacAppName) {
		String request = ProtocolBuilder.buildBindPhoneNoRequestAuthCodeRequest(uid, token, phoneno, 
				uacAppName, deviceId, deviceModel);
		return new Requester(request);
	}

	public Requester buildBindPhoneNoValidateAuthCodeRequest(String uid, String token,
			String phoneno, String authcode, String uacAppName) {
		String request = ProtocolBuilder.buildBindPhoneNoValidateAuthCodeRequest(uid, token, phoneno, authcode, 
				uacAppName, deviceId, deviceModel);
		return new Requester(request);
	}
	
	public Requester buildBindPhoneNoRequest(String uid, String token,
			String phoneno, String authcode, String uacAppName) {
		String request = ProtocolBuilder.buildBindPhoneNoRequest(uid, token, phoneno, authcode, 
				uacAppName, deviceId, deviceModel);
		return new Requester(request);
	}

	public Requester buildBindEmailRequest(String uid, String token,
			String email, boolean isBind, String uacAppName) {
		String request = ProtocolBuilder.buildBindEmailRequest(uid, token, email, isBind,
				uacAppName, deviceId, deviceModel);
		return new Requester(request);
	}

	public Requester buildResetPwdRequest(String uid, String token, String newpwd) {
		String request = ProtocolBuilder.buildResetPwdRequest(uid, token, newpwd, deviceId, deviceModel);
		return new Requester(request);
	}

	public Requester buildModifyPhotoRequest(String uid, String token, String filedata) {
		String request = ProtocolBuilder.buildModifyPhotoRequest(uid, token, filedata, deviceId, deviceModel);
		return new Requester(request);
	}

    /**
     * Holds one request string and, after an execute call, the transport code and reply; the
     * fields are overwritten on each call, so reusing a Requester replaces its earlier result.
     */
    public static class Requester {
        private String request = null;
        /**
         * 0 means no failure so far; execute sets it to the code the transport reports, or to a
         * local code when the body can't be built or post returns false.
         */
        private int rcode = 0;
        /**
         * Stays null until a callback with code 0 arrives and its bytes decode without error.
         */
        private String response = null;

        public Requester(String request) {
            super();
            this.request = request;
        }

        /**
         * Sends the given bytes as they are, ignoring the stored request string, and reads the
         * reply as plain UTF-8 text rather than Base64 gzip.
         */
        public void execute(String url, byte[] fill) {
            HTTPTransporter transporter = HTTPTransporter.createTransporter();
            Map<String, String> headers = new HashMap<String, String>();
            // The same three headers go out with every execute variant; the body is always
            // declared as raw octets.
            headers.put("Accept-Encoding", "gzip");
            headers.put("Content-Type", "application/octet-stream");
            headers.put("Charset", "UTF-8");
            byte[] body = fill;
            if (body == null) {
                LOG.e(TAG, "fill is null");
                // encode error
                rcode = 3004;
            } else if (!transporter.post(url, headers, body, new HTTPTransporter.OnRequestListener() {
                @Override
                public void onRequest(int rcode, byte[] response) {
                    Requester.this.rcode = rcode;
                    // On a nonzero code the reply bytes are not read, so response keeps whatever
                    // value it had.
                    if (Requester.this.rcode != 0)
                        return;
                    try {
                        // If this conversion throws, response stays unchanged even though rcode is
                        // already 0.
                        Requester.this.response = new String(response, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        LOG.e(TAG, "byte to string error!" + e.getMessage());
                    }
                }
            })) {
                // post error
                rcode = 3000;
            }
        }
        /**
         * Sends the stored request, compressed and encoded, to a fixed endpoint; execute(String)
         * does the same to a URL the caller chooses.
         */
        public void execute() {
            HTTPTransporter transporter = HTTPTransporter.createTransporter();
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Accept-Encoding", "gzip");
            headers.put("Content-Type", "application/octet-stream");
            headers.put("Charset", "UTF-8");
            // A null body comes from zipEncode catching an exception, for example when the request
            // string is null.
            byte[] body = zipEncode(request);
            if (body == null) {
                LOG.e(TAG, "zip and encode failed");
                // encode error
                rcode = 3004;
            } else if (!transporter.post("https://usermgr.example/UserManage/usermgrnewprofilter/", headers, body,
                    new HTTPTransporter.OnRequestListener() {
                @Override
                public void onRequest(int rcode, byte[] response) {
                    // The listener's rcode parameter shadows the field, so the field is reached
                    // through Requester.this.
                    Requester.this.rcode = rcode;
                    if (Requester.this.rcode != 0)
                        return;
                    // decodeUnzip returns null for a malformed reply, so a transport success can
                    // still leave response null, which isOK treats as failure.
                    Requester.this.response = Requester.this.decodeUnzip(response);
                }
            })) {
                // post error
                rcode = 3000;
            }
        }

        public void execute(String url) {
            HTTPTransporter transporter = HTTPTransporter.createTransporter();
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Accept-Encoding", "gzip");
            headers.put("Content-Type", "application/octet-stream");
            headers.put("Charset", "UTF-8");
            byte[] body = zipEncode(request);
            if (body == null) {
                LOG.e(TAG, "zip and encode failed");
                // encode error
                rcode = 3004;
            } else if (!transporter.post(url, headers, body, new HTTPTransporter.OnRequestListener() {
                @Override
                public void onRequest(int rcode, byte[] response) {
                    Requester.this.rcode = rcode;
                    if (Requester.this.rcode != 0)
                        return;
                    Requester.this.response = Requester.this.decodeUnzip(response);
                }
            })) {
                // post error
                rcode = 3000;
            }
        }

        /**
         * All three must hold: no transport or local error, a decoded reply, and a RtnCode that
         * parses to 0 or is absent. Absent works because getInt falls back to 0. With rcode 0, a
         * reply holding <RtnCode>0</RtnCode> gives true and <RtnCode>12</RtnCode> gives false.
         */
        public boolean isOK() {
            return rcode == 0 && response != null && getInt("RtnCode", 0) == 0;
        }

        public int getRcode() {
            // Prefers the transport or local code; only when that is 0 does it fall back to the
            // server's RtnCode, taken as 0 when missing or not an integer.
            return rcode != 0 ? rcode : getInt("RtnCode", 0);
        }

        /**
         * Any parse failure is logged and yields defVal. This includes a missing key, where
         * getString returns null. For example, <Count> 5</Count> fails on the leading space and
         * returns defVal.
         */
        public int getInt(String key, int defVal) {
            String value = getString(key);
            try {
                return Integer.valueOf(value);
            } catch (Exception e) {
                LOG.e(TAG, "[key:" + key + "][value:" + value + "] get int failed(Exception)", e);
            }
            return defVal;
        }

        /**
         * Same rules as getInt, parsed as a long.
         */
        public long getLong(String key, long defVal) {
            String value = getString(key);
            try {
                return Long.valueOf(value);
            } catch (Exception e) {
                LOG.e(TAG, "[key:" + key + "][value:" + value + "] get long failed(Exception)", e);
            }
            return defVal;
        }

        public String getResponse() {
            return response;
        }

        /**
         * Takes the raw text between the first opening tag for key and the first closing tag
         * anywhere in the reply; no XML parsing or entity decoding is done. For response
         * "<Uid>42</Uid>" and key "Uid", s is 0 + 5 = 5 after skipping "<Uid>", e is 7 and the
         * result is "42".
         */
        public String getString(String key) {
            int s, e;
            String value = null;
            // deal with CDATA
            String start = "<" + key + ">";
            String end = "</" + key + ">";
            String startCDATA = "<" + key + "><![CDATA[";
            String endCDATA = "]]></" + key + ">";
            // The CDATA form is tested first because the plain start tag is a prefix of it;
            // testing the plain tag first would return the value still wrapped in its CDATA
            // markers.
            if ((s = response.indexOf(startCDATA)) >= 0) {
                s += startCDATA.length();
                e = response.indexOf(endCDATA);
                value = response.substring(s, e);
            } else if ((s = response.indexOf(start)) >= 0) {
                s += start.length();
                e = response.indexOf(end);
                value = response.substring(s, e);
            }
            return value;
        }

        /**
         * Order is UTF-8 bytes, then gzip, then Base64; decodeUnzip reverses it. Any exception is
         * logged and becomes null, which the execute methods turn into the encode-error code.
         */
        private byte[] zipEncode(String value) {
            try {
                return Base64.encodeBase64(ZipUtils.gz(value.getBytes("UTF-8")));
            } catch (UnsupportedEncodingException e) {
                LOG.e(TAG, "gzip and encode failed(UnsupportedEncodingException)", e);
            } catch (Exception e) {
                LOG.e(TAG, "gzip and encode failed(Exception)", e);
            }
            return null;
        }

        /**
         * Base64-decodes, gunzips, then reads UTF-8; failure returns null instead of throwing
         * inside the listener.
         */
        private String decodeUnzip(byte[] value) {
            try {
                return new String(ZipUtils.ungz(Base64.decodeBase64(value)), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                LOG.e(TAG, "[value:" + value + "] decode and ungzip failed(UnsupportedEncodingException)", e);
            } catch (Exception e) {
                LOG.e(TAG, "[value:" + value + "] decode and ungzip failed(Exception)", e);
            }
            return null;
        }
    }
}
