/*
 * Runs as an Android started service that copies logcat output for its own process into dated log
 * files. onStartCommand picks a folder on external storage when it is mounted, or under the app's
 * internal files otherwise, and start stores that folder in the static PATH_LOGCAT before
 * launching a LogDumper thread, unless one is still alive. The thread reads logcat lines and adds
 * a timestamp and the app's version name to each kept line. It passes the result through
 * Utils.encript_log_msg_print and appends it to a daily file, plus a daily "_self" file for some
 * of those lines.
 */
package com.evlevo.LogService;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Environment;
import android.os.IBinder;

import com.evlevo.utils.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogService extends Service {
	private SimpleDateFormat fileDateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat lineDateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH: mm: ss");
	private File originalPath;
	private File orginalSelfPath;
	private int MPID;
	private String FileName = "DCFLogs";
	private static String PATH_LOGCAT;
	private LogDumper mLogDumper = null;

	/**
	 * Checks whether storage state equals MEDIA_MOUNTED to choose the external storage root or
	 * getFilesDir(), then appends FileName, giving for example root + "/DCFLogs".
	 */
	private String returnFolderPath() {

		String path = "";
		String state = Environment.getExternalStorageState();

		if (state.equals(Environment.MEDIA_MOUNTED)) {
			path = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ File.separator + FileName;
		} else {
			path = getFilesDir().getAbsolutePath() + File.separator + FileName;
		}

		return path;

	}

	/**
	 * sets the path of where the logs are saved.
	 * 
	 */
	private void setFolderPath(String filePath) {
		File dir = new File(filePath);
		if (!dir.exists()) {

			try {
				boolean flag = dir.mkdirs();
				System.out.print(flag);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// A failed mkdirs is only printed, so this check is what rejects a folder that could not
		// be created or is a plain file; start catches the exception, so no dumper is launched.
		if (!dir.isDirectory()) {
			throw new IllegalArgumentException(
					"The folder path is Not a logcat Directory:" + filePath);
		}

		// Adds a trailing slash, so ".../DCFLogs" is stored as ".../DCFLogs/".
		if (!filePath.endsWith("/")) {
			filePath += "/";
		}
		LogService.PATH_LOGCAT = filePath;

		System.out.println("path logcat is=====" + PATH_LOGCAT);
	}

	/**
	 * Returns true only while the current dumper thread is running; start uses this to replace a
	 * thread that has ended.
	 */
	public boolean getThreadIsStart() {
		if (mLogDumper != null)
			return mLogDumper.isAlive();
		return false;
	}

	/**
	 * Owns the logcat process, the reader over its output and the two append streams. It shares
	 * originalPath and orginalSelfPath with the outer service.
	 */
	public class LogDumper extends Thread {
		private Process logcatProc;
		private BufferedReader MReader = null;
		private boolean mRunning = true;
		String[] cmds = null;
		private String MPID;
		private FileOutputStream out = null;
		private FileOutputStream out_self = null;
		private String dir;
		/**
		 * Creates both of today's files and opens them for appending; if opening fails, the
		 * exception is printed and that stream stays null.
		 */
		public LogDumper(String PID, String dir) {
			MPID = PID;
			this.dir=dir;
			try {
				originalPath = new File(dir, "logcat-"
						+ fileDateFormat.format(new Date()) + ".log");
				orginalSelfPath = new File(dir, "logcat-"
						+ fileDateFormat.format(new Date()) + "_self.log");
				if (!new File(dir).exists()) {
					new File(dir).mkdirs();
				}
				try {
					if (!originalPath.exists()) {
						System.out
								.println("coming in path create at service========");
						originalPath.createNewFile();
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					if (!orginalSelfPath.exists()) {
						System.out
								.println("coming in path create at self service========");
						orginalSelfPath.createNewFile();
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				out = new FileOutputStream(originalPath, true);
				out_self = new FileOutputStream(orginalSelfPath, true);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			// logcat output filtered to lines carrying this process id
			cmds = new String[] { "logcat", "--pid=" + MPID, "*:e", "*:i" };
		}

		@Override
		@SuppressWarnings("deprecation")
		public void run() {
			try {
				System.out.println("run method executed of log dumpper=========");
				// Starts logcat for this process id. The loop ends when logcat closes its output
				// or mRunning is false, but a cleared flag is seen only after readLine returns the
				// next line.
				logcatProc = Runtime.getRuntime().exec(cmds);
				MReader = new BufferedReader(new InputStreamReader(
						logcatProc.getInputStream()), 1024);
				String line = null;
				while (mRunning && (line = MReader.readLine()) != null) {

					if (!mRunning) {
						break;
					} // end if
					if (line.length() == 0) {
						continue;
					} // end if
					try {
						if (!new File(dir).exists()) {
							new File(dir).mkdirs();
						}
						String state = Environment.getExternalStorageState();
						// The folder is recomputed for every line from the current storage state,
						// so it can differ from dir and can switch between external and internal
						// storage while running.
						String path = Environment.MEDIA_MOUNTED.equals(state)?Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + FileName:getFilesDir().getAbsolutePath() + File.separator + FileName;
						// The file names are rebuilt for every line, so when the day in
						// fileDateFormat changes, a new dated file is created and the streams
						// are switched to it.
						originalPath = new File(path,"logcat-"
								+ fileDateFormat.format(new Date())
								+ ".log");
						orginalSelfPath = new File(path,"logcat-"
								+ fileDateFormat.format(new Date())
								+ "_self.log");
						// A missing dated file, whether it is a new day or a deleted file, is
						// created and out is reopened on it; otherwise the existing stream keeps
						// writing.
						if (!originalPath.exists()) {
							System.out
									.println("coming in path create at service========");
							originalPath.getParentFile().mkdirs();
							originalPath.createNewFile();
							if (out != null) {
								out.close();
								out.flush();
								out = null;
							}
							out = new FileOutputStream(
									originalPath, true);
						}
					} catch (IOException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						if (!orginalSelfPath.exists()) {
							System.out
									.println("coming in path create at self service========");
							orginalSelfPath.getParentFile().mkdirs();
							orginalSelfPath.createNewFile();
							if (out_self != null) {
								out_self.close();
								out_self.flush();
								out_self = null;
							}
							out_self = new FileOutputStream(
									orginalSelfPath, true);
						}
					} catch (IOException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Covers a stream that the constructor could not open; an IOException here
					// reaches the outer catch and ends the thread.
					if (out == null) {
						out = new FileOutputStream(originalPath,
								true);
					}
					// A line must contain the pid as plain text. The self file gets only lines
					// already written to the main file that also contain "System.out",
					// "System.err" or the third marker. The version name is looked up for each
					// write, and NameNotFoundException ends the loop.
					if (out != null && line.contains(MPID)) {
						out.write((Utils.encript_log_msg_print((lineDateFormat
								.format(new Date()) + line
								+ "   Version"
								+ getPackageManager().getPackageInfo(
										getPackageName(), 0).versionName + "\n"))).getBytes());
						if (out_self != null && (line.contains("System.out")
								|| line.contains("System.err")
								|| line.contains("Amazon"))) {
							out_self.write((Utils.encript_log_msg_print((lineDateFormat
									.format(new Date()) + line
									+ "   Version"
									+ getPackageManager().getPackageInfo(
											getPackageName(), 0).versionName + "\n"))).getBytes());
						}
					}
				} // end while

			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				System.out.println("here your log is finish catch ");
				e.printStackTrace();

			} finally {
				// Runs on every exit path: it kills the logcat process, closes the reader, closes
				// both streams and clears the references.
				if (logcatProc != null) {
					System.out.println("here your log is finish finally");
					logcatProc.destroy();
					logcatProc = null;
				}
				if (MReader != null) {
					try {
						MReader.close();
						MReader = null;

					} catch (IOException e) {
						e.printStackTrace();
					}
				} // end if
				if (out != null)
					try {
						out.close();
						out_self.close();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						out = null;
						out_self = null;
					}
			} // end finally

		} // end run

		/**
		 * Sets only the flag; the thread stops after the next line it reads.
		 */
		public void stopLogs() {
			mRunning = false;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		System.out.println("On create of log service==========");
		// onCreate runs before onStartCommand, so the pid is set before start passes it to a
		// dumper.
		MPID = android.os.Process.myPid();
		System.out.println("Mpid in oncreate is======="+MPID);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the dumper through its flag and does not wait for the thread to end.
		if (mLogDumper != null)
			mLogDumper.stopLogs();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		System.out.println("On Start commonad of log service is=======");
		String logPath=returnFolderPath();
		System.out.println("Path of logcat in service========"+logPath);
		start(logPath);

		// START_STICKY lets the system restart the service after it is killed; each start call
		// makes a new dumper only when none exists or the last one has finished.
		return START_STICKY;
	}

	public void start(String folder) {
		System.out.println("in start method of log service=========");
		System.out.println("Log directory is========="+folder);
		try {
			setFolderPath(folder);
			if (mLogDumper == null) {
				System.out.println("Log dumper is null==========");
				mLogDumper = new LogDumper(String.valueOf(MPID), PATH_LOGCAT);
				mLogDumper.start();
			} else {
				System.out.println("Log dumper is not null==========");
				System.out.println("Thread is start====="+getThreadIsStart());
				if (!getThreadIsStart()) {
					mLogDumper = new LogDumper(String.valueOf(MPID), PATH_LOGCAT);
					mLogDumper.start();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
