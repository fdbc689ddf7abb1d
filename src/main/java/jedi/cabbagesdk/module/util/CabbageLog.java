/*
 * Static logging helpers that gate each message on logLevel, print it to logcat when
 * CabbageConf.showLog is set, and append it to a per-day file when file logging is on. Each of the
 * four levels has one form using the configured tag and one taking a caller tag. File output first
 * calls makeLogDir, which needs a non-empty storage path from CabbageUtil and creates the log
 * directory if it is absent. writeLog2File then opens the file, appends one line and closes it on
 * every call.
 */
package jedi.cabbagesdk.module.util;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import jedi.cabbagesdk.module.conf.CabbageConf;

/**
 * 日志输出工具类
 */

public class CabbageLog {

	/**
	 * These settings are copied once when the class loads, so later changes to the conf fields do
	 * not reach them; showLog, by contrast, is read on each call.
	 */
	private static boolean _writeLog2File = CabbageConf.writeLogFile;
	private static String _tag = CabbageConf.LOG_TAG;
	private static String _logFileName = "_cabbage_sdk_log.txt";
	/**
	 * 日志文件路径
	 */
	private static String _log_dir = CabbageConf.LOG_PATH;
	private static SimpleDateFormat _logMsgSDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private static SimpleDateFormat _logFileSDF = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * 日志级别： Error < Warn < Info < Debug. Level values: 4 is Debug, 3 Info, 2 Warn, 1 Error.
	 * Anything at or below 0 silences all output.
	 */
	private static int logLevel = CabbageConf.LOG_LEVEL;

	public static void debug(String msg) {

		if (logLevel >= 4) {
			if (CabbageConf.showLog)
				Log.d(_tag, msg);
			if (_writeLog2File)
				writeLog2File("Debug", _tag, msg);
		}
	}

	public static void debug(String tag, String msg) {
		if (logLevel >= 4) {
			if (CabbageConf.showLog)
				Log.d(tag, msg);
			if (_writeLog2File)
				writeLog2File("Debug", tag, msg);
		}
	}

	public static void info(String msg) {

		if (logLevel >= 3) {
			if (CabbageConf.showLog)
				Log.i(_tag, msg);
			if (_writeLog2File)
				writeLog2File("Info", _tag, msg);
		}
	}

	public static void info(String tag, String msg) {
		if (logLevel >= 3) {
			if (CabbageConf.showLog)
				Log.i(tag, msg);
			if (_writeLog2File)
				writeLog2File("Info", tag, msg);
		}
	}

	public static void warn(String msg) {
		if (logLevel >= 2) {
			if (CabbageConf.showLog)
				Log.w(_tag, msg);
			if (_writeLog2File)
				writeLog2File("Warn", _tag, msg);
		}
	}

	public static void warn(String tag, String msg) {
		if (logLevel >= 2) {
			if (CabbageConf.showLog)
				Log.w(tag, msg);
			if (_writeLog2File)
				writeLog2File("Warn", tag, msg);
		}
	}

	public static void error(String msg) {
		if (logLevel >= 1) {
			if (CabbageConf.showLog)
				Log.e(_tag, msg);
			if (_writeLog2File)
				writeLog2File("Error", _tag, msg);
		}
	}

	public static void error(String tag, String msg) {
		if (logLevel >= 1) {
			if (CabbageConf.showLog)
				Log.e(tag, msg);
			if (_writeLog2File)
				writeLog2File("Error", tag, msg);
		}
	}

	private static void writeLog2File(String logType, String tag, String msg) {
		if (makeLogDir()) {
			Date nowtime = new Date();
			// The day stamp prefixes the file name, so messages from one calendar day share one
			// file ending in _cabbage_sdk_log.txt, and a new file starts each day.
			String logFile = _logFileSDF.format(nowtime);
			// Each line is the timestamp, level, tag and message, separated by four spaces.
			String logMsg = _logMsgSDF.format(nowtime) + "    " + logType
					+ "    " + tag + "    " + msg;
			String logDir = new File(CabbageUtil.getSdCardPath(), _log_dir)
					.getAbsolutePath();
			File file = new File(logDir, logFile + _logFileName);
			try {
				// The true flag appends to an existing file instead of overwriting it.
				FileWriter filerWriter = new FileWriter(file, true);
				BufferedWriter bufWriter = new BufferedWriter(filerWriter);
				bufWriter.write(logMsg);
				bufWriter.newLine();
				// Closing the BufferedWriter flushes the line into the file.
				bufWriter.close();
				filerWriter.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * The result depends only on whether the storage path is empty; a false result from mkdirs
	 * still returns true, and any later IOException is caught and printed in writeLog2File.
	 */
	private static boolean makeLogDir() {
		boolean fileEnable = true;
		String sdCardDir = CabbageUtil.getSdCardPath();
		if (!sdCardDir.equals("")) {
			File file = new File(sdCardDir, _log_dir);
			// A plain file with the directory's name also triggers mkdirs.
			if (!file.exists() || !file.isDirectory()) {
				Log.d(_tag, "创建Log目录");
				try {
					file.mkdirs();
				} catch (Exception e) {
					Log.d(_tag, e.toString());
				}
			}
		} else {
			fileEnable = false;
			Log.d(_tag, "SD卡不存在");
		}
		return fileEnable;
	}
}
