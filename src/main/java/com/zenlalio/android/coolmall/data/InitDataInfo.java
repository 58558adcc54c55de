/*
 * Holds app-wide startup configuration from the server: bottom-menu tabs, several service URLs,
 * and the host, backup and statistics addresses kept in CPreferenceManager. init starts a
 * background thread that fetches the response, or falls back to the cached one, and parses it with
 * parserInitData. That same thread then notifies every registered OnInitdataListener. The listener
 * list is guarded by lock and copied before notifying, so registering or unregistering during a
 * callback does not disturb the loop. getInstance hands out one shared object, though the public
 * constructor also allows separate ones.
 */
package com.zenlalio.android.coolmall.data;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zenlalio.android.coolmall.exception.CoolMallException;
import com.zenlalio.android.coolmall.log.LOG;
import com.zenlalio.android.coolmall.mode.TabItemInfoBean;
import com.zenlalio.android.coolmall.util.NetUtil;
import com.zenlalio.android.coolmall.util.Util;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 请求服务端下发的初始数据
 * 
 */
public class InitDataInfo {
    
	public static final String TAG = "InitDataInfo";
	/**
	 * Created lazily by getInstance.
	 */
	private static InitDataInfo instance;
    /**
     * Tabs from "bottommenu", in response order; read by position through getItaItemInfoBean.
     */
    private List<TabItemInfoBean> mTabItemInfos = new ArrayList<TabItemInfoBean>();
    private Context mContext;
    private String mIndexUrl;
    private String mTeamBuyingUrl;
    private String mCategoryUrl;
    private String mMyUrl;
    private String mGoodsToPayUrl;
    /**
     * The URL fields from here on are filled from the top-level keys "search", "searchword",
     * "getfavorites", "addgood", "cancelgood" and "getlist".
     */
    private String mSearchUrl;
    private String mAutoSearchWordUrl;
    private String isHasCollectUrl;
    private String addCollectUrl;
    private String cancelCollectUrl;
    private String getCollectListUrl;
    
    /**
     * Guards mInitDataCallBacks during registration, unregistration and the snapshot taken before
     * notifying.
     */
    private Object lock = new Object();
    private List<OnInitdataListener> mInitDataCallBacks;
    /**
     * onInitEnd runs after every request, whether or not anything was parsed, and on the thread
     * started by init rather than the main thread.
     */
    public static interface OnInitdataListener{
        public void onInitEnd();
    }
    
	/**
	 * Only the first context passed is kept; later calls return the same object and ignore their
	 * argument.
	 */
	public static InitDataInfo getInstance(Context context){
	    if(instance == null){
	        instance = new InitDataInfo(context);
	    }
	    
	    return instance;
	}
	
	public InitDataInfo(Context context){
	    mContext = context;
	    mInitDataCallBacks = new ArrayList<OnInitdataListener>();
    }
	
	 /**
	  * Each call starts a new thread and a new request.
	  */
	 public void init() {
	     new Thread(new Runnable() {
            @Override
            public void run() {
                requestInitData("http://api.example/klg/klgservlet?app=init&method=init&ver=3.0");
            }
	     }).start();
	}
	
	/**
	 * The steps run in this order: fetch, cache a non-empty reply, fall back to the cache, parse,
	 * then notify. A listener registered after the snapshot is taken is not called for this run.
	 */
	private void requestInitData(String url){
	    String resultString = null;
        boolean isNetworkConnect = Util.isNetworkConnected(mContext);
        if(isNetworkConnect){
            try {
                InputStream inputStream = NetUtil.getStreamFromUrl(mContext, url);
                resultString = NetUtil.convertStreamToString(inputStream);
                // Only a non-empty reply overwrites the cached copy.
                if(!TextUtils.isEmpty(resultString)){
                    CPreferenceManager.getInstance(mContext.getApplicationContext()).setPreference(CPreferenceManager.Enum_CPushPreference.INIT_DATA_INFO, resultString);
                }
            } catch (CoolMallException e) {
                e.printStackTrace();
            }
        }else{
            // Offline, it logs and falls through to the cached copy.
            LOG.i(TAG, "init faled exception reson network not enable");
        }
        
        // After a failed fetch or while offline, resultString is null here, so the last stored
        // response is parsed instead.
        if(resultString == null || TextUtils.isEmpty(resultString)){
            resultString = CPreferenceManager.getInstance(mContext.getApplicationContext()).getPreference(CPreferenceManager.Enum_CPushPreference.INIT_DATA_INFO);
        }
        
        parserInitData(resultString);
        List<OnInitdataListener> callBackList;
        synchronized (lock) {
            // The copy lets callbacks run outside the lock, so a listener that unregisters itself
            // inside onInitEnd does not modify the list being iterated.
            callBackList = mInitDataCallBacks != null ? new ArrayList<OnInitdataListener>(mInitDataCallBacks) : null;
        }
        if(callBackList != null && callBackList.size() > 0){
            for(OnInitdataListener callBacks:callBackList){
                callBacks.onInitEnd();
            }
        }
	}
	
