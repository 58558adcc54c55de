/*
 * Supplies the user-facing text for download and app-update notifications, dialogs and buttons,
 * looked up by string key. When the class loads it reads the default locale once, always fills the
 * English table, and fills at most one of the two Chinese tables. getString checks the table for
 * that locale first and falls back to the English table. The varargs overload then passes the
 * result to String.format. All tables are static and shared by every caller, and the singleton
 * instance carries no state of its own.
 */
package com.miraro.utils;

import android.text.TextUtils;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Final class with a lazily created instance; every lookup reads only the static maps, so all
 * instances and threads see the same data.
 */
public final class L10NString {
    
    /**
     * Created on first call to getInstance and kept for the life of the class loader.
     */
    private static L10NString sInstance;
    
    /**
     * English table, filled unconditionally, so it is the fallback for any locale and for any key
     * a Chinese table lacks or maps to an empty value.
     */
    private static Map<String, String> string = new ConcurrentHashMap<String, String>();
    
    /**
     * Filled only when language is exactly "zh_CN"; otherwise it stays empty for the process
     * lifetime.
     */
    private static Map<String, String> zh_rCN_string = new ConcurrentHashMap<String, String>();
    
    /**
     * Filled only when language is exactly "zh_TW"; otherwise it stays empty.
     */
    private static Map<String, String> zh_rTW_string = new ConcurrentHashMap<String, String>();
    
    /**
     * Captured once at class initialization from Locale.toString(), e.g. "zh_CN" or "en_US", so a
     * later change of the device locale does not switch tables. It must be declared before the
     * static block, because static initializers run in textual order and the block reads it. Any
     * other form, such as "zh_HK" or a string with extra variant or script parts, matches neither
     * Chinese branch and uses English.
     */
    private static String language = Locale.getDefault().toString();
    
    /**
     * Locale passed to String.format, also fixed at class load; it controls locale-sensitive
     * conversions, such as digits and separators, not which table is used.
     */
    private static Locale locale = Locale.getDefault();
    
