/*
 * Shared constants for the download code: method labels, progress and size key strings with a ":"
 * separator, timeouts and retry limits, resource-type labels, intent and extra keys, integer state
 * flags, command codes, dialog text keys and a cancel broadcast action. Matching happens on these
 * exact values, so the sender and the receiver of a key or code must use the same constant. State
 * flags run from 1 to 10 and command codes start at 10000, so the two groups never share a value.
 */
package download;

public final class DownloadConstants {
	
	public static final String GET = "Get";	
	public static final String POST = "Post";
	public static final String CURRENT_SIZE_STR ="CurrentSize";
	public static final String TOTAL_SIZE_STR = "TotalSize";
	public static final String  SPLIT = ":";
	public static final String PROGRESS_STR = "Progress";	

	/**
	 * The connect and receive timeouts are separate constants with the same value, so changing one
	 * leaves the other as it is.
	 */
	public static final int DEFAULT_CONNECT_TIMEOUT = 10000;
	public static final int DEFAULT_RECV_TIMEOUT = 10000;
	//time loop
	public static final int DEFAULT_LOOP_TIME = 2000;
	public static final int RETRY_TIMES = 5;
	
	/**
	 * Compare against this constant rather than retyping its literal, because matching is by exact
	 * string.
	 */
	public static final String TCP = "Scoket";
	
	public static final String ENCODING_UTF_8="UTF-8";
	
	public static final String NOTIFY_STYLE = "notify_style";
	public static final String DRAWABLE_LABLE = "drawable";
	public static final String STRING_LABLE = "string";
	
	/**
	 * This holds the same value as NOTIFICATION_ID (369), so any two uses of them as ids of the
	 * same kind would refer to the same slot.
	 */
	public  static final int TASK_COUNT_ID=369;
	/**
	 * 显示的状态
	 */
	public static final String DOWNLOAD_SHOW="download_show";
	/**
	 * 下载状态参数
	 */
	public static final String DOWNLOAD_STATE="download_state";
	/**
	 * 下载的URL参数
	 */
	public static final String DOWNLOAD_URL="download_url";
	/**
	 * 在状态栏显示的icon图标
	 */
	public static  final String DOWNLOAD_ICOM_NAME="download_icon";
	
	public static final int NOTIFICATION_ID = 369;
	
	/**
	 * 未开始下载
	 */
	public static final int DOWNLOAD_NOSTART_FLAG=1;
	/**
	 * 等待下载
	 */
	public static final int DOWNLOAD_WATING_FLAG=2;
	/**
	 * 正在下载
	 */
	public static final int DOWNLOAD_ONGOING_FLAG=3;
	/**
	 * 完成下载
	 */
	public static final int DOWNLOAD_FINISH_FLAG=4;
	/**
	 * 下载失败
	 */
	public static final int DOWNLOAD_FAIL_FALG=5;
	/**
	 * 下载被取消
	 */
	public  static final int DOWNLOAD_CANCEL_FLAG=6;
	/**
	 * 下载暂停
	 */
	public static final int DOWNLOAD_PAUSE_FLAG=7;
	
	
	
	
	/**
	 * 正在安装
	 */
	
	public static final int INSTALL_ONGOING_FLAG=8;
	
	/**
	 * 安装成功
	 */
	public static final int INSTALL_SUCCESS_FLAG=9;
	/**
	 * 安装失败
	 */
	public static final int INSTALL_FAILURE_FLAG=10;
	
	/**
	 * Command codes start at 10000 and run to 10003 (begin, pause, restart, delete), well above
	 * the largest state flag of 10.
	 */
	public static final int DOWNLOAD_COMMAND_BEGIN=10000;
	/**
	 * 下载的暂停命令
	 */
	public static final int DOWNLOAD_COMMAND_PAUSE=10001;
	/**
	 * 下载的重新开始
	 */
	public static final int DOWNLOAD_COMMAND_RESTART=10002;
	
	public static final int DOWNLOAD_COMMAND_DELETE=10003;
	
	//////////////////////////////////ALERT DIALOG CONTENT//////////////////////////////////////////////////////
	public static final String NFS_DOWNLOAD_FAIL_TITLE = "NFS_DOWNLOAD_FAIL_TITLE";
	public static final String NFS_DOWNLOAD_FAIL_CONTENT = "NFS_DOWNLOAD_FAIL_CONTENT";
	public static final String NFS_NO_SPACE_TITLE = "NFS_NO_SPACE_TITLE";
	public static final String NFS_NO_SPACE_CONTENT = "NFS_NO_SPACE_CONTENT";
	public static final String NFS_DOWNLOAD_TITLE = "NFS_DOWNLOAD_TITLE";
	public static final String NFS_DOWNLOAD_TIPS = "NFS_DOWNLOAD_TIPS";
	public static final String NFS_DOWNLOAD_ONE_TASK = "NFS_DOWNLOAD_ONE_TASK";
	public static final String NFS_DOWNLOAD_CONTENT = "NFS_DOWNLOAD_CONTENT";
	
	
	//////////////////////////////////Broadcast receiver//////////////////////////////////////////////////////
	
	public static final String REQUEST_CANCEL = "com.icoolme.intent.request.cancel";
	/**
	 * This extra carries a long request id for the REQUEST_CANCEL broadcast; ThreadEx's receiver
	 * ignores any id of 0 or below, including its default of -1 when the extra is absent.
	 */
	public static final String REQUEST_CANCEL_EXTRA = "REQUEST_ID";

}