	/**
     *  --------类型-------
     *  bottommenu
     *  search
     *  addgood
     *  cancelgood
     *  getlist
     *  getfavorites
     *  searchword
     *  domain 0(main) 1(candidata)
     */
	private void parserInitData(String jsonData){
	    // Null or empty input leaves all fields and stored URLs unchanged.
	    if(jsonData == null || TextUtils.isEmpty(jsonData)){
	        Log.i(TAG,"parserInitData exception JsonData is null");
	        return;
	    }
	    
	    try {
	        JSONObject data = new JSONObject(jsonData);
            if(data != null){
                // Android's getString coerces a numeric 200 to "200". A missing "status" throws
                // and is caught below.
                String status = data.getString("status");
                if(status.equals("200")){
                    if(data.has("bottommenu")&&!data.isNull("bottommenu")){
                        // If "bottommenu" is not an array, this throws before the clear below, so
                        // the earlier tabs remain.
                        JSONArray tabItems = data.getJSONArray("bottommenu");
                        // a later answer replaces the tabs of an earlier one
                        mTabItemInfos.clear();
                        if(tabItems != null && tabItems.length() > 0){
                            for(int i = 0; i < tabItems.length(); ++i){
                               // Each tab entry must be a JSON object; missing or null keys leave
                               // the bean's defaults.
                               JSONObject tabItem  = (JSONObject) tabItems.get(i);
                               TabItemInfoBean tabItemInfoBean = new TabItemInfoBean();
                               
                               if(tabItem.has("normal_image_url")&&!tabItem.isNull("normal_image_url")){
                                   tabItemInfoBean.tabImageNormalUrl = tabItem.getString("normal_image_url");
                               }
                               
                               if(tabItem.has("normal_image_url")&&!tabItem.isNull("normal_image_url")){
                                   tabItemInfoBean.tabImageNormalUrl = tabItem.getString("normal_image_url");
                               }
                               
                               // "light_image_url" supplies the highlighted icon, and
                               // "normal_image_url" the normal one.
                               if(tabItem.has("light_image_url")&&!tabItem.isNull("light_image_url")){
                                   tabItemInfoBean.tabImageHighLightUrl = tabItem.getString("light_image_url");
                               }
                               
                               if(tabItem.has("identity")&&!tabItem.isNull("identity")){
                                   tabItemInfoBean.identity = tabItem.getString("identity");
                               }
                               
                               if(tabItem.has("title")&&!tabItem.isNull("title")){
                                   tabItemInfoBean.title = tabItem.getString("title");
                               }
                               if(tabItem.has("url")&&!tabItem.isNull("url")){
                                   // The JSON "url" goes into channelUrl.
                                   tabItemInfoBean.channelUrl = tabItem.getString("url");
                               }
                               mTabItemInfos.add(tabItemInfoBean);
                            }
                        }
                    }
                    
                    // Each key is optional, and a missing key keeps the previous value: a later
                    // response without "search" leaves the old search URL in place.
                    if(data.has("search")&&!data.isNull("search")){
                        mSearchUrl = data.getString("search");
                    }
                    
                    if(data.has("getfavorites")&&!data.isNull("getfavorites")){
                        isHasCollectUrl = data.getString("getfavorites");
                    }
                    
                    if(data.has("addgood")&&!data.isNull("addgood")){
                        addCollectUrl = data.getString("addgood");
                    }
                    
                    if(data.has("cancelgood")&&!data.isNull("cancelgood")){
                        cancelCollectUrl = data.getString("cancelgood");
                    }
                    
                    if(data.has("getlist")&&!data.isNull("getlist")){
                        getCollectListUrl = data.getString("getlist");
                    }
                    
                    if(data.has("searchword")&&!data.isNull("searchword")){
                        mAutoSearchWordUrl = data.getString("searchword");
                    }
                    
                    // Only the first two entries are used: index 0 updates the host URL and index
                    // 1 the backup URL. With three entries, the third is ignored.
                    if(data.has("domain")&&!data.isNull("domain")){
                        JSONArray domainArray = data.getJSONArray("domain");
                        if(domainArray != null){
                            for(int i = 0; i < domainArray.length(); i++){
                                if(i == 0){
                                    String hostUrl = domainArray.getString(i);
                                    updateHostUrl(hostUrl);
                                }
                                
                                if(i == 1){
                                    String backupUrl = domainArray.getString(i);
                                    updateBackkupUrl(backupUrl);
                                }
                            }
                        }
                    }
                    
                    // The statistics address is logged before being handed to updateStatisUrl.
                    if(data.has("stats")&&!data.isNull("stats")){
                        String statisUrl = data.getString("stats");
                        LOG.i(TAG, "initData statisUrl = "+statisUrl);
                        updateStatisUrl(statisUrl);
                    }
                }else{
                    Log.i(TAG,"status is not 200 "+data.getString("status"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
	    
	}
	
	/**
	 * The regex "\\\\" matches a single backslash, so every backslash is removed: a\/b becomes
	 * a/b. The preference is written only when the cleaned value differs from the stored one.
	 */
	private void updateHostUrl(String hostUrl){
	    if(hostUrl != null && !hostUrl.isEmpty()){
        hostUrl = hostUrl.replaceAll("\\\\", "");
	        String lastHostUrl = CPreferenceManager.getInstance(mContext).getPreference(CPreferenceManager.Enum_CPushPreference.HOST_URL);
	        if(!hostUrl.equals(lastHostUrl)){
	            CPreferenceManager.getInstance(mContext).setPreference(CPreferenceManager.Enum_CPushPreference.HOST_URL, hostUrl);
	        }
	    }
	}
	
	/**
	 * Same cleanup and change check as updateHostUrl, applied to BACKUP_URL.
	 */
	private void updateBackkupUrl(String backupUrl){
	    if(backupUrl != null && !backupUrl.isEmpty()){
        backupUrl = backupUrl.replaceAll("\\\\", "");
	        String laseBackupUrl = CPreferenceManager.getInstance(mContext).getPreference(CPreferenceManager.Enum_CPushPreference.BACKUP_URL);
	        if(!backupUrl.equals(laseBackupUrl)){
	            CPreferenceManager.getInstance(mContext).setPreference(CPreferenceManager.Enum_CPushPreference.BACKUP_URL, backupUrl);
	        }
	    }
	}
	
	/**
	 * Same cleanup and change check, applied to STATIS_URL, with the old and new values logged
	 * when they differ.
	 */
	private void updateStatisUrl(String statisUrl){
	    if(statisUrl != null && !statisUrl.isEmpty()){
        statisUrl = statisUrl.replaceAll("\\\\", "");
	        String laseStatisUrl = CPreferenceManager.getInstance(mContext).getPreference(CPreferenceManager.Enum_CPushPreference.STATIS_URL);
	        if(!statisUrl .equals(laseStatisUrl)){
	            LOG.i(TAG, "updateStatisUrl statisUrl = "+statisUrl+"laseStatisUrl = "+laseStatisUrl);
	            CPreferenceManager.getInstance(mContext).setPreference(CPreferenceManager.Enum_CPushPreference.STATIS_URL, statisUrl);
	        }
	    }
	}
	
	public String getIndexUrl(){
	    return mIndexUrl;
	}
	
	public String getCategoryUrl(){
        return mIndexUrl;
	}
	
	public String getTeamBuyingUrl(){
        return mIndexUrl;
	}
	
	public String getGoodsToPayUrl(){
        return mIndexUrl;
	}
	
	public String getMyUrl(){
        return mIndexUrl;
	}
	
	public String getSearchUrl(){
	    return mSearchUrl;
	}
	
	public String getAutoSearchWordUrl(){
	    return mAutoSearchWordUrl;
	}
	
	public String getIsHasColletUrl(){
	    return isHasCollectUrl;
	}
	
	public String getAddColletUrl(){
	    return addCollectUrl;
	}
	
	public String getCancelColletUrl(){
	    return cancelCollectUrl;
	}
	
	public String getCollectListUrl(){
	    return getCollectListUrl;
	}
	
    /**
     * Returns null when index is at or beyond the size: with four tabs, index 3 gives the fourth
     * tab and index 4 gives null. A negative index reaches ArrayList.get and throws.
     */
    public TabItemInfoBean getItaItemInfoBean(int index) {
        return mTabItemInfos != null && mTabItemInfos.size() > index ? mTabItemInfos.get(index) : null;
    }
    
    /**
     * Empties the tabs and the listener list, but the shared instance stays. Listeners must
     * register again before the next init to be notified.
     */
    public void disPose(){
        if(mTabItemInfos != null){
            mTabItemInfos.clear();
        }
        if(mInitDataCallBacks != null){
            mInitDataCallBacks.clear();
        }
    }

    /**
     * Duplicates are found with contains, which uses equals; a repeat registration is logged and
     * not added again.
     */
    public void registerInitCallBack(OnInitdataListener mListener){
        if(mListener == null){
            Log.e(TAG, "registerInitCallback listener is null");
        }
        
        synchronized (lock) {
            if(mInitDataCallBacks != null && !mInitDataCallBacks.contains(mListener)){
                mInitDataCallBacks.add(mListener);
            }else{
                Log.e(TAG, "registerInitCallback have contains this listener");
            }
        }
    }
    
    /**
     * Removes the listener if it is registered; logs when it is null or not registered.
     */
    public void unRegisterInitCallBack(OnInitdataListener mListener){
        synchronized (lock) {
            if(mListener == null){
                Log.e(TAG, "unRegesterInitCallBack listener is null");
            }else if(mInitDataCallBacks != null && mInitDataCallBacks.contains(mListener)){
                    mInitDataCallBacks.remove(mListener);
            }else{
                    Log.e(TAG, "unRegesterInitCallBack have no this listener");
            }
        }
    }

}
