/*
 * Builds file locations on external storage under two app roots, a visible
 * Tripnest/<identification>/ and a hidden .Tripnest/<identification>/. Internal-storage,
 * private-directory and public-directory work is passed straight to FileManagerHelper. The static
 * rootPath and hidedRootPath are set only by init, which also creates both root folders if they
 * are absent. So init must run before any root-based method; before it, string concatenation puts
 * the literal text "null" into those paths. The root-based methods build a path relative to the
 * chosen root and leave the actual I/O to FileManagerHelper.
 */
package com.calterio.base.sdk.filer;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public class Filer {

	/**
	 * Top-level folder names; the dot-prefixed one gives the hidden tree, and init appends the
	 * identification under each.
	 */
	private static final String ROOT = "Tripnest";
	private static final String HIDED_ROOT = ".Tripnest";
	/**
	 * Subfolder names that callers pass as type or fileNamePrix; the picture methods also use
	 * PICTURE directly.
	 */
	public static final String LOG = "Log";
	public static final String CONFIG = "Config";
	public static final String CACHE = "Cache";
	public static final String AUDIO = "Audio";
	public static final String PICTURE = "Picture";
	public static final String DOWNLOAD = "Download";
	public static final String VIDEO = "Video";
	public static final String OTHER = "other";

	/**
	 * Static state written by init; rootPath and hidedRootPath each end with File.separator, so a
	 * subfolder name can be appended directly.
	 */
	private static String identification;
	private static String rootPath;
	private static String hidedRootPath;

	private Filer() {
	}

	public static boolean deleteInternalFile(Context context, String filename) {
		return FileManagerHelper.removeInternalFile(context, filename);
	}

	public static boolean deleteSDCardFile(String filePath) {
		return FileManagerHelper.removeFile(filePath);
	}

	/**
	 * Returns an absolute directory path ending in a separator. Example: after init("app1"),
	 * getFilePathOnSDCard(LOG, false) gives <external root>/Tripnest/app1/Log/, and with hided
	 * true .Tripnest replaces Tripnest.
	 */
	public static String getFilePathOnSDCard(String type, boolean hided) {
		if (hided) {
			return FileManagerHelper.getExternalStorageRootDirectory()
					+ File.separator + hidedRootPath + type + File.separator;
		}

		return FileManagerHelper.getExternalStorageRootDirectory()
				+ File.separator + rootPath + type + File.separator;
	}

	public static String getPublicDirectoryRootDirectory(String filepath) {
		return FileManagerHelper.getPublicDirectoryRootDirectory(filepath);
	}

	/**
	 * Calling init again with another identification moves every later path to the new subtree.
	 */
	public static void init(String identification) {
		Filer.identification = identification;
		rootPath = ROOT + File.separator + identification + File.separator;
		hidedRootPath = HIDED_ROOT + File.separator + identification
				+ File.separator;

		File folder = new File(FileManagerHelper.getExternalStorageRootDirectory()
				+ File.separator + rootPath);
		if (!folder.exists()) {
			folder.mkdirs();
		}

		folder = new File(FileManagerHelper.getExternalStorageRootDirectory() + File.separator
				+ hidedRootPath);
		if (!folder.exists()) {
			folder.mkdirs();
		}
	}

	public static boolean isFileExist(String path) {
		return FileManagerHelper.isFileExist(path);
	}

	/**
	 * Reads <rootPath><fileNamePrix>/<filename>, relative to the external storage root; for
	 * example fileNamePrix CONFIG after init("app1") gives Tripnest/app1/Config/<filename>.
	 */
	public static byte[] loadFile(String filename, String fileNamePrix) {
		return FileManagerHelper.readFileFromExternalStorageDirectory(rootPath
				+ fileNamePrix + File.separator + filename);
	}

	public static byte[] loadFileFromHided(String filename, String fileNamePrix) {
		return FileManagerHelper
				.readFileFromExternalStorageDirectory(hidedRootPath
						+ fileNamePrix + File.separator + filename);
	}

	public static byte[] loadFileFromInternalStorageDirectory(Context context,
			String filename) {
		return FileManagerHelper.readFileFromInternalStorageDirectory(context,
				filename);
	}

	public static Object loadObjectFromInternalStorage(Context context,
			String filename, Class cls) {
		return FileManagerHelper.readObjectFromInternalStorage(context,
				filename, cls);
	}

	/**
	 * The picture methods always use the PICTURE subfolder under the chosen root.
	 */
	public static Bitmap loadPicture(String name) {
		return FileManagerHelper
				.readBitmapFromExternalStorageFile(rootPath + PICTURE
						+ File.separator + name);
	}

	public static Bitmap loadPictureFromHided(String name) {
		return FileManagerHelper
				.readBitmapFromExternalStorageFile(hidedRootPath + PICTURE
						+ File.separator + name);
	}

	/**
	 * mkdirs makes .nomedia a directory inside the visible root; this is skipped if anything with
	 * that name already exists.
	 */
	public static void nomedia() {
		File base = new File(FileManagerHelper.getExternalStorageRootDirectory()
				+ File.separator + rootPath + File.separator + ".nomedia");
		if (!base.exists()) {
			base.mkdirs();
		}
	}

	public static void nomediaForHided() {
		File base = new File(FileManagerHelper.getExternalStorageRootDirectory()
				+ File.separator + hidedRootPath + File.separator + ".nomedia");
		if (!base.exists()) {
			base.mkdirs();
		}
	}

	/**
	 * Passes rootPath + filename and fileNamePrix as separate arguments; FileManagerHelper decides
	 * how the two are joined.
	 */
	public static boolean saveFile(byte[] data, String filename,
			String fileNamePrix) {
		return FileManagerHelper.writeFileToExternalStorageDirectory(data,
				rootPath + filename, fileNamePrix);
	}

	/**
	 * The argument order here is (data, fileNamePrix, filename), the reverse of saveFile's last
	 * two arguments.
	 */
	public static boolean saveFileToHided(byte[] data, String fileNamePrix,
			String filename) {
		return FileManagerHelper.writeFileToExternalStorageDirectory(data,
				hidedRootPath + filename, fileNamePrix);
	}

	public static boolean saveFileToInternalStorage(Context context,
			byte[] data, String filename) {
		return FileManagerHelper.writeFileToInternalStorage(context, data,
				filename);
	}

	public static boolean saveFileToPrivateCacheDirectory(Context context,
			byte[] data, String filename) {
		return FileManagerHelper.writeFileToExternalStoragePrivateCacheDirectory(
				context, data, filename);
	}

	public static boolean saveFileToPrivateDirectory(Context context,
			byte[] data, String fileType, String filename) {
		return FileManagerHelper.writeFileToExternalStoragePrivateDirectory(
				context, data, fileType, filename);
	}

	public static boolean saveFileToPublicDirectory(byte[] data,
			String fileType, String filename) {
		return FileManagerHelper.writeFileToExternalStoragePublicDirectory(
				data, fileType, filename);
	}

	public static boolean saveObjectToInternalStorage(Context context,
			Object object, String filename) {
		return FileManagerHelper.writeObjectToInternalStorage(context, object,
				filename);
	}

	public static boolean savePicture(Bitmap bmp, String filename) {
		return FileManagerHelper.writeBitmapToExternalStorageDirectory(bmp,
				rootPath + PICTURE, filename);
	}

	public static boolean savePictureToHided(Bitmap bmp, String filename) {
		return FileManagerHelper.writeBitmapToExternalStorageDirectory(bmp,
				hidedRootPath + PICTURE, filename);
	}

	/**
	 * The String overloads encode with String.getBytes(), which uses the platform default charset;
	 * null data throws NullPointerException before any I/O starts.
	 */
	public static boolean saveFileToInternalStorage(Context context,
			String data, String filename) {
		return FileManagerHelper.writeFileToInternalStorage(context,
				data.getBytes(), filename);
	}

	public static boolean saveFileToPrivateCacheDirectory(Context context,
			String data, String filename) {
		return FileManagerHelper.writeFileToExternalStoragePrivateCacheDirectory(
				context, data.getBytes(), filename);
	}

	public static boolean saveFileToPrivateDirectory(Context context,
			String data, String fileType, String filename) {
		return FileManagerHelper.writeFileToExternalStoragePrivateDirectory(
				context, data.getBytes(), fileType, filename);
	}

	public static boolean saveFileToPublicDirectory(String data,
			String fileType, String filename) {
		return FileManagerHelper.writeFileToExternalStoragePublicDirectory(
				data.getBytes(), fileType, filename);
	}

	public static boolean saveFile(String data, String filename, String fileNamePrix) {
		return FileManagerHelper.writeFileToExternalStorageDirectory(data.getBytes(),
				rootPath + filename, fileNamePrix);
	}

	public boolean saveFileToHided(String data, String fileNamePrix,
			String filename) {
		return FileManagerHelper.writeFileToExternalStorageDirectory(data.getBytes(),
				hidedRootPath + filename, fileNamePrix);
	}
	
}
