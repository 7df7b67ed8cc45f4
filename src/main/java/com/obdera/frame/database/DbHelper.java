/*
 * Picks and opens the one SQLite file the app uses: on external storage under the configured
 * "dbpath" directory, or in the app's private files directory. getDatabase is the entry point.
 * When there is no open writable connection it tries external storage first (unless disabled),
 * reusing the file there or copying the private copy over, and otherwise falls back to
 * openInternal. A missing target file is seeded by copyFromAssets, either from the private copy or
 * from a class-loader resource. The fields dir, useSdCard, database and disabled hold the shared
 * state. setContext must run before getDatabase, because the context supplies the files directory
 * and the class loader.
 */
package com.obdera.frame.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Environment;

import com.obdera.frame.account.ConfigManager;
import com.obdera.frame.device.FileUtil;
import com.obdera.frame.device.StorageUtil;
import com.obdera.frame.device.StringUtils;
import com.obdera.frame.logging.Logger2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/*********************************************************
 * 数据库帮助类：优先使用SD卡中的数据库，SD卡不可用时使用私有目录中的数据库。
 *********************************************************/
public class DbHelper {

	private static String TAG = "DBHelper";

	/**
	 * Compared with StorageUtil.getAvailableSpace(dir) in openDatabase. A result of 10 or less
	 * refuses a writable open.
	 */
	private static final int MIN_SPACE_MB = 10;// 存储空间预留最低值

	/**
	 * Resource name tried when no resource named dbName is found.
	 */
	private static final String DB_NAME = "chinaacc.db";

	protected Context context;

	/**
	 * Directory currently holding the database file, set by tryOpenSdCard, openSdCard,
	 * openInternal and the setters. An empty or null value makes dbExists and openDatabase return
	 * false.
	 */
	protected String dir;

	protected String dbPath;

	protected String dbName;

	protected SQLiteDatabase database = null;

	private static DbHelper instance;

	/**
	 * Tells whether dir is on external storage. releaseStorage copies the file back to the private
	 * directory only when this is true.
	 */
	public boolean useSdCard = true;

	/**
	 * Set only by disable, and never cleared in this class. Once set, getDatabase goes straight to
	 * the private copy.
	 */
	private boolean disabled = false;

	/**
	 * Reads the path and name once. If the properties are null, both stay unset.
	 */
	private DbHelper() {
		Properties properties = ConfigManager.getInstance().getProperties();
		if (properties != null) {
			dbPath = properties.getProperty("dbpath");
			dbName = properties.getProperty("dbname");
		}
	}

	public static DbHelper getInstance() {
		if (DbHelper.instance == null) {
			DbHelper.instance = new DbHelper();
		}
		return DbHelper.instance;
	}

	/**
	 * Must be called before getDatabase, openInternal or releaseStorage, all of which use
	 * context.getFilesDir().
	 */
	public void setContext(Context context) {
		this.context = context;
	}

	public String getDir() {
		return dir;
	}

	public void setDir(String dir) {
		this.dir = dir;
	}

	public String getDbName() {
		return dbName;
	}

	public void setDbName(String dbName) {
		this.dbName = dbName;
	}

	/**
	 * Alias of getDir/setDir over the same field.
	 */
	public String getDirPath() {
		return dir;
	}

	public void setDirPath(String dirPath) {
		this.dir = dirPath;
	}

	/**
	 * 释放存储对象
	 */
	public void releaseStorage() {
		// 使用SD卡数据库时
		if (useSdCard) {
			// 复制到私有目录
			copyFile(dir + File.separator + dbName, context.getFilesDir()
					.getAbsolutePath() + File.separator + dbName);
		}
		// An empty dir makes dbExists and openDatabase fail until a new location is chosen.
		// Nulling database in closeDatabase forces the next getDatabase to reopen.
		dir = "";
		closeDatabase();
	}

	/**
	 * 关闭数据库
	 */
	private void closeDatabase() {
		if (database != null && database.isOpen()) {
			database.close();
			database = null;
			Logger2.info(TAG, "已关闭数据库!");
		}
	}

	/**
	 * 关闭并禁用
	 */
	public void disable() {
		// Called from DatabaseUtil.logError on read-only errors.
		closeDatabase();
		disabled = true;
	}

