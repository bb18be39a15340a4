/*
 * Holds the path constants used for patch handling: repository, backup and temp directories under
 * IConfigConst.BASEDIR/patch, the repository index file, and NC_HOME-based binaries and the
 * version digest file. Each directory constant ends with File.separator so file names can be
 * appended directly, and the NC_HOME values are fixed at class load.
 */
package nc.patchmanager.service;

import java.io.File;

import nc.monitor.pub.IConfigConst;
import nc.monitor.service.center.ServerEnv;

public class Env {

  public final static String PATCH_BASE_DIR=IConfigConst.BASEDIR+File.separator+"patch"+File.separator;
  public final static String PATCH_REPOSITORY_DIR=PATCH_BASE_DIR+"repository"+File.separator;
  public final static String PATCH_BACKUP_DIR=PATCH_BASE_DIR+"backup"+File.separator;
  public final static String PATCH_INDEX_FILE=PATCH_REPOSITORY_DIR+"patchrespostoryindex.xml";
  public final static String PATCH_TEMP_DIR=PATCH_BASE_DIR+"temp"+File.separator;

  public final static String NC_HOME=ServerEnv.getInstance().getProperty("NC_HOME");
  public final static String NC_BIN_DIR=NC_HOME+File.separator+"bin"+File.separator;

  public final static String NC_VERSION_DIGEST=NC_BIN_DIR+"digest.cache";

  public final static String NC_DEPLOY_PATCH=NC_BIN_DIR+"ncDeploy";
  public final static String NC_LOGIN_PATCH=NC_BIN_DIR+"genLoginJar";

}
