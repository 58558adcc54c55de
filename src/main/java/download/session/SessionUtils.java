/*
 * Stream and text helpers for sessions: path splitting, copying a stream to a file with progress
 * callbacks and cancel checks, zlib-style compress and decompress through Deflater and Inflater,
 * and URL encoding. When built with a Session, the copy loop reads that session's cancel flags and
 * download size and writes back its current file size. Results of the copy come back as InputData
 * with an error code, using the same codes as Session.
 */
package download.session;

import download.beans.CompressDataBean;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public final class SessionUtils {
	public static final String END = "\r\n";
	public static final String ENCODE_TYPE = "gzip";//GZIP
	// 更新使用的参数
	public static final int STEP_PROCESS = 3;/* IntValue*/
	public static final int END_PROCESS = 100;/* IntValue*/
	// 一次读写操作的字符数
	public static final int BUFF_SIZE = 2048;
	
	public static final String UTF_8 = "UTF-8";
	public static int count = 0;
	private static final OS OS_TYPE = OS.LINUX;
	private static final  String HTTP_SPLIT= "/";
	// 存放路径的分割符号
	public static final String SPLIT = OS_TYPE == OS.LINUX ? "/" : "\\";
	public static final int COUNTMAX = 3;

	/**
	 * 5 MiB (5,242,880 bytes); larger downloads report every percent change.
	 */
	private static final long FILE_SIZE_LIMIT = 5 * 1024 * 1024;
	/**
	 * Null with the no-argument constructor, in which case cancel checks and file-size updates are
	 * skipped.
	 */
	private Session mSession = null;
	
	public SessionUtils(){
	}
	
	public SessionUtils(Session session){
		mSession = session;
	}
	/**
	 * 剔除路径的文件名字
	 *
	 * @param file
	 * @return 文件夹名字
	 */
	public String getFolderName(String file) {
		String folder = null;
		// Returns the text before the last separator, e.g. "/a/b/c.txt" gives "/a/b"; with no
		// separator it returns null.
		int fileSeparatorIndex = file.lastIndexOf(SPLIT);
		if (fileSeparatorIndex < 0) {
			return folder;
		}
		folder = file.substring(0, fileSeparatorIndex);
		return folder;
	}

	/**
	 * 获得文件名
	 *
	 * @param file
	 * @return 文件名字
	 */
	public String getFileName(String file) {
		String name = null;
		// Adding 1 turns "not found" (-1) into 0, so a string with no separator comes back whole;
		// "/a/b/c.txt" gives "c.txt".
		int fileSeparatorIndex = file.lastIndexOf(SPLIT);
		fileSeparatorIndex = fileSeparatorIndex + 1;
		if (fileSeparatorIndex < 0) {
			return name;
		}
		name = file.substring(fileSeparatorIndex);
		return name;
	}

	/**
	 * 把所要读的内容写入文件，并且给出进度提示
	 * 
	 * @param in
	 * @param fos
	 * @param finished
	 * @param length
	 * @param callbacks
	 * @return
	 */
	public InputData writeProcess(RandomAccessFile in,
			OutputStream fos, long finished, long length, Session.PersistentCallbacks callbacks) {
		// Copies a local file from offset finished to fos, also keeping every copied byte in
		// memory. No error code is set, and an IOException returns data without bytes.
		InputData data = new InputData();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] b = null;
		byte[]buff = new byte[2048];
		int i = -1;
		long percent = 0L;
		long percentOld = 0L;
		// Bytes per percent point, e.g. length 10000 gives step 100, so finished 2500 reports 25.
		// Lengths under 100 fall back to a step of 100.
		long step = length/END_PROCESS ;
		if(0 == step) step = END_PROCESS;
		try {
			if(finished > 0) {// 断点续传
				// Starts from the resumed percent so the first callback fires only when progress
				// moves past where it stopped.
				percentOld = finished/step;
				in.seek(finished);
			} else {
				finished = 0;
			}
			while ((i = in.read(buff)) != -1) {
				fos.write(buff, 0, i);
				bos.write(buff, 0, i);
				finished += i;
				percent = finished/step;
				if(percent != percentOld) {
					percentOld = percent;
					if(callbacks != null) callbacks.setProgress(percent);
				}
			}
			fos.flush();
			in.close();
			fos.close();
			b = bos.toByteArray();
			length = b.length;
			data.setData(b);
			data.setLens(length);
		} catch (IOException e) {
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
			try {
				fos.close();
			} catch (IOException e) {
			}
		}
		return data;
	}
	
	/**
	 *
	 * @param in
	 *            输入的流
	 * @param out
	 *            输出的文件流
	 * @param length
	 *            　文件的总大小
	 * @param finished
	 *            完成的大小
	 * @return 读取结果, length为0时返回null
	 */
	public InputData writeProcess(InputStream in,
			FileOutputStream out, long length, long finished, Session.PersistentCallbacks callbacks) {
		// Returns null for length 0. The result code is -1005 when cancelled, 0 with the byte
		// count of this call when the stream ends, and -999, -1004 or -1003 on an IOException.
		InputData data = null;
		int i = -1;
		long k = 0;
		if(length == 0) return data;
		data = new InputData();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buff = new byte[BUFF_SIZE];
		long percent = 0;
		long percentOld = 0;
		long percentCallback = 0;
		// Same percent scale as the other writeProcess: length 20000 gives step 200, so finished
		// 1000 is 5 percent.
		long step = length/END_PROCESS;
		long count = 0;
		try {
			// When length is under 100, percentOld starts at 100 and step becomes 100 in the loop,
			// so no callback fires until finished passes 10000 bytes.
			if(0 == step) {
				percentOld = END_PROCESS;
			} else {
				percentOld = finished/step;
			}
			// Checks both the session flag and the request flag, before reading and again for
			// every buffer.
			if(mSession != null && (mSession.isCancel() || mSession.getRequestInstance().isCancel())) {
				data.setErrorCode(-1005);
			} else {
				long downloadFileSize = -1;
				if(mSession != null) {
					downloadFileSize = mSession.getDownloadFileSize();
				}
				while ((i = in.read(buff)) != -1) {
					if(mSession != null && (mSession.isCancel() || mSession.getRequestInstance().isCancel())) {
						data.setErrorCode(-1005);
						break;
					}
					if(0 == step) {
						step = END_PROCESS;
					}
					out.write(buff, 0, i);
					k = k + i;
					finished += i;
					percent = finished/step;
					if(mSession != null) mSession.setCurFileSize(finished);
					// 进度进展了
					if(percent > percentOld) {
						count = percent%STEP_PROCESS ;
						if(callbacks != null) {
							// Small files are throttled: with percentCallback 0, callbacks fire at
							// 3, 6, 9 and so on, plus once at 100.
							if(downloadFileSize > FILE_SIZE_LIMIT) {
								if(percent != percentCallback) {
									percentCallback = percent;
									callbacks.setProgress(percent);
								}
							} else if(percent >= (percentCallback + STEP_PROCESS) || percent == END_PROCESS) {
								percentCallback = percent;
								callbacks.setProgress(percent);
							}
						}
						percentOld = percent;
					}
				}
				// read reached the end of the stream
				if(i == -1) {
					// Success is set only when read returned -1; a cancel break leaves -1005 in
					// place.
					out.flush();
					data.setData(bos.toByteArray());
					// k counts only bytes copied in this call, not the resumed offset.
					data.setLens(k);
					data.setErrorCode(0);
				}
			}
		} catch (IOException e) {
			// The IOException is mapped by type and message text: a socket timeout gives -999, "No
			// space" gives -1004, anything else gives -1003.
			data = null;
			if(e != null) {
				if(e instanceof SocketTimeoutException){
					data = new InputData();
					data.setErrorCode(-999);
				}else if(e.getMessage()!=null &&e.getMessage().indexOf("No space") != -1){
					data = new InputData();
					data.setErrorCode(-1004);
				}else{
					data = new InputData();
					data.setErrorCode(-1003);
				}
			}
		} finally{
			try {
				in.close();
				out.close();
			} catch (IOException e) {
			}
		}

		return data;
	}

	/**
	 * 压缩函数
	 *
	 * @param obj
	 * @return 输入为空时返回null
	 */
	public CompressDataBean deflater(String obj) {
		// Uses the platform default charset; the output grows until the deflater has finished,
		// so input that does not compress is kept whole.
		if(obj == null || obj.length() == 0) return null;
		CompressDataBean cpdb = null;
		byte[] b = obj.getBytes();
		ByteArrayOutputStream out = new ByteArrayOutputStream(b.length);
		byte[] buff = new byte[BUFF_SIZE];
		Deflater compresser = new Deflater();
		compresser.setInput(b);
		compresser.finish();
		// Each deflate call fills at most one 2048-byte buffer; looping until finished flushes all
		// output.
		while (!compresser.finished()) {
			out.write(buff, 0, compresser.deflate(buff));
		}
		compresser.end();
		byte[] data = out.toByteArray();
		cpdb = new CompressDataBean(data,data.length);
		return cpdb;
	}


	/**
	 * 解压缩处理
	 * @param data
	 * @return
	 */
	public String inflater(byte[] data) {
		// Decodes the whole output as UTF-8. Returns null on null or empty input or on a format
		// error.
		int len = 0;
		if(data != null) len = data.length;
		String object = null;
		if(data == null || len == 0){
			return object;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream(len * 4);
			byte[] buff = new byte[BUFF_SIZE];
			Inflater decompresser = new Inflater();
			decompresser.setInput(data, 0, data.length);
			while (!decompresser.finished()) {
				int n = decompresser.inflate(buff);
				// Stops when the inflater cannot go on with the given bytes, so truncated input or
				// input needing a dictionary ends the loop rather than spinning forever.
				if (n == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) break;
				out.write(buff, 0, n);
			}
			decompresser.end();
			object = new String(out.toByteArray(), UTF_8);
		} catch (IOException e) {
		} catch (DataFormatException e) {
		}
		return object;
	}
	
	/**
	 * Returns null when the charset name is not supported.
	 */
	public String urlEncode(String url, String encod) {
		String urlEncode = null;
		try {
			urlEncode = URLEncoder.encode(url,encod);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace(System.out);
		}
		return urlEncode;
	}
	
	/**
	 * @param msgBody
	 * @return
	 */
	protected byte[] getInflaterBodyDta(String msgBody, String encode) {
		// Compresses msgBody with deflater, not inflater, and only when encode ends with "gzip";
		// the bytes use Deflater's default zlib wrapping. Otherwise it returns null.
		byte[] ret = null;
		if(encode == null || encode.length() == 0) return ret;
		if(!encode.endsWith("gzip")) return ret;
		if(msgBody != null){
			CompressDataBean bean = deflater(msgBody);
			if(bean != null) ret = bean.getData();
		}
		return ret;
	}
	
	private enum OS {
		LINUX, WINDOWS, MAC,
	}

}
