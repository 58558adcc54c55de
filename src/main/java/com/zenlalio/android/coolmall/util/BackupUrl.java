package com.zenlalio.android.coolmall.util;

import android.content.Context;
import android.text.TextUtils;

import com.zenlalio.android.coolmall.data.CPreferenceManager;
import com.zenlalio.android.coolmall.log.LOG;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Backup mechanism of url.
 * Decides whether to send a backup url request
 * or an IP address url request.
 */
public class BackupUrl {

    /**
     * Levels are tried in order HOST, BACK, IP; nextUrl advances one step and wraps from IP back
     * to HOST.
     */
    enum LEVLE {
        HOST, BACK, IP
    };

    private static final String TAG = "BackupUrl";
    private Context mContext;
    private String mUrl;

    private LEVLE mCurrentLevel;
    private String mRoot;
    /**
     * Static, so every constructor call with a non-null context overwrites these for all
     * instances.
     */
    private static String HOST_URL;
    private static String BACK_URL;

    private static Map<Integer, String> IP_URL = null;
    private static List<String> EXCEPTION = null;

    // Initialization of some fixed variable
    static {
        IP_URL = new HashMap<Integer, String>();
        // Keys are the hashCode of a root as getUrlRoot returns it, with no trailing slash.
        IP_URL.put(new String("http://api.host.example").hashCode(), "http://203.0.113.10");
        // Urls whose root is listed here always keep their original url, and isLast reports true
        // for them.
        EXCEPTION = new ArrayList<String>();
    }

    /**
     * Switch url root to ip address url.
     * @param url Url need be process.
     * @param urlIp Key is hash of url root and value is ip address url
     * @return Ip address url string
     */
    public static String getIPUrl(String url, Map<Integer, String> urlIp) {
        String nUrl = url;
        String root = getUrlRoot(url);
        // With no root found, or no entry for it, the url is returned unchanged.
        if (!TextUtils.isEmpty(root) && urlIp != null && urlIp.containsKey(root.hashCode())) {
            // Replaces every occurrence of the root in the url, not only the leading one.
            nUrl = url.replace(root, urlIp.get(root.hashCode()));
        }
        LOG.i(TAG, "id url = " + nUrl);
        return nUrl;
    }

    /**
     * BackupUrl constructor.
     * @param context Context used to read the host and backup url preferences
     * @param url Url need to convert to back url or ip address url
     */
    public BackupUrl(Context context, String url) {
        mContext = context;
        mUrl = url;
        mCurrentLevel = LEVLE.HOST;
        mRoot = getUrlRoot(url);

        if (mContext != null) {
            HOST_URL = CPreferenceManager.getInstance(mContext).getPreference(
                    CPreferenceManager.Enum_CPushPreference.HOST_URL);
            BACK_URL = CPreferenceManager.getInstance(mContext).getPreference(
                    CPreferenceManager.Enum_CPushPreference.BACKUP_URL);

            LOG.i(TAG, "BackupUrl init HOST_URL = " + HOST_URL);
            LOG.i(TAG, "BackupUrl init HOST_URL = " + BACK_URL);
        }
    }

    /**
     * Get url need request.
     * @return If is the first level url,
     *  return the original url. If is the second level url, return the back url.
     *  If is the last level url, return the ip address url.
     */
    public String getUrl() {
        if (isException()) {
            return mUrl;
        } else if (mCurrentLevel == LEVLE.BACK) {
            return getBackUrl();
        } else if (mCurrentLevel == LEVLE.IP) {
            return getIPUrl();
        } else {
            return mUrl;
        }
    }

    /**
     * Get root path of url.
     * For example, url is http://www.google.com/123/321, return is http://www.google.com.
     * @param url Wait to process url
     * @return Root of url
     */
    public static String getUrlRoot(String url) {
        String root = "";
        Pattern pattern = Pattern.compile("(http://|https://){1}[0-9a-zA-Z.\\-]+(:[0-9]+)?(?=[/?#]|$)");
        Matcher mathcer = pattern.matcher(url);
        if (mathcer.find()) {
            root = mathcer.group();
        }
        return root;
    }

    /**
     * Get back url, which current url used.
     * @return If is exception url, return origin url, else return back url.
     */
    public String getBackUrl() {
        return isException() ? mUrl : getBackUrl(mUrl);
    }

    /**
     * Get ip address url.
     * @return If is exception url, return origin url, else return ip address url.
     */
    public String getIPUrl() {
        return isException() ? mUrl : getIPUrl(mUrl, IP_URL);
    }

    /**
     * Switch url to back url by replacing the host url with the backup url.
     * @param url Url need return back url
     * @return Back url after process
     */
    public static String getBackUrl(String url) {
        // Requires HOST_URL and BACK_URL to be set by a constructor with a non-null context;
        // String.replace throws NullPointerException on null.
        return url.replace(HOST_URL, BACK_URL);
    }

    /**
     * Get next level url.
     * @param urlIp Key is root of url and value is ip address or other backup url
     * @param except Exception root addresses
     * @return If root in except string, just return origin url, else return
     * backup url.
     */
    public String nextUrl(Map<Integer, String> urlIp, List<String> except) {
        // For an excepted root, the original url is returned and the level does not advance.
        String nUrl = mUrl;
        if (except != null && except.contains(mRoot)) {
        } else {
            if (mCurrentLevel == LEVLE.HOST) {
                nUrl = getBackUrl(mUrl);
                mCurrentLevel = LEVLE.BACK;
            } else if (mCurrentLevel == LEVLE.BACK) {
                nUrl = getIPUrl(mUrl, urlIp);
                mCurrentLevel = LEVLE.IP;
            } else {
                // After the IP level this call still returns the original url while wrapping back
                // to HOST.
                mCurrentLevel = LEVLE.HOST;
            }
        }

        return nUrl;
    }

    /**
     * Get next level url.
     * @return If root in except string, just return origin url, else return
     * backup url.
     */
    public String nextUrl() {
        return nextUrl(IP_URL, EXCEPTION);
    }

    /**
     * Reset current url level to origin url level.
     */
    public void reset() {
        mCurrentLevel = LEVLE.HOST;
    }

    private boolean isException() {
        return EXCEPTION != null && EXCEPTION.contains(mRoot);
    }

    /**
     * Judge current url level is the last level or not.
     * @return If is the last level, return true, else return false
     */
    public boolean isLast() {
        // Callers can stop on this before a further nextUrl wraps the level back to HOST.
        return isException() || mCurrentLevel == LEVLE.IP;
    }
}
