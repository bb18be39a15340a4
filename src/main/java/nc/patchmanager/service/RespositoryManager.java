/*
 * Keeps a repository of patch jars together with an XML index of their metadata, and reads the
 * patch operation logs. upload writes the jar to a temp directory, getPatchInfo reads
 * META-INF/packmetadata.xml and the entry list into a HashVO, getDestPath places the stored copy
 * under a per-id directory, and appendIndex rewrites the index with the new record. downdload,
 * delPatch and queryPatchById all find patches through queryAllPatch, which parses the index file
 * again on every call. The index file is therefore the state shared by uploads, deletes and
 * lookups.
 */
package nc.patchmanager.service;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import nc.monitor.Exception.RemoteException;
import nc.monitor.pub.HashVO;
import nc.monitor.pub.HashVO2XML;
import nc.monitor.pub.Text2HashVO;
import nc.monitor.pub.Toolkit;
import nc.monitor.pub.Xml2HashVO;
import nc.monitor.service.loganalyze.Filter;
import nc.monitor.service.loganalyze.TextQueryEngine;

public class RespositoryManager {

	/**
	 * 补丁包内补丁信息文件路径
	 */
	private static final String PATCH_INFO_FILE = "META-INF/packmetadata.xml";
	/**
	 * 补丁信息元素名
	 */
	private static final String PATCH_INFO_ELEMENT = "packmetadata";
	/**
	 * 类文件后缀名
	 */
	private static final String PATCH_CLASS_SUFFIX = ".class";
	/**
	 * 补丁包内external标志
	 */
	private static final String PATCH_EXTERNAL_FLAG = "external";
	/**
	 * 补丁包内模块开始标志
	 */
	private static final String PATCH_MODULE_FLAG = "modules/";
	/**
	 * 元数据目录
	 */
	public static final String META_INF = "META-INF";
	/**
	 * Created lazily by getInstance on its first call; the private constructor leaves getInstance
	 * and main as the only places that build one.
	 */
	private static RespositoryManager instance = null;

	private RespositoryManager() {
	}

	public static RespositoryManager getInstance() {
		if (instance == null)
			instance = new RespositoryManager();
		return instance;
	}

	/**
	 * 上传一个补丁文件，首先复制补丁文件到指定存储资源库，然后更新索引资源。
	 * 
	 * @param patch
	 * @return
	 * @throws RemoteException
	 */
	public boolean upload(FileVO patch) throws RemoteException {
		// Steps run in a fixed order: temp copy, metadata read, rejection of a missing or
		// duplicate id, copy to the repository, size check, temp cleanup, then the index update. A
		// rejected patch therefore leaves neither a repository file nor an index record.
		if (!(new File(Env.PATCH_TEMP_DIR).exists()))
			(new File(Env.PATCH_TEMP_DIR)).mkdirs();
		// 存储到临时目录,解压读取信息文件
		String tmpPatch = Env.PATCH_TEMP_DIR + patch.getName();
		try {
			// The client-supplied name is resolved canonically, so a name such as "../x.jar" that
			// points outside the temp directory is refused before anything is written.
			if (!isInside(new File(Env.PATCH_TEMP_DIR), new File(tmpPatch)))
				throw new RemoteException("invalid patch name!");
		} catch (IOException e) {
			throw new RemoteException("invalid patch name!");
		}
		Toolkit.writeFile(tmpPatch, patch.getContent());

		// 读取patch包信息
		HashVO patchInfo = getPatchInfo(tmpPatch);
		// 没有补丁信息文件(没有补丁号)的包不能上传
		if (Toolkit.isEmpty(patchInfo.getStringValue("id"))) {
			deleteTmpFile(tmpPatch);
			throw new RemoteException("invalid patch: no packmetadata!");
		}
		// 同一补丁号已存在时拒绝，不覆盖已存的补丁
		if (queryPatchById(patchInfo.getStringValue("id")) != null) {
			deleteTmpFile(tmpPatch);
			throw new RemoteException("same id!");
		}
		// 计算目标地址
		String destPath = getDestPath(patchInfo);
		// 复制文件，只复制，不移动
		copyFile(tmpPatch, destPath);
		// 复制不完整时不登记补丁
		if (new File(destPath).length() != new File(tmpPatch).length()) {
			// copyFile returns nothing, so comparing the two file sizes is how upload detects an
			// incomplete copy. On a mismatch, both the partial copy and the temp file are removed.
			new File(destPath).delete();
			deleteTmpFile(tmpPatch);
			throw new RemoteException("copy patch failed!");
		}
		// 删除临时文件
		deleteTmpFile(tmpPatch);
		// 添加到索引文件
		appendIndex(patchInfo);
		// Writes the message as "$$"-separated key=value pairs, the same separator queryAllLog
		// passes to Text2HashVO when it reads the logs back.
		PatchManager.log("add a patch $$patchname="
				+ patchInfo.getAttributeValue("patchname") + " $$id="
				+ patchInfo.getAttributeValue("id"));
		return true;
	}