    static {
        //string
        string.put("NFS_DOWNLOAD_TIPS", "DownLoad");
        // Each put with a key already present replaces the earlier value, so where a key appears
        // twice in one table, the last put wins.
        string.put("NFS_DOWNLOAD_TITLE", "Download Task");
        string.put("NFS_DOWNLOAD_CONTENT", "task");
        string.put("NFS_DOWNLOAD_ONE_TASK", "Downloadling");
        string.put("NFS_NO_SPACE_TITLE", "No space");
        string.put("NFS_NO_SPACE_CONTENT", "No space!");
        string.put("NFS_DOWNLOAD_FAIL_TITLE", "Fail");
        string.put("NFS_DOWNLOAD_FAIL_CONTENT", "Download Failed!");
        string.put("update_app_name", "CoolYun Update");
        string.put("update_net_operation_failed", "operation failed");
        string.put("update_no_effective_param", "no sffective param");
        string.put("update_file_download_compelete", "%s complete,click to install.");
        string.put("update_notification", "Upgrade Notification");
        string.put("update_mount_success", "Mount Success");
        string.put("update_one_have_avliable_app", "Version:%s");
        string.put("update_notification_content", "%s Apps have new version");
        string.put("update_app_size", "Size:");
        string.put("update_launch", "launch");
        string.put("update_can_not_launch", "unable launch");
        string.put("update_update", "Upgrade");
        string.put("update_download", "Download");
        string.put("update_no_effective_networks", "no sffective networks");
        string.put("update_please_insert_sdcard", "available space of SD card is not enough");
        // Same key as the earlier "update_notification" entry, so lookups of that key return this
        // later value.
        string.put("update_notification", "Prompts");
        string.put("update_ignore_ok", "\"Ignore update %s ?\"");
        string.put("update_ignore", "Ignore");
        string.put("update_cancel", "Cancel");
        string.put("update_mount", "Install");
        string.put("update_delete", "Delete");
        string.put("update_delete_success", "Success");
        string.put("update_mounting", "Mounting");
        string.put("update_download_continue", "continue");
        string.put("update_pause", "Pause");
        string.put("update_retry", "Retry");
        string.put("update_unvaliable_delete", "this task connot delete");
        string.put("update_delete_ok", "\"Cancel Download Task %s ?\"");
        string.put("update_sure", "OK");
        string.put("update_cancel_success", "Cancel Success!");
        string.put("update_download_failed", "Failed");
        string.put("update_no_new_version", "The current version is latest.");
        string.put("update_down_notification", "Upgrade Tips");
        string.put("update_package_version", "Version:");
        string.put("update_package_size", "Size:");
        string.put("update_download_install", "download and install");
        // Repeats the "update_download_continue" key with an identical value; the map still holds
        // one entry for it.
        string.put("update_download_continue", "continue");
        string.put("update_download_ongoing", "downloading...");
        string.put("update_update_connect_failer", "connect failure, please check data network!");
        string.put("update_update_download_failure", "download failure, click right button to restart.");
        string.put("update_update_download_updatenow", "Update now");
        string.put("update_update_download_updatelater", "Update later");
        string.put("update_update_download_preparing", "Download preparing...");
        string.put("update_update_download_complete_percent", "Downloading %s");
        string.put("update_update_download_completed", "Download completed");
        // Replaces the value put earlier for "update_update_download_failure", so the English
        // lookup returns this text.
        string.put("update_update_download_failure", "Download failure, click try.");
        string.put("update_update_download_installing", "Please waiting, Intalling...");
        string.put("update_update_download_installed", "Success, click open!");
        string.put("update_update_download_install_failure", "Failure, install by hand!");
        string.put("update_notification_update_immediately", "Upgrade now");
        string.put("update_notification_replace_immediately", "Replace now");
        string.put("update_notification_oneupgrade_content", "%s has new version");
        string.put("update_notification_onereplace_content", "%s has danger");
        string.put("update_notification_onereplace_text", "please install offical apk");
        string.put("update_notification_oneupgrade_tip", "two finger expand it!");
        string.put("update_notification_moreupgrade_content", "%s apps has new version");
        string.put("update_notification_morereplace_content", "%s apps is not softy");
        string.put("update_notification_progress_text", "apk downloading %s");
        // Template with two %s slots. getString(key, 3, 2) yields "3 apps downloading, 2 apps
        // waiting"; passing fewer than two arguments makes String.format throw
        // MissingFormatArgumentException.
        string.put("update_notification_downingstat_text", "%s apps downloading, %s apps waiting");
        string.put("update_notification_install_ongoing_text", "%s install ongoing");
        string.put("update_notification_install_success_text", "%s install successful");
        
        //zh_CN
        if ("zh_CN".equals(language)) {
            // Simplified Chinese table, built only for the exact "zh_CN" locale string; the
            // else-if means at most one Chinese table is ever populated.
            zh_rCN_string.put("NFS_DOWNLOAD_TIPS", "下载提示");
            zh_rCN_string.put("NFS_DOWNLOAD_TITLE", "应用升级");
            zh_rCN_string.put("NFS_DOWNLOAD_CONTENT", "个升级应用！");
            zh_rCN_string.put("NFS_DOWNLOAD_ONE_TASK", "正在下载中！");
            zh_rCN_string.put("NFS_NO_SPACE_TITLE", "空间不足");
            zh_rCN_string.put("NFS_NO_SPACE_CONTENT", "下载路径空间不足！");
            zh_rCN_string.put("NFS_DOWNLOAD_FAIL_TITLE", "下载失败");
            zh_rCN_string.put("NFS_DOWNLOAD_FAIL_CONTENT", "下载失败！");
            // These success keys exist only in the Chinese tables. Under any other locale, lookup
            // falls through to the English table, finds nothing, and getString returns null.
            zh_rCN_string.put("NFS_DOWNLOAD_SUCESS_TITLE", "下载成功");
            zh_rCN_string.put("NFS_DOWNLOAD_SUCESS_CONTENT", "下载成功！");
            zh_rCN_string.put("update_app_name", "酷云升级");
            zh_rCN_string.put("update_net_operation_failed", "网络操作失败");
            zh_rCN_string.put("update_no_effective_param", "无有效参数");
            zh_rCN_string.put("update_file_download_compelete", "%s下载完成，点击安装");
            zh_rCN_string.put("update_notification", "系统升级提示");
            zh_rCN_string.put("update_mount_success", "安装成功");
            zh_rCN_string.put("update_one_have_avliable_app", "有新版本:%s");
            zh_rCN_string.put("update_notification_content", "酷云系统有%s个应用有新版本，点击查看");
            // The value contains two literal tab characters between its two characters, which
            // space the label in the rendered text.
            zh_rCN_string.put("update_app_size", "大\t\t小：");
            zh_rCN_string.put("update_launch", "启动");
            zh_rCN_string.put("update_can_not_launch", "不能启动");
            zh_rCN_string.put("update_update", "升级");
            zh_rCN_string.put("update_download", "下载");
            zh_rCN_string.put("update_no_effective_networks", "没有有效数据网络");
            zh_rCN_string.put("update_please_insert_sdcard", "无SD卡或者SD卡容量不足10M");
            // Overrides the "update_notification" value put above in this table, so Simplified
            // Chinese lookups get this later text.
            zh_rCN_string.put("update_notification", "提示");
            zh_rCN_string.put("update_ignore_ok", "确定忽略%s该次升级吗？");
            zh_rCN_string.put("update_ignore", "忽略");
            zh_rCN_string.put("update_cancel", "取消");
            zh_rCN_string.put("update_mount", "安装");
            zh_rCN_string.put("update_delete", "删除");
            zh_rCN_string.put("update_delete_success", "已经删除");
            zh_rCN_string.put("update_mounting", "安装中");
            zh_rCN_string.put("update_download_continue", "继续");
            zh_rCN_string.put("update_pause", "暂停");
            zh_rCN_string.put("update_retry", "重试");
            zh_rCN_string.put("update_unvaliable_delete", "此任务不能删除");
            zh_rCN_string.put("update_delete_ok", "确定取消%s下载吗？");
            zh_rCN_string.put("update_sure", "确定");
            zh_rCN_string.put("update_cancel_success", "取消成功");
            zh_rCN_string.put("update_download_failed", "下载失败");
            zh_rCN_string.put("update_no_new_version", "您当前版本为最新版本");
            zh_rCN_string.put("update_down_notification", "升级提示");
            zh_rCN_string.put("update_package_version", "版本号:");
            zh_rCN_string.put("update_package_size", "大小：");
            zh_rCN_string.put("update_download_install", "下载并安装");
            zh_rCN_string.put("update_download_continue", "继续");
            zh_rCN_string.put("update_download_ongoing", "正在下载安装包...");
            zh_rCN_string.put("update_update_connect_failer", "连接失败，请检查网络是否正常。");
            // Replaced below by a second put for "update_update_download_failure", so this value
            // is never returned.
            zh_rCN_string.put("update_update_download_failure", "下载失败，请检查数据网络。");
            zh_rCN_string.put("update_update_download_updatenow", "立即升级");
            zh_rCN_string.put("update_update_download_updatelater", "以后再说");
            zh_rCN_string.put("update_update_download_preparing", "准备下载中...");
            zh_rCN_string.put("update_update_download_complete_percent", "已下载%s");
            zh_rCN_string.put("update_update_download_completed", "下载完成");
            zh_rCN_string.put("update_update_download_failure", "下载失败，点击重试！");
            zh_rCN_string.put("update_update_download_installing", "正在安装，请稍候！");
            zh_rCN_string.put("update_update_download_installed", "安装成功，点击打开！");
            zh_rCN_string.put("update_update_download_install_failure", "安装失败，请手动安装！");
            zh_rCN_string.put("update_notification_update_immediately", "马上升级");
            zh_rCN_string.put("update_notification_replace_immediately", "马上替换");
            zh_rCN_string.put("update_notification_oneupgrade_content", "%s有新版本，点击查看");
            zh_rCN_string.put("update_notification_onereplace_content", "%s 存在安全风险");
            zh_rCN_string.put("update_notification_onereplace_text", "建议您替换安装官方正版应用");
            zh_rCN_string.put("update_notification_oneupgrade_tip", "双指滑动可以展开!");
            zh_rCN_string.put("update_notification_moreupgrade_content", "%s款应用有新版本");
            zh_rCN_string.put("update_notification_morereplace_content", "%s款应用有安全风险");
            zh_rCN_string.put("update_notification_progress_text", "安装包下载%s");
            zh_rCN_string.put("update_notification_downingstat_text", "%s个应用正在下载, %s个应用在等待中");
            zh_rCN_string.put("update_notification_install_ongoing_text", "%s正在安装中");
            zh_rCN_string.put("update_notification_install_success_text", "%s安装成功");
        } else if ("zh_TW".equals(language)) {
            // Traditional Chinese table, built only for the exact "zh_TW" locale string.
            zh_rTW_string.put("NFS_DOWNLOAD_TIPS", "下載提示");
            zh_rTW_string.put("NFS_DOWNLOAD_TITLE", "下載工作");
            zh_rTW_string.put("NFS_DOWNLOAD_CONTENT", "個下載工作！");
            zh_rTW_string.put("NFS_DOWNLOAD_ONE_TASK", "正在下載中！");
            zh_rTW_string.put("NFS_NO_SPACE_TITLE", "空間不足");
            zh_rTW_string.put("NFS_NO_SPACE_CONTENT", "下載路徑空間不足！");
            zh_rTW_string.put("NFS_DOWNLOAD_FAIL_TITLE", "下載失敗");
            zh_rTW_string.put("NFS_DOWNLOAD_FAIL_CONTENT", "下載失敗！");
            zh_rTW_string.put("NFS_DOWNLOAD_SUCESS_TITLE", "下載成功");
            zh_rTW_string.put("NFS_DOWNLOAD_SUCESS_CONTENT", "下載成功！");
            zh_rTW_string.put("update_app_name", "酷雲升級");
            zh_rTW_string.put("update_net_operation_failed", "網絡作業失敗");
            zh_rTW_string.put("update_no_effective_param", "無有效參數");
            zh_rTW_string.put("update_file_download_compelete", "%s下載完成，點擊安裝");
            zh_rTW_string.put("update_notification", "系統升級提示");
            zh_rTW_string.put("update_mount_success", "安裝成功");
            zh_rTW_string.put("update_one_have_avliable_app", "有新版本:%s");
            zh_rTW_string.put("update_notification_content", "您有%s個應用可以更新");
            zh_rTW_string.put("update_app_size", "大\t\t小：");
            zh_rTW_string.put("update_launch", "啟動");
            zh_rTW_string.put("update_can_not_launch", "不能啟動");
            zh_rTW_string.put("update_update", "升級");
            zh_rTW_string.put("update_download", "下載");
            zh_rTW_string.put("update_ignore", "忽略");
            zh_rTW_string.put("update_no_effective_networks", "沒有有效網絡");
            zh_rTW_string.put("update_please_insert_sdcard", "無SD卡或是SD卡容量不足10M");
            // Overrides the "update_notification" value put above in this table, matching the
            // last-put-wins behavior of the other tables.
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
            zh_rTW_string.put("update_download_continue", "繼續");
            zh_rTW_string.put("update_download_ongoing", "正在下載安裝包...");
            zh_rTW_string.put("update_update_connect_failer", "連接失敗，請檢查數據網路。");
            // Replaced below by a second put for "update_update_download_failure", so lookups
            // return the later value.
            zh_rTW_string.put("update_update_download_failure", "下載失敗，請檢查數據網路。");
            zh_rTW_string.put("update_update_download_updatenow", "即可升級");
            zh_rTW_string.put("update_update_download_updatelater", "以後再說");
            zh_rTW_string.put("update_update_download_preparing", "準備下載中...");
            zh_rTW_string.put("update_update_download_complete_percent", "已下載%s");
            zh_rTW_string.put("update_update_download_completed", "下載完成");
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
            zh_rTW_string.put("update_notification_downingstat_text", "%s個應用正在下載, %s個應用正在等待中");
            zh_rTW_string.put("update_notification_install_ongoing_text", "%s正在安裝中");
            zh_rTW_string.put("update_notification_install_success_text", "%s安裝成功");
        }
        
    }
    
