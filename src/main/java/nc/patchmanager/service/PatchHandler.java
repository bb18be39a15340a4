/*
 * Applies and rolls back patch jars on the NC_HOME tree, both on the service center and on remote
 * nodes. The center methods applyPatch(String) and rollback(String) look the patch up in
 * RespositoryManager. They back up, delete or restore the files the jar covers, unpack into
 * NC_HOME and push the same work to all nodes via PatchManager.callRemoteNodes. Last, they rewrite
 * the repository index. The node methods applyPatch(FileVO) and rollback(List, FileVO) repeat the
 * file work from pushed bytes through a temp jar that is removed afterwards. Backups live under
 * PATCH_BACKUP_DIR/<id> with the same relative paths as the jar entries, which is what lets
 * rollback restore them by re-jarring that directory.
 */
package nc.patchmanager.service;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import nc.monitor.Exception.RemoteException;
import nc.monitor.pub.HashVO;
import nc.monitor.pub.HashVO2XML;
import nc.monitor.pub.Toolkit;
import nc.monitor.service.center.ServerEnv;
import nc.monitor.service.process.MonitorEnv;
import nc.monitor.service.process.MwServerInfo;
import nc.vo.jcom.io.FileFilterFactory;
import nc.vo.jcom.io.FileUtil;

public class PatchHandler {
  private static PatchHandler instance = null;
  /**
   * Read once at class load, default false; when true, apply and rollback refuse to run while any
   * monitored server reports a status other than 0.
   */
  public static boolean applyNeedServerDown=Boolean.parseBoolean(ServerEnv.getInstance().getProp().getProperty("APPLYPATCH_NEED_SERVERDOWN", "false"));

  private PatchHandler() {
  }

  /**
   * Lazily created single instance shared by all callers.
   */
  public static PatchHandler getInstance() {
    if (instance == null) {
      instance = new PatchHandler();
    }
    return instance;
  }

  public boolean applyPatch(String id) throws RemoteException {
    if(applyNeedServerDown){
      MwServerInfo[] serverInfos=MonitorEnv.getInstance().getAllServerInfo();
      if(!Toolkit.isEmpty(serverInfos)){
        for(MwServerInfo serverInfo:serverInfos){
          // The check runs before any file is touched, so a refusal leaves NC_HOME unchanged.
          if(serverInfo.getStatus()!=0){
            throw new RemoteException("server is not shutdown!");
          }
        }
      }
    }
    boolean isBackup = false;
    // An unknown id skips all work, yet the method still returns true.
    HashVO patchInfo = RespositoryManager.getInstance().queryPatchById(id);
    if (!Toolkit.isEmpty(patchInfo)) {// 应用补丁
      String patchPath = RespositoryManager.getInstance().getDestPath(patchInfo);
      // Each backed-up file is copied away and deleted; for a patch already applied, the earlier
      // backup flag is reused instead, since backing up again would save the patched files over
      // the originals.
      List<String> needBackup = getNeedBackupFile(patchPath);// 备份
      // 已应用的补丁再次应用时保留原来的备份
      isBackup=patchInfo.getBooleanValue("apply")?patchInfo.getBooleanValue("backup"):backupFile(needBackup, id);
      try {
        JarUtil.unjar(new File(patchPath), new File(Env.NC_HOME));
      } catch (Exception e) {
        throw new RemoteException("unjar error");
      }
      // The repository copy is sent to every node, which runs applyPatch(FileVO) on it.
      FileVO patch = RespositoryManager.getInstance().downdload(id);
      //向各个节点推送补丁
      PatchManager.callRemoteNodes("applyPatch", new Class[]{FileVO.class}, new Object[]{patch});
      // The index is written only after the local unjar and the node push have returned.
      updateApplyIndex(id, true, isBackup);// 更新索引文件
      PatchManager.log("ayyly a patch: $$patchName=" + patchInfo.getAttributeValue("patchname") + " $$id=" + id+ " $$backup="+true);
    }
    return true;
  }