	/**
	 * 下载一个补丁文件
	 * 
	 * @param id
	 * @return
	 */
	public FileVO downdload(String id) {
		// Looks up the index record by id and reads the stored jar from the path that getDestPath
		// rebuilds from the record's id and patchname.
		HashVO patchInfo = queryPatchById(id);
		if (!Toolkit.isEmpty(patchInfo)) {
			FileVO patch = new FileVO();
			patch.setContent(Toolkit.getFileBytes(getDestPath(patchInfo)));
			patch.setName((String) patchInfo.getAttributeValue("patchname"));
			patch.setFileSize(patch.getContent().length);
			patch.setId((String) patchInfo.getAttributeValue("id"));
			return patch;
		}
		// An unknown id yields an empty FileVO rather than null.
		return new FileVO();
	}

	/**
	 * 根据主键删除一个补丁,首先删除补丁存储的资源库中的文件,然后删段文件所在目录,然后删除索引文件中的指定记录
	 * 
	 * @param id
	 * @return
	 */
	public boolean delPatch(String id) {
		// 根据id查找索引
		HashVO patchInfo = queryPatchById(id);
		if (!Toolkit.isEmpty(patchInfo)) {
			// 存储补丁的存储资源库的文件（补丁）
			String filePath = getDestPath(patchInfo);
			File patchFile = new File(filePath);
			// The index record is removed only when the patch directory exists. The method still
			// returns true for any id found in the index.
			if (patchFile.getParentFile().exists()) {
				// 删除补丁文件和其父文件夹
				patchFile.delete();
				// Deleting the parent directory succeeds only if the directory is empty once the
				// jar is gone.
				patchFile.getParentFile().delete();
				deleteIndex(patchInfo);

				PatchManager.log("delete a patch $$patchname="
						+ patchInfo.getAttributeValue("patchname") + " $$id="
						+ patchInfo.getAttributeValue("id"));
			}
			return true;
		}
		return false;
	}

	/**
	 * 根据id查询补丁索引
	 * 
	 * @param id
	 * @return
	 */
	public HashVO queryPatchById(String id) {
		// Matches records whose id equals the argument, using TextQueryEngine, and returns the
		// first match or null.
		Filter filter = new Filter("id", "=", id);
		Filter[] filters = new Filter[] { filter };
		HashVO[] vos = queryPatch(filters);
		if (!Toolkit.isEmpty(vos)) {
			return vos[0];
		} else {
			return null;
		}
	}

	/**
	 * 根据过滤器查询补丁索引
	 * 
	 * @param filters
	 * @return
	 */
	public HashVO[] queryPatch(Filter[] filters) {
		// With no filters, every record is returned, and that is null when the index file does not
		// exist.
		if (Toolkit.isEmpty(filters))
			return queryAllPatch();
		return new TextQueryEngine().filter(queryAllPatch(), filters);
	}

