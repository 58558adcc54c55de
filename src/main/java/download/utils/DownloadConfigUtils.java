/*
 * Keeps a per-URL table of download records (URL, file name, progress, start action and two flags)
 * in memory and mirrors it to a text file named downloadFileConfig.conf under the directory given
 * to the first getInstance call. The synchronized accessors read the file into the table lazily on
 * first use, and every put or delete rewrites the whole file from the table. Each record is stored
 * as "label:value" lines ending in a blank line; DownloadInfo.toString writes that layout and
 * readConf parses it back, so the two must change together.
 */
package download.utils;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DownloadConfigUtils {
	private static final String NEW_LINE = "\n";
	private static final String EMPTY_STRING = "";
	private static final String URL_LABLE = "url:";
	private static final String FILE_NAME_LABLE = "fileName:";
	private static final String DOWNLOADMANAGER_LABLE = "isDownloadManager:";
	private static final String DOWNLOAD_NOTIFY_LABLE = "isShowNotification:";
	private static final String PROGRESS_LABLE = "progress:";
	/**
	 * Full path of the config file, set by the constructor; being static, it is shared by every
	 * use of the class.
	 */
	private static String CONFIG_FILE_FULL_NAME = EMPTY_STRING;
	private static final String FILE_NAME = "downloadFileConfig.conf";
	private static final String START_ACTION = "StartAction:";

	private static DownloadConfigUtils downloadConfigUtills = null;
	private Map<String, DownloadInfo> downloadConf = null;
	private Map<String, String> runningTasks = new HashMap<String, String>();

	private DownloadConfigUtils(String configPath) {
		// Adds a separator only when one is missing, so "/data/app" and "/data/app/" both give
		// "/data/app/downloadFileConfig.conf".
		if (!configPath.endsWith(File.separator))
			CONFIG_FILE_FULL_NAME = configPath + File.separator;
		else
			CONFIG_FILE_FULL_NAME = configPath;
		CONFIG_FILE_FULL_NAME = CONFIG_FILE_FULL_NAME + FILE_NAME;
	}

	/**
	 * @param dataPath
	 *            利用路径生成配置文件管理类
	 * @return
	 */
	public static DownloadConfigUtils getInstance(String dataPath) {
		// Only the first call builds the instance; the dataPath of any later call is not used.
		if (downloadConfigUtills == null)
			downloadConfigUtills = new DownloadConfigUtils(dataPath);
		return downloadConfigUtills;
	}

	private void load() {
		// The read runs once per instance: afterwards the map is non-null even if the file was
		// absent or reading failed, so later calls work on memory only. The map must exist before
		// readConf runs because readConf fills it.
		if (downloadConf == null) {
			downloadConf = new HashMap<String, DownloadInfo>();
			readConf();
		}
	}

	private void readConf() {
		FileReader fReader = null;
		BufferedReader bufferedReader = null;
		try {
			File file = new File(CONFIG_FILE_FULL_NAME);
			if (file.exists()) {
				fReader = new FileReader(file);
				bufferedReader = new BufferedReader(fReader);
				String line;
				String url = EMPTY_STRING;
				String fileName = EMPTY_STRING;
				String progress = EMPTY_STRING;
				String startAction = EMPTY_STRING;
				boolean isDownloadManager = false;
				boolean isShowNotification = true;
				// Field values carry over from line to line until a progress line commits them, so
				// progress has to be the last line of a record, which is where toString puts it.
				while ((line = bufferedReader.readLine()) != null) {
					if (EMPTY_STRING.equals(line)) {
						// blank line ends a record
						startAction = EMPTY_STRING;
						url = EMPTY_STRING;
						fileName = EMPTY_STRING;
						isDownloadManager = false;
						isShowNotification = true;
					} else if (line.startsWith(URL_LABLE)) {
						url = line.replace(URL_LABLE, EMPTY_STRING).trim();
					} else if (line.startsWith(FILE_NAME_LABLE)) {
						fileName = line.replace(FILE_NAME_LABLE, EMPTY_STRING).trim();
					} else if (line.startsWith(DOWNLOADMANAGER_LABLE)) {
						String content = line.replace(DOWNLOADMANAGER_LABLE, EMPTY_STRING).trim();
						// Only the exact text "true" sets the flag; any other value keeps the
						// default false.
						if ("true".equals(content))
							isDownloadManager = true;
					} else if (line.startsWith(DOWNLOAD_NOTIFY_LABLE)) {
						String content = line.replace(DOWNLOAD_NOTIFY_LABLE, EMPTY_STRING).trim();
						// Only the exact text "false" clears the flag; any other value keeps the
						// default true.
						if ("false".equals(content))
							isShowNotification = false;
					} else if (line.startsWith(START_ACTION)) {
						startAction = line.replace(START_ACTION, EMPTY_STRING).trim();
					} else if (line.startsWith(PROGRESS_LABLE)) {
						progress = line.replace(PROGRESS_LABLE, EMPTY_STRING).trim();
						// A record without a URL or file name is dropped; when two records share a
						// URL, the later one in the file replaces the earlier in the map.
						if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(fileName)) {
							DownloadInfo configMsg = new DownloadInfo();
							configMsg.setUrl(url);
							configMsg.setFileName(fileName);
							configMsg.setProgress(progress);
							configMsg.setDownloadManager(isDownloadManager);
							configMsg.setShowNotification(isShowNotification);
							configMsg.setStartAction(startAction);
							downloadConf.put(url, configMsg);
						}
					}
				}
			}
		} catch (IOException e) {

		} finally {
			try {
				if (bufferedReader != null)
					bufferedReader.close();
				if (fReader != null)
					fReader.close();
			} catch (IOException e) {

			}
		}

	}

	/**
	 * 保存下载信息
	 * 
	 * @param url
	 * @param downloadInfo
	 */
	synchronized public void putItem(String url, DownloadInfo downloadInfo) {
		// Loading first makes the rewrite keep records already on disk. The entry is keyed by the
		// url argument, but after a reload it is keyed by the URL stored inside the record.
		load();
		downloadConf.put(url, downloadInfo);
		writeConf();
	}

	synchronized public DownloadInfo getItem(String url) {
		load();
		return downloadConf.get(url);
	}

	/**
	 * 删除下载记录
	 * 
	 * @param url
	 */
	synchronized public void deleteItem(String url) {
		load();
		downloadConf.remove(url);
		writeConf();
	}

	private void writeConf() {
		File file = null;
		FileWriter writer = null;
		BufferedWriter bufferedWriter = null;
		try {
			file = new File(CONFIG_FILE_FULL_NAME);
			boolean created = true;
			if (!file.exists()) {
				created = file.createNewFile();
			}
			// When createNewFile returns false nothing is written, and the in-memory change does
			// not reach disk.
			if (created) {
				// FileWriter without append truncates the file, so it ends up holding exactly the
				// current table.
				writer = new FileWriter(file);
				bufferedWriter = new BufferedWriter(writer);
				StringBuilder stringBuilder = new StringBuilder();
				synchronized (downloadConf) {
					Map<String, DownloadInfo> synchronizedMap = Collections.synchronizedMap(downloadConf);
					// Keys are copied to an array before the lookups, and a key whose value is
					// null is skipped.
					Object[] keyArray = synchronizedMap.keySet().toArray();
					for (int i = 0; i < keyArray.length; i++) {
						DownloadInfo downloadMsg = downloadConf.get(keyArray[i]);
						if (downloadMsg != null) {
							String string = downloadMsg.toString();
							stringBuilder.append(string);
						}
					}
				}
				bufferedWriter.write(stringBuilder.toString());
				bufferedWriter.flush();
			}
		} catch (IOException e) {

		} finally {
			try {
				if (bufferedWriter != null)
					bufferedWriter.close();
				if (writer != null)
					writer.close();
			} catch (IOException e) {

			}
		}
	}

	public synchronized Map<String, DownloadInfo> getAllDownloadInfo() {
		load();
		// Returns the live map, not a copy; changes made through it reach the file only with the
		// next putItem or deleteItem.
		return downloadConf;
	}

	public Map<String, String> getRunningTasks() {
		return runningTasks;
	}

	/**
	 * DownloadInfo is a non-static inner class and needs an enclosing instance, which this method
	 * supplies to callers. Its flag defaults match the defaults in readConf, so a record keeps its
	 * flags across a write and a read.
	 */
	public DownloadInfo newDownloadInfo() {
		return new DownloadInfo();
	}

	public class DownloadInfo {
		private String url;
		private String fileName;
		private String progress;
		private boolean isDownloadManager = false;
		private boolean isShowNotification = true;
		private String startAction;

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getFileName() {
			return fileName;
		}

		public void setFileName(String fileName) {
			this.fileName = fileName;
		}

		public String getProgress() {
			return progress;
		}

		public void setProgress(String progress) {
			this.progress = progress;
		}

		public boolean isDownloadManager() {
			return isDownloadManager;
		}

		public void setDownloadManager(boolean isDownloadManager) {
			this.isDownloadManager = isDownloadManager;
		}

		public boolean isShowNotification() {
			return isShowNotification;
		}

		public void setShowNotification(boolean isShowNotification) {
			this.isShowNotification = isShowNotification;
		}

		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			// A null field is written as the text "null", and readConf reads it back as that
			// string.
			builder.append(DownloadConfigUtils.URL_LABLE + url + NEW_LINE);
			builder.append(FILE_NAME_LABLE + fileName + NEW_LINE);
			builder.append(DownloadConfigUtils.DOWNLOADMANAGER_LABLE + isDownloadManager + NEW_LINE);
			builder.append(DownloadConfigUtils.DOWNLOAD_NOTIFY_LABLE + isShowNotification + NEW_LINE);
			builder.append(DownloadConfigUtils.START_ACTION + startAction + NEW_LINE);
			builder.append(DownloadConfigUtils.PROGRESS_LABLE + progress + NEW_LINE);
			// The trailing blank line is what makes readConf reset its field values before the
			// next record.
			builder.append(NEW_LINE);
			return builder.toString();
		}

		public void setStartAction(String action) {
			startAction = action;
		}

		public String getStartAction() {
			return startAction;
		}

	}

}
