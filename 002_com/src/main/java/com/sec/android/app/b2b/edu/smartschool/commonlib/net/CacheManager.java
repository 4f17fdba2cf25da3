/*
 * Keeps a disk-backed cache of URL responses with least-recently-used eviction, rebuilt from the
 * cache directory each time the singleton is created. Each entry is one file in cacheDir named by
 * the URL-encoded URL plus the DataType ordinal, holding a 35-byte ETag followed by the payload.
 * In memory, cacheTable maps each key to a LinkedNode, and the same nodes form a doubly linked
 * list ordered from head (evicted first) to tail (newest). putItem, getItem and getETag encode the
 * URL, then work on both structures while holding the instance lock, so the map and the list stay
 * in step. In REAL mode, entries are evicted from the head until the list is no larger than
 * cacheSize.
 */
package com.sec.android.app.b2b.edu.smartschool.commonlib.net;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.ConcurrentHashMap;

public class CacheManager {
	enum DataType {
		STRING, BINARY
	}

	private static CacheManager instance = null;

	private static final int MAX_CACHE_SIZE = 150;
	private int cacheSize = MAX_CACHE_SIZE;

	/**
	 * Fixed size of the ETag header at the start of every cache file; putItem rejects any other
	 * length, so reads can always skip exactly this many bytes.
	 */
	private final int ETAG_LENGTH = 35;

	private ConcurrentHashMap<String, LinkedNode> cacheTable;

	/**
	 * The oldest entry is at head and the newest at tail; sizeOfLinkedList counts the nodes
	 * between them and is compared against cacheSize for eviction.
	 */
	private LinkedNode head;
	private LinkedNode tail;
	private int sizeOfLinkedList;

	private static String cacheDir;

	private ExecutionMode curMode = ExecutionMode.REAL;
	private static String DEMO_DIR_CACHE;

	private class LinkedNode {

		private transient String filename;
		private String key;
		private DataType type;
		private long lastModified;
		private String eTag;

		transient LinkedNode next;
		transient LinkedNode prev;

		LinkedNode(String _key, long _lastModified, String _eTag, DataType _dataType)
				throws UnsupportedEncodingException {
			key = _key;
			type = _dataType;
			// The path depends on the static cacheDir at construction time, e.g. key "a%2Fb" of
			// type STRING becomes cacheDir + "/a%2Fb.0".
			filename = cacheDir + "/" + _key + "." + type.ordinal();
			lastModified = _lastModified;
			eTag = _eTag;
			next = null;
			prev = null;
		}

		long getLastModified() {
			return lastModified;
		}

		String getETag() {
			return eTag;
		}

		DataType getDataType() {
			return type;
		}

		String getFileName() {
			return filename;
		}
	}

	private CacheManager(Context context, ExecutionMode modeDemo, String demoCacheDir) throws IOException {
		DEMO_DIR_CACHE = demoCacheDir;
		// A failed directory setup or scan surfaces to getInstance as an IOException, so no
		// half-initialised instance is handed out.
		if (!initCache(modeDemo))
			throw new IOException();
	}

	private CacheManager(Context context) throws IOException {
		this(context, ExecutionMode.REAL, null);
	}

	private boolean initCache(ExecutionMode newMode) {
		boolean result = false;
		curMode = newMode;
		if (curMode == ExecutionMode.REAL)
			cacheDir = Environment.getExternalStorageDirectory() + "/SmartSchool/cache";
		else
			cacheDir = DEMO_DIR_CACHE;
		cacheTable = new ConcurrentHashMap<String, LinkedNode>();
		File cacheFolder = new File(cacheDir);
		// The list and size are reset only once the folder is usable; otherwise the method returns
		// false.
		if (cacheFolder.exists() || cacheFolder.mkdirs()) {
			sizeOfLinkedList = 0;
			head = null;
			tail = null;
			result = initCacheTable();
		}
		return result;
	}