	/**
	 * 根据过滤器查询操作日志索引
	 * 
	 * @param beginTime
	 * @param endTime
	 * @return
	 */
	public HashVO[] queryOperLog(String beginTime, String endTime) {
		// Both bounds are inclusive and optional; omitting both returns every log record.
		List<Filter> filters = new ArrayList<Filter>();
		if (!Toolkit.isEmpty(beginTime))
			filters.add(new Filter("ts", ">=", beginTime));
		if (!Toolkit.isEmpty(endTime))
			filters.add(new Filter("ts", "<=", endTime));
		if (Toolkit.isEmpty(filters))
			return queryAllLog();
		return new TextQueryEngine().filter(queryAllLog(), filters
				.toArray(new Filter[0]));
	}

	/**
	 * 根据文件名获取补丁信息文件里的内容,并通过补丁包内部的目录结构获取补丁包的作用模块、作用功能等信息，组装成Map对象
	 * 
	 * @param patchName
	 * @return
	 */
	@SuppressWarnings( { "unchecked", "unused" })
	private HashVO getPatchInfo(String patchName) {
		// Makes two passes over the jar entries. The first pass finds the metadata file, and the
		// second collects resource names and the module.
		HashVO[] patchInfos = null;
		StringBuffer sb = new StringBuffer();
		InputStream in = null;
		String moduleName = null;
		JarFile jarFile = null;
		File patchFile = new File(patchName);
		try {
			jarFile = new JarFile(patchFile);
			Enumeration en = jarFile.entries();
			// 查找补丁信息文件
			while (en.hasMoreElements()) {
				JarEntry jarEntry = (JarEntry) en.nextElement();
				if (jarEntry.getName().equals(PATCH_INFO_FILE)) {
					in = jarFile.getInputStream(jarEntry);
					break;
				}
			}
			// If the metadata fails to parse, patchInfos stays null and an empty HashVO is
			// returned, which upload rejects for lacking an id.
			if (in != null) {
				try {
					patchInfos = Xml2HashVO.convertToVO(in,
							PATCH_INFO_ELEMENT);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			en = jarFile.entries();
			List<String> resources = new ArrayList<String>();
			while (en.hasMoreElements()) {
				JarEntry jarEntry = (JarEntry) en.nextElement();
				String entryName = jarEntry.getName();
				// Directories and everything under META-INF are excluded from both the resource
				// list and the module lookup.
				if (entryName.startsWith(META_INF) || jarEntry.isDirectory())
					continue;
				if (entryName.endsWith(PATCH_CLASS_SUFFIX)) {
					resources.add(convertClassName(entryName));
				} else {
					// Entries other than classes are recorded by bare file name. For example,
					// "modules/uap/config/a.xml" becomes "a.xml".
					resources.add(entryName.substring(entryName
							.lastIndexOf("/") + 1));
				}
				// Only the first qualifying entry decides the module, so a jar that spans several
				// modules records just one.
				if (moduleName == null) {
					moduleName = getModuleName(jarEntry.getName());
				}
			}
			if (resources.size() > 0) {
				for (String resource : resources) {
					sb.append(resource);
					sb.append(";");
				}
				// Removes the trailing ";" left by the loop, so three resources give "A;B;C".
				sb.delete(sb.length() - 1, sb.length());
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			try {
				if (jarFile != null)
					jarFile.close();
			} catch (IOException e2) {
				e2.printStackTrace();
			}
		}
		if (patchInfos != null && patchInfos.length > 0) {
			HashVO patchInfo = patchInfos[0];
			patchInfo.setAttributeValue("modules", moduleName);
			patchInfo.setAttributeValue("patchname", patchFile.getName());
			patchInfo.setAttributeValue("apply", "false");
			patchInfo.setAttributeValue("backup", "false");
			// A new record starts as not applied and not backed up, with applytime "0" and the
			// current time as ts.
			patchInfo.setAttributeValue("ts", Toolkit.getCurTime());
			patchInfo.setAttributeValue("resource", sb.toString());
			patchInfo.setAttributeValue("applytime", "0");
			return patchInfos[0];
		} else {
			return new HashVO();
		}
	}

	/**
	 * Example: "modules/uap/classes/nc/bs/Foo.class" becomes
	 * "modules.uap.classes.nc.bs.Foo.class". The start index lands just after "classes." and the
	 * end index drops the final six characters ".class", which leaves "nc.bs.Foo", and the suffix
	 * is then appended back.
	 */
	public static String convertClassName(String className) {
		String cn = null;
		cn = className.replace("/", ".");
		if (cn.indexOf("classes.") != -1) {
			int beginIndex = cn.indexOf("classes.") + 8;
			// The method returns null when "classes." is absent or when nothing lies between it
			// and the last six characters.
			int endIndex = cn.length() - 6;
			if (beginIndex <= endIndex)
				return cn.substring(beginIndex, endIndex) + PATCH_CLASS_SUFFIX;
		}
		return null;
	}

	/**
	 * 根据补丁路径获取模块名称
	 * 
	 * @param className
	 * @return
	 */
	private String getModuleName(String className) {
		// Example: for "modules/uap/classes/...", beginIndex is 8 and the next "/" ends the name,
		// giving "uap". A path starting with "external" gives "external", and any other path gives
		// "other".
		if (className.startsWith(PATCH_MODULE_FLAG)) {
			int beginIndex = PATCH_MODULE_FLAG.length();
			int endIndex = className.indexOf("/", beginIndex);
			return className.substring(beginIndex, endIndex);
		} else if (className.startsWith(PATCH_EXTERNAL_FLAG)) {
			return PATCH_EXTERNAL_FLAG;
		} else
			return "other";
	}

	/**
	 * 根据patchinfo获取补丁落地路径
	 * 
	 * @param patchInfo
	 * @return
	 */
	public String getDestPath(HashVO patchInfo) {
		// Builds the path as PATCH_REPOSITORY_DIR + "patch" + separator + id + separator +
		// patchname. It also creates the id directory as a side effect, so upload can copy into it
		// directly.
		String patchID = (String) patchInfo.getAttributeValue("id");
		String baseDir = Env.PATCH_REPOSITORY_DIR + "patch";
		String destDir = baseDir + File.separator
				+ patchID;
		String destFile = destDir + File.separator
				+ patchInfo.getAttributeValue("patchname");
		try {
			// Both the id and the patchname come from patch metadata, so each path level is
			// checked to stay inside the one above it.
			if (!isInside(new File(baseDir), new File(destDir))
					|| !isInside(new File(destDir), new File(destFile)))
				throw new IllegalArgumentException("invalid patch path!");
		} catch (IOException e) {
			throw new IllegalArgumentException("invalid patch path!", e);
		}

		if (!(new File(destDir).exists()))
			(new File(destDir)).mkdirs();
		return destFile;
	}

	/**
	 * Appending the separator before comparing prefixes keeps "/repo/patch2" from counting as
	 * inside "/repo/patch". Canonical paths resolve ".." and links first.
	 */
	private static boolean isInside(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath();
		if (!basePath.endsWith(File.separator))
			basePath = basePath + File.separator;
		return target.getCanonicalPath().startsWith(basePath);
	}

	/**
	 * 复制文件
	 * 
	 * @param fromPath
	 *            复制的来源文件
	 * @param toPath
	 *            目标文件
	 * */
	public void copyFile(String fromPath, String toPath) {
		FileInputStream fis = null;
		FileOutputStream fos = null;
		FileChannel fcin = null;
		FileChannel fcout = null;
		try {
			// 建立输出流与输入流
			fis = new FileInputStream(fromPath);
			fos = new FileOutputStream(toPath);
			// 创建通道
			fcin = fis.getChannel();
			fcout = fos.getChannel();
			// Copies the whole source through a single transferTo call, starting at offset 0.
			fcin.transferTo(0, fcin.size(), fcout);
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} finally {
			// 关闭流和通道
			try {
				if (fos != null)
					fos.close();
				if (fis != null)
					fis.close();
				if (fcout != null)
					fcout.close();
				if (fcin != null)
					fcin.close();
			} catch (IOException e) {
			}
		}
	}

	private void deleteTmpFile(String fileName) {
		if (new File(fileName).exists()) {
			(new File(fileName)).delete();
		}
	}

	/**
	 * 汇总信息
	 * 
	 * @param patchInfo
	 * @throws RemoteException
	 */
	private void appendIndex(HashVO patchInfo) throws RemoteException {
		// Rewrites the entire index with the old records followed by the new one. The id check
		// here repeats upload's duplicate check against the index as it is read at this moment.
		HashVO[] vos = null;
		try {
			vos = queryAllPatch();
		} catch (Exception e) {
		}
		if (!Toolkit.isEmpty(vos)) {
			for (int i = 0; i < vos.length; i++) {
				if (vos[i].getAttributeValue("id").equals(
						patchInfo.getAttributeValue("id"))) {
					throw new RemoteException("same id!");
				}
			}

			HashVO[] newVOs = new HashVO[vos.length + 1];
			for (int i = 0; i < vos.length; i++) {
				newVOs[i] = vos[i];
			}
			newVOs[vos.length] = patchInfo;
			HashVO2XML.writeToXmlFile(Env.PATCH_INDEX_FILE, newVOs, "patch");
		} else {
			HashVO2XML.writeToXmlFile(Env.PATCH_INDEX_FILE,
					new HashVO[] { patchInfo }, "patch");
		}
	}

	private void deleteIndex(HashVO patchInfo) {
		HashVO[] vos = null;
		try {
			vos = queryAllPatch();
		} catch (Exception e) {
		}
		if (!Toolkit.isEmpty(vos)) {
			// The new array is one slot shorter on the assumption that the id is present. When no
			// record has that id, the file is left untouched.
			HashVO[] newVOs = new HashVO[vos.length - 1];
			String id = (String) patchInfo.getAttributeValue("id");
			int deleIndex = -1;
			for (int i = 0; i < vos.length; i++) {
				if (id.equals(vos[i].getAttributeValue("id"))) {
					deleIndex = i;
					break;
				}
			}
			if (deleIndex >= 0) {
				int j = 0;
				for (int i = 0; i < vos.length; i++) {
					if (i != deleIndex) {
						newVOs[j++] = vos[i];
					}
				}
				// When removing the record leaves nothing, the index file is deleted instead of
				// being written with no records.
				if (Toolkit.isEmpty(newVOs)) {
					new File(Env.PATCH_INDEX_FILE).delete();
					return;
				}
				HashVO2XML.writeToXmlFile(Env.PATCH_INDEX_FILE, newVOs, "patch");
			}
			return;
		}
	}

	public HashVO[] queryAllPatch() {
		File file = new File(Env.PATCH_INDEX_FILE);
		if (!file.exists()) {
			// A missing index file yields null rather than an empty array. Callers check for this
			// with Toolkit.isEmpty.
			return null;
		}
		HashVO[] vos = null;
		try {
			vos = Xml2HashVO.convertToVO(file.getCanonicalPath(), "patch");
		} catch (Exception e) {
			// 索引文件读不出时不能当作没有补丁，否则写索引时会丢掉其他补丁的记录
			throw new IllegalStateException("patch index unreadable: " + e.getMessage(), e);
		}
		return vos;
	}

	public HashVO[] queryAllLog() {
		// The log directory is resolved against the process working directory.
		File file = new File("./logs/patch/");
		if (!file.exists()) {
			return new HashVO[0];
		}
		ArrayList<HashVO> al = new ArrayList<HashVO>();
		File[] files = file.listFiles();
		HashVO[] vos = null;
		for (int i = 0; i < files.length; i++) {
			// 文件名含"lck"的认为是正在读取的
			if (files[i].isDirectory()
					|| files[i].getName().indexOf("lck") > -1)
				continue;
			try {
				// Each log file is split into records on the "$$" separator, which matches the
				// format used by the messages that upload and delPatch log.
				vos = new Text2HashVO().convertToVO(files[i].getCanonicalPath(),
						"$$");
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (!Toolkit.isEmpty(vos)) {
				for (int j = 0; j < vos.length; j++)
					al.add(vos[j]);
			}
		}
		return al.toArray(new HashVO[0]);
	}

	public static void main(String[] args) {
		RespositoryManager rm = new RespositoryManager();
		rm.getPatchInfo("d:/patches/nc60_20091028_2.jar");
	}
}
