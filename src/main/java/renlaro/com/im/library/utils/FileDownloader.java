/*
 * Downloads files over HTTP on a bounded pool and reports each result on the main thread. download
 * checks the FileInfo, removes any old file at its local path and queues a task; addTask then
 * signals a looper thread, which takes a semaphore permit, pulls a task from the front or back of
 * the queue and hands it to the fixed pool. The task fetches the whole body into memory, writes
 * it, posts onSuccess or onError and returns the permit. After each download, the file's parent
 * folder is trimmed, oldest files first, once it reaches the size limit.
 */
package renlaro.com.im.library.utils;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

/**
 * 文件下载器, 单例,多线程 <br>
 * 首先创建一个下载器实例: <br>
 * FileDownloader fd = FileDownloader.getInstance(2, FileDownloader.Type.LIFO); <br>
 * 创建FileInfo文件信息.<br>
 * 其中localPath用于指定文件所存的本地位置.url则为要下载文件的地址. <br>
 * 最后,调用下载器实例的download()并实现DownloadCallback.<br>
 *    onSuccess()文件成功下载回调.onError(String msg)文件下载错误
 */
public class FileDownloader {
	public static enum Type {
		FIFO, LIFO
	}
	/**
	 * Single shared downloader. getInstance uses its arguments only on the call that creates it,
	 * and later calls return the same object whatever they pass.
	 */
	private static FileDownloader instance;
	public static FileDownloader getDefaultInstance() {
		return getInstance(2, Type.LIFO);
	}
	public static FileDownloader getInstance(int threadCount, Type type){
		if (instance == null){
			synchronized (FileDownloader.class) {
				if (instance == null){
					instance = new FileDownloader(threadCount, type);
				}
			}
		}
		return instance;
	}
	private Handler workerHandler;
	private Semaphore semaphore;
	/**
	 * 80 * 1024 * 1024 = 83,886,080 bytes; a download folder at or above this size is trimmed.
	 */
	private static long maxCacheSize = 80 * 1024 * 1024;
	private ExecutorService executor;
	private LinkedList<Runnable> taskQueue;
	private Type queueType = Type.LIFO;
	private Handler mainHandler;
	private void initialize(int threadCount, Type type) {
		executor = Executors.newFixedThreadPool(threadCount); // 创建线程池
		taskQueue = new LinkedList<Runnable>();
		queueType = type;
		// Permits match the pool size, so at most threadCount tasks are taken off the queue at
		// once. The looper thread blocks in acquire until a finished task releases one.
		semaphore = new Semaphore(threadCount);
		// Last: the worker handles its first message at once and needs the fields above.
		startWorker();
	}
	private void startWorker() {
		Executors.newCachedThreadPool().execute(new Runnable() {  //新建一个线程池
			@SuppressLint("HandlerLeak")
			@Override
			public void run() {
				Looper.prepare();
				workerHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						// Each message stands for one queued task. The task is chosen only after a
						// permit is free, so with LIFO the newest waiting download runs next. An
						// empty queue gives null, and the permit is handed back.
						try {
							semaphore.acquire();
							Runnable runnable = pollTask();
							if (runnable == null) {
								semaphore.release();
							} else {
								executor.execute(runnable);
							}
						} catch (InterruptedException e) {
						}
					}
				};
				// One message per task that was added while workerHandler was still null,
				// because addTask sends no signal then.
				synchronized (FileDownloader.this) {
					for (int i = taskQueue.size(); i > 0; i--) {
						workerHandler.sendEmptyMessage(0x110);
					}
				}
				Looper.loop();
			}
		});
	}
	private FileDownloader(int threadCount, Type type) {
		initialize(threadCount, type);
	}
	public void download(final FileInfo fileInfo,
						 final DownloadCallback callback) {
		// Created on the first download. postError and the tasks post through it, so both
		// callbacks run on the main thread.
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
		if (fileInfo == null) {
			this.postError(callback, "error file info !!!");  //如果file信息为空则返回
		} else if (TextUtils.isEmpty(fileInfo.url)) {		  //文件url为空则返回
			this.postError(callback, "error download url !!!");
		} else if (TextUtils.isEmpty(fileInfo.localPath)) {
			this.postError(callback, "error local path !!!");  //本地文件存储地址为空则返回
		} else {
			File localFile = new File(fileInfo.localPath);	//新建文件
			// The old file is removed here and again when the task starts, so no stale copy
			// remains while the task waits in the queue.
			this.deleteIfExists(localFile);
			this.addTask(this.createDownloadTask(fileInfo, callback));
		}
	}
	private void postError(final DownloadCallback callback, final String msg) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onError(msg);
			}
		});
	}
	private Runnable createDownloadTask(final FileInfo info,
			final DownloadCallback callback) {
		return new Runnable() {
			@Override
			public void run() {
				File localFile = new File(info.localPath);
				FileDownloader.this.deleteIfExists(localFile);
				final boolean success = FileDownloader.this.downloadToFile(
						info.url, localFile);
				FileDownloader.this.mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (success) {
							callback.onSuccess();
						} else {
							callback.onError("下载失败");
						}
					}
				});
				// Released after the result is posted. This frees the permit the looper thread
				// took for this task, letting the next queued task start.
				semaphore.release();
			}
		};
	}
	/**
	 * Uses the same monitor as addTask and the startup loop in startWorker, so queue changes do
	 * not overlap. An empty queue makes removeFirst or removeLast throw; that exception is caught
	 * and the method returns null.
	 */
	private synchronized Runnable pollTask() {
		Runnable runnable = null;
		try {
			if (queueType == Type.FIFO) {
				runnable = taskQueue.removeFirst();
			} else if (queueType == Type.LIFO) {
				runnable = taskQueue.removeLast();
			}
		} catch (Exception e) {
		}
		return runnable;
	}
	private synchronized void addTask(Runnable runnable) {
		taskQueue.add(runnable);
		if (null != workerHandler) {
			workerHandler.sendEmptyMessage(0x110);
		}
	}
	private void deleteIfExists(File file) {
		if (file != null && file.exists()) {
			file.delete();
		}
	}
	/**
	 * Returns true only if both the fetch and the write finish; any failure is printed and gives
	 * false. The finally block trims the folder in both cases.
	 */
	private boolean downloadToFile(String url, File localFile) {
		FileOutputStream fos = null;
		try {
			byte[] data = this.fetchBytes(url);
			fos = new FileOutputStream(localFile);
			fos.write(data);
			fos.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
				}
			}
			// The limit is checked against the plain files directly inside localFile's parent
			// folder. At 80 MB or more, the folder's entries are sorted oldest first and deleted
			// until at least 5 MB is gone. A folder holding a single entry is left alone.
			boolean belowLimit = isBelowCacheLimit(getDirSize(localFile.getParent()));
			if (!belowLimit){
				File[] files = listDirFiles(localFile.getParent()); // 检测存储文件夹大小
				if (files != null && files.length > 1){
					List<File> list = Arrays.asList(files);
					sortByModifiedTime(list);							// 对文件列表按修改时间从小到大排序
					long total = 0;
					for (File file : list) {
						total += file.length();
						deleteFile(file);
						// Example: with oldest-first files of 3 MB, 1 MB and 2 MB, all three are
						// deleted, because the running total first reaches 5 MB at 6 MB; a newer
						// fourth file stays.
						if (total >= 5 * 1024 * 1024) {					// 要删除至少5M的数据
							break;
						}
					}
				}
			}
		}
	}
	/**
	 * Sends a GET with a 5-second connect timeout. An HTTP error status makes getInputStream
	 * throw, which downloadToFile turns into false.
	 */
	private byte[] fetchBytes(String urlPath) throws Exception {
		URL url = new URL(urlPath);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod("GET");
		conn.setConnectTimeout(5 * 1000);
		try {
			InputStream inStream = conn.getInputStream();
			try {
				return readStream(inStream);
			} finally {
				inStream.close();
			}
		} finally {
			conn.disconnect();
		}
	}
	/**
	 * Copies in 1 KB chunks until read returns -1, so the whole body sits in memory before it is
	 * written to disk.
	 */
	private byte[] readStream(InputStream inStream) throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		outStream.close();
		inStream.close();
		return outStream.toByteArray();
	}
	private static void sortByModifiedTime(List<File> list) {
		Collections.sort(list, new Comparator() {
			@Override
			public int compare(Object object1, Object object2) {
				return compareByModified((File) object1, (File) object2);
			}
			public int compareByModified(File file1, File file2) {
				// Returns only the sign, not the difference cast to int, which could overflow for
				// timestamps far apart. The file with the smaller lastModified sorts first.
				long i = file1.lastModified() - file2.lastModified();
				if (i > 0)
					return 1;
				if (i == 0)
					return 0;
				return -1;
			}
		});
	}
	/**
	 * Subfolders add nothing to the total, and a missing or unlistable folder counts as 0.
	 */
	private static long getDirSize(String dir) {
		File[] files = listDirFiles(dir);
		long dirSize = 0;
		if (files == null) {
			return dirSize;
		}
		for (File f : files) {
			if (f != null && !f.isDirectory()) {
				dirSize += f.length();
			}
		}
		return dirSize;
	}
	private static boolean isBelowCacheLimit(long size) {
		return size < maxCacheSize;
	}
	/**
	 * Returns null for an empty path, for a missing folder, or when listFiles gives null.
	 */
	private static File[] listDirFiles(String dir) {
		File[] f = null;
		if (!TextUtils.isEmpty(dir)) {
			File file = new File(dir);
			if(file != null && file.exists()){
				f = file.listFiles();
			}
		}
		return f;
	}
	private static boolean deleteFile(File file) {
		if (file == null)
			return false;
		System.out.println("delete-->" + file);
		return file.delete();
	}
	/**
	 * Both methods are called on the main thread through mainHandler.
	 */
	public interface DownloadCallback {
		void onSuccess();
		void onError(String msg);
	}
	/**
	 * localPath is the full file path. Its parent folder is the one trimmed to the cache limit.
	 */
	public static class FileInfo {
		public String localPath;
		public String url;
		public FileInfo(String localPath, String url) {
			this.localPath = localPath;
			this.url = url;
		}
	}
}