  public void applyPatch(FileVO patch) throws RemoteException {
    String tmpName = Env.PATCH_TEMP_DIR + patch.getName();
    if (!new File(Env.PATCH_TEMP_DIR).exists()) {
      new File(Env.PATCH_TEMP_DIR).mkdirs();
    }
    // Rejects a pushed name that resolves outside the temp directory, such as one starting with
    // "../".
    if (!isInside(new File(Env.PATCH_TEMP_DIR), new File(tmpName))) {
      throw new RemoteException("invalid patch name: " + patch.getName());
    }
    Toolkit.writeFile(tmpName, patch.getContent());
    List<String> needBackup = getNeedBackupFile(tmpName);
    // Without the backup flag the target files are deleted rather than saved, so a later rollback
    // has nothing to restore on this node.
    if (patch.isBackup()) {
      backupFile(needBackup, patch.getId());// 备份
    }else{
      deleteFile(needBackup);
    }
    try {
      JarUtil.unjar(new File(tmpName), new File(Env.NC_HOME));
    } catch (Exception e) {
      e.printStackTrace();
      throw new RemoteException("unjar error");
    }finally{
      // The temp jar is removed whether the unjar succeeds or fails.
      new File(tmpName).delete();
    }
    PatchManager.log("ayyly a patch: $$patchName=" + patch.getName() + " $$id=" + patch.getId()+ " $$backup="+patch.isBackup());
  }

  @SuppressWarnings("unchecked")
  private void updateApplyIndex(String id, boolean isApply, boolean isBackup) {
    HashVO[] vos = null;
    try {
      vos = RespositoryManager.getInstance().queryAllPatch();
    } catch (Exception e) {
    }
    if (!Toolkit.isEmpty(vos)) {
      for (int i = 0; i < vos.length; i++) {
        if (vos[i].getAttributeValue("id").equals(id)) {
          vos[i].setAttributeValue("apply", isApply);
          vos[i].setAttributeValue("backup", isBackup);
          if (isApply) {
            vos[i].setAttributeValue("applytime", Toolkit.getCurTime());
          } else {
            vos[i].setAttributeValue("applytime", "0");
          }
        }
      }
      HashVO2XML.writeToXmlFile(Env.PATCH_INDEX_FILE, vos, "patch");
    }
  }