	/**
	 * 对外接口，获取数据库实例
	 * 
	 * @return
	 */
	public SQLiteDatabase getDatabase() {
		try {
			// An open writable connection is returned as is. Only a missing, closed or read-only
			// one triggers the selection below.
			if (database == null || !database.isOpen() || database.isReadOnly()) {
				boolean opened = false;
				// 未被禁用时才尝试打开SD卡数据库
				if (!disabled) {
					// 先尝试打开sd卡数据库
					if (tryOpenSdCard()) {
						opened = openDatabase(true);
					} else {
						// Reached when external storage is unavailable or the copy failed.
						// dbExists then checks whatever dir currently holds and may seed it from
						// assets.
						closeDatabase();
						// 数据库存在时才打开
						if (dbExists()) {
							opened = openDatabase(true);
						}
					}
				}
				// 再尝试打开内部数据库
				if (!opened) {
					// opened stays false when disabled, or when openDatabase(true) refused because
					// of low space or an empty dir.
					closeDatabase();
					openInternal();
				}
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
			try {
				// Any failure opening the chosen file falls back to the private copy. A second
				// failure is only printed.
				openInternal();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (database == null || !database.isOpen()) {
			Logger2.warn(TAG, "数据库实例为空或未打开");
		}
		// May return null or a closed instance. DatabaseUtil checks for null before use.
		return database;
	}

	/**
	 * 强制使用内部空间数据库
	 */
	public void openInternal() {
		dir = context.getFilesDir().getAbsolutePath();
		useSdCard = false;
		closeDatabase();
		// 数据库存在时才打开
		if (dbExists()) {
			// The private copy opens without chmod or the free-space check.
			openDatabase(false);
		}
		if (database != null && database.isOpen()) {
			Logger2.info(TAG, "已打开data数据库实例");
		}
	}

	/**
	 * 强制使用sd卡空间数据库
	 */
	public void openSdCard() {
		// Does nothing while useSdCard is already true, and does not check
		// StorageUtil.isSdCardAvailable.
		if (!useSdCard) {
			dir = Environment.getExternalStorageDirectory() + File.separator
					+ dbPath;
			useSdCard = true;
			FileUtil.createDir(dir);
			closeDatabase();
			// 数据库存在时才打开
			if (dbExists()) {
				openDatabase(true);
			}
			if (database != null && database.isOpen()) {
				Logger2.info(TAG, "已打开SD卡数据库实例");
			}
		}
	}

	/**
	 * 尝试打开SD卡数据库,如果sd卡中不存在,从data中拷贝,如果拷贝失败返回false
	 * 
	 * @return 是否SD卡数据库可用
	 */
	private boolean tryOpenSdCard() {
		// sd卡存在
		if (StorageUtil.isSdCardAvailable()) {
			dir = Environment.getExternalStorageDirectory() + File.separator
					+ dbPath;
			FileUtil.createDir(dir);
			// sd卡中有数据库,则可以直接使用sd卡中的数据库
			if (new File(dir + File.separator + dbName).exists()) {
				useSdCard = true;
				return true;
			}
			closeDatabase();
			// 把data中的数据库拷贝到sd卡
			if (copyFile(context.getFilesDir().getAbsolutePath()
					+ File.separator + dbName, dir + File.separator + dbName)) {
				useSdCard = true;
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断数据库是否存在,如果不存在,从资源中拷贝
	 * 
	 * @return
	 */
	private boolean dbExists() {
		// Because a missing file is seeded here, true means the file now exists at dir.
		if (StringUtils.isNotEmpty(dir)) {
			if (new File(dir + File.separator + dbName).exists()) {
				return true;
			}
			return copyFromAssets();
		}
		return false;
	}

	// 慎用，可能修改系统文件权限
	private static void chmod(String dirPath) {
		try {
			String[] command = { "chmod", "700", dirPath };
			Logger2.info(TAG, "command = chmod 700 " + dirPath);
			Runtime runtime = Runtime.getRuntime();
			// Runs chmod 700 as a separate process without waiting for it. Only an IOException
			// from exec is caught.
			runtime.exec(command);
		} catch (IOException e) {
			Logger2.warn(TAG, "chmod fail!!!!");
			e.printStackTrace();
		}
	}

	/**
	 * 打开数据库
	 * 
	 * @param writable
	 *            以写方式打开
	 * @return
	 */
	private boolean openDatabase(boolean writable) {
		boolean retFlag = false;
		if (!StringUtils.isEmpty(dir)) {
			String dbFile = dir + File.separator + dbName;
			// 数据库已以读写方式打开时不重复打开
			if (database == null || !database.isOpen() || database.isReadOnly()) {
				// 外部数据库"以写方式打开"
				if (writable) {
					chmod(dir);
					chmod(dbFile);
					// 存储空间不够则返回
					if (StorageUtil.getAvailableSpace(dir) <= MIN_SPACE_MB) {
						return retFlag;
					}
					// 未打开时打开,已打开且只读时重新打开
					if (database == null || !database.isOpen()) {
						database = SQLiteDatabase.openDatabase(dbFile, null,
								SQLiteDatabase.OPEN_READWRITE);
						Logger2.info(TAG, "从存储卡中以读写模式打开数据库实例" + dbFile);
					} else if (database.isReadOnly()) {
						closeDatabase();
						database = SQLiteDatabase.openDatabase(dbFile, null,
								SQLiteDatabase.OPEN_READWRITE);
						Logger2.info(TAG, "从存储卡中以读写模式打开数据库实例" + dbFile);
					}
				}
				// 内部数据库"以读写方式打开"
				else {
					database = SQLiteDatabase.openDatabase(dbFile, null,
							SQLiteDatabase.OPEN_READWRITE);
					Logger2.info(TAG, "从私有目录以读写模式打开数据库实例" + dbFile);
				}
			}
			// True whenever dir is non-empty and nothing above threw, even if no new connection
			// was opened.
			retFlag = true;
		}
		return retFlag;
	}

	/**
	 * 从资源中拷贝数据库到当前目录
	 * 
	 * @return
	 */
	private boolean copyFromAssets() {
		boolean retFlag = false;
		InputStream is = null;
		try {
			if (StringUtils.isNotEmpty(dir)) {
				String toPath = dir + File.separator + dbName;
				String fromPath = context.getFilesDir().getAbsolutePath()
						+ File.separator + dbName;
				// 私有目录中有数据库且与目标不同时从私有目录拷贝,否则从资源中拷贝
				if (!fromPath.equals(toPath) && new File(fromPath).exists()) {
					is = new FileInputStream(fromPath);
				} else {
					// 从资源中拷贝数据库
					is = this.context.getClass().getClassLoader()
							.getResourceAsStream(dbName);
					if (is == null) {
						// 尝试数据库名称为默认数据库
						is = this.context.getClass().getClassLoader()
								.getResourceAsStream(DB_NAME);
					}
				}
				FileOutputStream fos = new FileOutputStream(toPath);
				byte[] buffer = new byte[7168];
				int count = 0;
				// read returns -1 at end of stream, which ends the loop. Each pass writes only the
				// bytes actually read.
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				// Set only after the whole stream is copied. Any exception leaves it false.
				retFlag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger2.error(TAG, "从assets拷贝数据库失败!");
		} finally {
			// 关闭数据流
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return retFlag;
	}

	/**
	 * 复制数据库文件
	 * 
	 * @return 是否复制成功
	 */
	private boolean copyFile(String fromPath, String toPath) {
		InputStream is = null;
		FileOutputStream fos = null;
		boolean retFlag = false;
		try {
			// Returns false without touching the target unless the source path is non-empty,
			// differs from the target and exists.
			if (StringUtils.isNotEmpty(fromPath) && !toPath.equals(fromPath)
					&& new File(fromPath).exists()) {
				is = new FileInputStream(fromPath);
				fos = new FileOutputStream(toPath);
				byte[] buffer = new byte[7168];
				int count = 0;
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();
				retFlag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger2.error(TAG, "备份数据库失败!");
		} finally {
			// 关闭数据流
			try {
				// Closing streams that were already closed on success does no harm. This branch
				// matters when an exception interrupted the copy.
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return retFlag;
	}
}