	private boolean initCacheTable() {
		boolean result = false;
		try {
			File cacheFolder = new File(cacheDir);
			File[] listOfFiles = cacheFolder.listFiles();
			if (listOfFiles != null) {

				for (int i = 0; i < listOfFiles.length; ++i) {

					String oldFilename = listOfFiles[i].getName();
					// A name with no dot gives index -1, and substring then throws, which ends the
					// whole scan with false.
					int index = oldFilename.lastIndexOf(".");
					String valueOfKey = oldFilename.substring(0, index);
					String extension = oldFilename.substring(index + 1);

					FileInputStream fileInputStream = new FileInputStream(listOfFiles[i]);
					BufferedInputStream bufferedInputStream = new BufferedInputStream(fileInputStream);
					byte[] keyOfETag = new byte[ETAG_LENGTH];
					// Only the ETag header is read here; the payload stays on disk until getItem
					// asks for it.
					bufferedInputStream.read(keyOfETag, 0, ETAG_LENGTH);
					bufferedInputStream.close();
					fileInputStream.close();

					LinkedNode newItem;
					if (extension.compareToIgnoreCase(DataType.STRING.ordinal() + "") == 0)
						newItem = new LinkedNode(valueOfKey, listOfFiles[i].lastModified(), new String(keyOfETag, 0,
								keyOfETag.length), DataType.STRING);
					else if (extension.compareToIgnoreCase(DataType.BINARY.ordinal() + "") == 0)
						newItem = new LinkedNode(valueOfKey, listOfFiles[i].lastModified(), new String(keyOfETag, 0,
								keyOfETag.length), DataType.BINARY);
					else {
						// Files whose extension is not a DataType ordinal are removed so they are
						// not rescanned.
						listOfFiles[i].delete();
						continue;
					}
					// Nodes are appended in the order listFiles returns, so after a restart the
					// eviction order follows that listing rather than lastModified.
					addNodeToTail(newItem);
					cacheTable.put(newItem.key, newItem);
				}

				if (curMode == ExecutionMode.REAL) {
					// Trims the rebuilt cache, e.g. 152 files with cacheSize 150 deletes the first
					// two listed entries and their files; DEMO mode keeps everything.
					while (sizeOfLinkedList > cacheSize)
						deleteOldItem();
				}

				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static CacheManager getInstance(Context context) throws IOException {
		return getInstance(context, ExecutionMode.REAL, null);
	}

	public static void destoryInstance() {
		instance = null;
	}

	public static synchronized CacheManager getInstance(Context context, ExecutionMode modeDemo, String demoCacheDir) throws IOException {
		// A call with a different mode replaces the singleton, which re-points cacheDir and
		// rescans it.
		if (instance == null || modeDemo != instance.curMode)
			instance = new CacheManager(context, modeDemo, demoCacheDir);
		return instance;
	}

	/**
	 * Returns null until one of the other getInstance overloads has created the instance, or after
	 * destoryInstance.
	 */
	public static CacheManager getInstance() {
		return instance;
	}

	/**
	 * Non-positive sizes are ignored; a smaller size takes effect at the next putItem, which is
	 * where eviction runs.
	 */
	public void setCacheSize(int size) {
		if (size <= 0)
			return;

		synchronized (this) {
			this.cacheSize = size;
		}
	}

	/**
	 * Relinks the neighbours and moves head or tail when the node is at an end; the removed node's
	 * own links are left as they were.
	 */
	private void deleteNodeFromLinkedList(LinkedNode curNode) {

		LinkedNode prevNode = curNode.prev;
		LinkedNode nextNode = curNode.next;

		if (nextNode != null)
			nextNode.prev = prevNode;
		else
			tail = prevNode;

		if (prevNode != null)
			prevNode.next = nextNode;
		else
			head = nextNode;

		--sizeOfLinkedList;
	}

	private void addNodeToTail(LinkedNode curNode) {

		if (head == null) {
			curNode.prev = null;
			head = curNode;
		} else {
			curNode.prev = tail;
			tail.next = curNode;
		}

		tail = curNode;
		++sizeOfLinkedList;
	}

	/**
	 * With removeFile false, only the in-memory entry is dropped and any file stays on disk.
	 */
	private void deleteItem(String key, boolean removeFile) {

		LinkedNode targetNode = cacheTable.remove(key);
		if (targetNode != null) {
			deleteNodeFromLinkedList(targetNode);
			if (removeFile) {
				try {
					File targetFile = new File(targetNode.getFileName());
					targetFile.delete();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void deleteOldItem() {
		LinkedNode oldNode = head;
		if (oldNode != null)
			deleteItem(oldNode.key, true);
	}

	void putItem(String url, long lastModified, byte[] eTag, byte[] data, DataType type) {

		// An ETag of the wrong size would shift the payload offset that getItem and the startup
		// scan rely on, so the item is not stored.
		if (eTag.length != ETAG_LENGTH) {
			Log.i("CacheManager", "etag's length is wrong. (" + eTag.length + ")." + " Skip putItem process.");
			return;
		}

		String key;
		try {
			key = URLEncoder.encode(url, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			return;
		}

		synchronized (this) {

			FileOutputStream fileOutputStream = null;
			BufferedOutputStream bufferedOutputStream = null;

			try {
				LinkedNode newItem = new LinkedNode(key, lastModified, new String(eTag, 0, eTag.length), type);

				// Removes any previous entry and its file first, which also clears a file left
				// under the other DataType extension.
				deleteItem(key, true);

				// A cache file holds the ETag first, followed by the data
				File targetFile = new File(newItem.getFileName());
				fileOutputStream = new FileOutputStream(targetFile);
				bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
				bufferedOutputStream.write(eTag, 0, ETAG_LENGTH);
				bufferedOutputStream.write(data);
				bufferedOutputStream.flush();
				bufferedOutputStream.close();
				bufferedOutputStream = null;
				fileOutputStream.close();
				fileOutputStream = null;

				// The node is linked only after the file has been fully written, so an I/O failure
				// leaves no entry pointing at a partial file.
				addNodeToTail(newItem);
				cacheTable.put(newItem.key, newItem);

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				deleteItem(key, false);
				e.printStackTrace();
			} catch (IOException e) {
				deleteItem(key, true);
				e.printStackTrace();
			} finally {

				if (bufferedOutputStream != null)
					try {
						bufferedOutputStream.close();
					} catch (IOException e) {
					}
				if (fileOutputStream != null)
					try {
						fileOutputStream.close();
					} catch (IOException e3) {
					}
			}

			// Eviction runs after every store, so the newest item at the tail is the last to go.
			if (curMode == ExecutionMode.REAL) {
				while (sizeOfLinkedList > cacheSize)
					deleteOldItem();
			}
		}
	}

	/**
	 * Returns a String for STRING entries, a byte[] for BINARY entries, and null on a miss or a
	 * read failure; in DEMO mode a miss yields an empty JSON result string instead.
	 */
	Object getItem(String url, String requestETag) {

		Object dataByteArray = null;
		String key;
		try {
			key = URLEncoder.encode(url, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			return dataByteArray;
		}

		synchronized (this) {
			LinkedNode pickedItem = cacheTable.get(key);

			if (pickedItem == null) {
				if (curMode == ExecutionMode.DEMO)
					dataByteArray = "{\"result\":[]}";
			} else {

				FileInputStream fileInputStream = null;
				BufferedInputStream bufferedInputStream = null;

				try {
					File cacheFile = new File(pickedItem.getFileName());
					fileInputStream = new FileInputStream(cacheFile);
					bufferedInputStream = new BufferedInputStream(fileInputStream);
					byte[] keyOfETag = new byte[ETAG_LENGTH];
					if (cacheFile.length() < ETAG_LENGTH)
						throw new IOException();
					// The payload is the file minus its header, e.g. a 135-byte file yields 100
					// bytes of data.
					byte[] binaryData = new byte[(int) cacheFile.length() - ETAG_LENGTH];
					dataByteArray = binaryData;
					bufferedInputStream.read(keyOfETag, 0, ETAG_LENGTH);
					bufferedInputStream.read(binaryData);
					bufferedInputStream.close();
					bufferedInputStream = null;
					fileInputStream.close();
					fileInputStream = null;

					// Only BINARY hits are moved to the tail as most recently used; STRING hits
					// keep their place in the eviction order.
					if (pickedItem.getDataType() == DataType.STRING)
						dataByteArray = new String(binaryData, "UTF-8");
					else {
						deleteNodeFromLinkedList(pickedItem);
						addNodeToTail(pickedItem);
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					deleteItem(key, false);
					dataByteArray = null;
				} catch (IOException e2) {
					e2.printStackTrace();
					// An unreadable or too-short file is deleted together with its entry, so the
					// next request goes to the network.
					deleteItem(key, true);
					dataByteArray = null;
				} finally {
					if (bufferedInputStream != null)
						try {
							bufferedInputStream.close();
						} catch (IOException e) {
						}
					if (fileInputStream != null)
						try {
							fileInputStream.close();
						} catch (IOException e3) {
						}
				}
			}
		}

		return dataByteArray;
	}

	long getLastModified(String url) {
		synchronized (this) {
			// The argument is used as the table key as given; 0 is returned when no entry matches.
			LinkedNode targetItem = cacheTable.get(url);
			return ((targetItem == null) ? 0 : targetItem.getLastModified());
		}
	}

	String getETag(String url) {
		String result = null;
		String key;
		try {
			key = URLEncoder.encode(url, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			return result;
		}
		synchronized (this) {
			LinkedNode targetItem = cacheTable.get(key);
			if (targetItem == null)
				result = null;
			else {
				File targetFile = new File(targetItem.getFileName());
				// The ETag is returned only while its file still exists, so a file removed outside
				// this class causes a full fetch instead of a conditional request.
				if (targetFile.exists())
					result = targetItem.getETag();
				else
					result = null;
			}
		}
		return result;
	}
}