  @SuppressWarnings("unchecked")
  private List<String> getNeedBackupFile(String patchName) {
    List<String> backups = new ArrayList<String>();
    JarFile jarFile=null;
    try {
      jarFile = new JarFile(new File(patchName));
      for (Enumeration en = jarFile.entries(); en.hasMoreElements();) {
        JarEntry jarEntry = (JarEntry) en.nextElement();
        if (!jarEntry.getName().startsWith(RespositoryManager.META_INF) && !jarEntry.isDirectory()) {
          backups.add(jarEntry.getName());
        }
      }
    } catch (IOException e) {
      e.printStackTrace();
    }finally{
      if (jarFile != null) {
        try {
          jarFile.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return backups;
  }

  /**
   * Returns true once at least one existing target file has been moved into the backup; entries
   * with no current file in NC_HOME are skipped.
   */
  private boolean backupFile(List<String> fileNames, String id) {
    boolean isBackup=false;
    if (!Toolkit.isEmpty(fileNames)) {
      if (!new File(Env.PATCH_BACKUP_DIR).exists()) {
        new File(Env.PATCH_BACKUP_DIR).mkdirs();
      }
      // PATCH_BACKUP_DIR already ends in a separator; java.io.File collapses the doubled
      // separator, so this is the same directory rollback reads as PATCH_BACKUP_DIR + id.
      String backDir = Env.PATCH_BACKUP_DIR + File.separator + id;
      for (String fileName : fileNames) {
        String resPath = Env.NC_HOME + File.separator + fileName;
        File file=new File(resPath);
        if(file.exists()){
          String destPath = backDir + File.separator + fileName;
          // Entries whose source or destination would resolve outside their base directory are
          // skipped without error.
          if (!isInside(new File(Env.NC_HOME), file) || !isInside(new File(Env.PATCH_BACKUP_DIR), new File(destPath))) {
            continue;
          }
          // The parent directory is cut at the last "/", which normally comes from the jar entry
          // name; for example, entry nc/a/B.class gives backup/<id>/nc/a.
          String destDir = destPath.substring(0, destPath.lastIndexOf("/"));
          if (!new File(destDir).exists()) {
            new File(destDir).mkdirs();
          }
          RespositoryManager.getInstance().copyFile(resPath, destPath);
          File destFile=new File(destPath);
          // Keeps the original modification time on the saved copy.
          destFile.setLastModified(file.lastModified());
          // After this the original exists only in the backup, and the unjar that follows writes
          // the new version in its place.
          file.delete(); //删除被升级文件
          isBackup=true;
        }
      }
    }
    return isBackup;
  }

  /**
   * Node-side counterpart of backupFile, used when no backup is wanted: removes existing targets
   * inside NC_HOME without saving them.
   */
  private void deleteFile(List<String> fileNames) {
    if (!Toolkit.isEmpty(fileNames)) {
      for (String fileName : fileNames) {
        String resPath = Env.NC_HOME + File.separator + fileName;
        File file=new File(resPath);
        if(file.exists() && isInside(new File(Env.NC_HOME), file)){
          file.delete(); //删除被升级文件
        }
      }
    }
 }

  @SuppressWarnings("unchecked")
  public boolean rollback(String id) throws RemoteException {
    HashVO patchInfo = RespositoryManager.getInstance().queryPatchById(id);
    if (patchInfo == null)
      throw new RemoteException("补丁不存在:" + id);

    HashVO[] patchInfos=RespositoryManager.getInstance().queryAllPatch();
    List<HashVO> otherPatchInfos=new ArrayList<HashVO>();
    // Collects every other patch whose apply value is the string "true".
    for(HashVO pi:patchInfos){
      if(!id.equals(pi.getAttributeValue("id"))){//除自己外
        if(pi.getStringValue("apply").equals("true")){//已应用
          otherPatchInfos.add(pi);
        }
      }
    }
    //判断是否回滚的补丁包中包含其他补丁中的资源 且其他补丁已应用且更新时间大于此补丁应用时间
    if(!Toolkit.isEmpty(patchInfo.getStringValue("resource"))){//如果补丁中含有资源
      String resourceStr=patchInfo.getStringValue("resource");
      String applytime=patchInfo.getStringValue("applytime");
      // Resources are split on ";" and matched as substrings of the other patch's resource string,
      // and applytime values are compared as strings. Example: rolling back A with "x;y" while an
      // applied patch B has "x;z" and a greater applytime throws and names B.
      String[] resources=resourceStr.split(";");
      for(HashVO otherPatchInfo:otherPatchInfos){
        String otherResource=otherPatchInfo.getStringValue("resource");
        String otherapplytime=otherPatchInfo.getStringValue("applytime");
        for(String resource:resources){
          if(otherResource.indexOf(resource)!=-1 && otherapplytime.compareTo(applytime)>0){
            //此资源已在另补丁中更新则应先回滚另补丁
            throw new RemoteException("["+resource+"]被更新的补丁[ "+otherPatchInfo.getStringValue("id")+"]覆盖，请先回滚补丁["+otherPatchInfo.getStringValue("id")+"]");
          }
        }
      }
    }

    if(applyNeedServerDown){
      MwServerInfo[] serverInfos=MonitorEnv.getInstance().getAllServerInfo();
      if(!Toolkit.isEmpty(serverInfos)){
        for(MwServerInfo serverInfo:serverInfos){
          if(serverInfo.getStatus()!=0){
            throw new RemoteException("server is not shutdown!");
          }
        }
      }
    }

    List<String> needBackup = null;
    // Removes each file the jar placed in NC_HOME, skipping names that resolve outside it.
    if (!Toolkit.isEmpty(patchInfo)) {
      String patchPath = RespositoryManager.getInstance().getDestPath(patchInfo);
      needBackup = getNeedBackupFile(patchPath);
      if (!Toolkit.isEmpty(needBackup)) { // 删除
        for (String str : needBackup) {
          if (!isInside(new File(Env.NC_HOME), new File(Env.NC_HOME + File.separator + str))) {
            continue;
          }
          if (new File(Env.NC_HOME + File.separator + str).exists()) {
            new File(Env.NC_HOME + File.separator + str).delete();
            PatchManager.log("rollback delete file: " + new File(Env.NC_HOME + File.separator + str).getAbsolutePath());
          }
        }
      }
    }
    String patchDir = Env.PATCH_BACKUP_DIR + id;
    File patchDirFile = new File(patchDir);
    // Only plain files are listed; an empty or absent backup directory means there is nothing to
    // restore.
    List<File> backup = FileUtil.listFiles(patchDirFile, FileFilterFactory.fileFileFilter());
    FileVO vo = new FileVO();
    vo.setId(id);
    vo.setName((String) patchInfo.getAttributeValue("patchname"));
    if (!Toolkit.isEmpty(backup)) {// 备份文件不为空
      if (!new File(Env.PATCH_TEMP_DIR).exists()) {
        new File(Env.PATCH_TEMP_DIR).mkdirs();
      }
      String tmpJar = Env.PATCH_TEMP_DIR + id + ".jar";
      try {
        // Re-jarring the backup directory and unpacking it onto NC_HOME puts each saved file back
        // at its original relative path.
        JarUtil.jar(new File(patchDir), new File(tmpJar), false);
        JarUtil.unjar(new File(tmpJar), new File(Env.NC_HOME));
      } catch (IOException e) {
        throw new RemoteException("jar or unjar file error!");
      }
      vo.setContent(Toolkit.getFileBytes(tmpJar));
      vo.setFileSize(vo.getContent().length);
      // Nodes receive the same delete list plus the restore jar bytes.
      PatchManager.callRemoteNodes("rollback", new Class[] { List.class, FileVO.class }, new Object[] { needBackup, vo });
    } else {
      // With no backup, nodes get null content and size 0, so they only delete.
      vo.setContent(null);
      vo.setFileSize(0);
      PatchManager.callRemoteNodes("rollback", new Class[] { List.class, FileVO.class }, new Object[] { needBackup, vo });
    }
    // Marks the patch as not applied and not backed up, with applytime "0".
    updateApplyIndex(id, false, false);// 更新索引文件
    PatchManager.log("rollback a patch: $$patchName=" + patchInfo.getAttributeValue("patchname") + " $$id=" + id);
    return true;
  }

  /**
   * Node side: deletes the listed files inside NC_HOME, then, if restore bytes were sent, writes
   * them to a temp jar named by the patch id and unpacks it onto NC_HOME.
   */
  public void rollback(List<String> backupClass, FileVO backup) throws RemoteException {
    if (!Toolkit.isEmpty(backupClass)) {
      for (String str : backupClass) {
        if (!isInside(new File(Env.NC_HOME), new File(Env.NC_HOME + File.separator + str))) {
          continue;
        }
        if (new File(Env.NC_HOME + File.separator + str).exists()) {
          new File(Env.NC_HOME + File.separator + str).delete();
          PatchManager.log("rollback delete file: " + new File(Env.NC_HOME + File.separator + str).getAbsolutePath());
        }
      }
    }
    if (!new File(Env.PATCH_TEMP_DIR).exists()) {
      new File(Env.PATCH_TEMP_DIR).mkdirs();
    }
    if (!Toolkit.isEmpty(backup.getContent())) {
      String tmpJar = Env.PATCH_TEMP_DIR + File.separator + backup.getId() + ".jar";
      // The id becomes part of a file name, so it must not resolve outside the temp directory.
      if (!isInside(new File(Env.PATCH_TEMP_DIR), new File(tmpJar))) {
        throw new RemoteException("invalid patch id: " + backup.getId());
      }
      Toolkit.writeFile(tmpJar, backup.getContent());
      try {
        JarUtil.unjar(new File(tmpJar), new File(Env.NC_HOME));
      } catch (IOException e) {
        throw new RemoteException("unjar file error!");
      } finally {
        // The temp jar is deleted even when unpacking fails.
        new File(tmpJar).delete();
      }
    }
    PatchManager.log("rollback a patch: $$patchName=" + backup.getName() + " $$id=" + backup.getId());
  }

  /**
   * Canonical paths resolve ".." and symbolic links before the prefix test. The appended separator
   * stops a sibling such as /nc2/x from matching base /nc, and the base itself does not count as
   * inside. An IOException counts as outside.
   */
  private static boolean isInside(File base, File file) {
    try {
      String basePath = base.getCanonicalPath();
      String filePath = file.getCanonicalPath();
      String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
      return filePath.startsWith(prefix);
    } catch (IOException e) {
      return false;
    }
  }

  public static void main(String[] args) {
  }
}