    /**
     * Synchronized on the class, so concurrent first calls cannot create two instances. Every call
     * after the first still takes the class lock, even though it only returns the cached
     * reference.
     */
    public static synchronized L10NString getInstance() {
        if (sInstance == null) {
            sInstance = new L10NString();
        }
        
        return sInstance;
    }
    
    /**
     * Resolves a key in two steps. The table for the captured locale is read first, and the
     * English table is read when that gives null or an empty string. A null or empty key skips
     * both lookups and returns null. A key found in no table also returns null.
     */
    public String getString(String key) {
        String temp = null;
        
        // Guards the map reads; calling get with a null key would throw NullPointerException on a
        // ConcurrentHashMap.
        if (!TextUtils.isEmpty(key)) {
            // Compares the same captured language string used by the static block, so the table
            // read here is the one that was filled.
            if ("zh_CN".equals(language)) {
                temp = zh_rCN_string.get(key);
                
            } else if ("zh_TW".equals(language)) {
                temp = zh_rTW_string.get(key);
            }
            
            // TextUtils.isEmpty treats both null and "" as missing. A localized key that is absent
            // or mapped to "" therefore falls back to English; for any locale other than the two
            // Chinese ones, temp is always null at this point.
            if (TextUtils.isEmpty(temp)) {
                temp = string.get(key);
            }
        }
        
        // May be null: for an empty key, or a key present in neither the locale table nor the
        // English table.
        return temp;
    }
    
    /**
     * Looks up the template by key and fills its %s placeholders from formatArgs in order.
     */
    public String getString(String key, Object... formatArgs) {
        // Reuses the same locale lookup and English fallback as the single-argument overload, so a
        // missing key gives null here too.
        String temp = getString(key);
        // String.format throws NullPointerException when temp is null, e.g. for an unknown key,
        // and throws IllegalFormatException subclasses when the arguments do not fit the template.
        // Extra arguments beyond the placeholders are ignored. Example: the English "Version:%s"
        // with argument "2.1" becomes "Version:2.1".
        return String.format(locale, temp, formatArgs);
    }
}
