/*
 * Runs as a thread that compares the local code version digest with the digests of every remote
 * host in the service register, repeating the comparison every sleepInterval while the shared
 * static flag isRun stays true. compareVersion() asks each host for its digest through
 * PatchManager.callRemoteNode("getDigest") and passes the collected map to compareVersion(Map).
 * That method diffs each host against the local digest file at Env.NC_VERSION_DIGEST and returns
 * one text line per difference. setRun(true) must be called before start(), or run() exits at
 * once.
 */
package nc.patchmanager.service;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import nc.bs.framework.codesync.client.Util;
import nc.monitor.pub.Toolkit;
import nc.monitor.service.center.ServerEnv;
import nc.monitor.service.center.ServiceHolder;
import nc.monitor.service.center.ServiceRegister;
import nc.monitor.service.message.MessageEntry;
import nc.monitor.service.message.MsgSender;

public class CodeVersionCompare extends Thread {
  /**
   * Volatile so that a setRun call from another thread is seen by the loop in run().
   */
  private static volatile boolean isRun=false;
  /**
   * Read once at class load; the property is in minutes, so the default "60" gives 60*60*1000 =
   * 3,600,000 ms.
   */
  public static long sleepInterval=Long.parseLong(ServerEnv.getInstance().getProp().getProperty("VERSION_COMPARE_INTERVAL", "60"))*60*1000;

  public void run() {
    // The flag is checked only at the top of a round, so clearing it stops the loop after the
    // current comparison and sleep finish.
    while(isRun){
      compareVersion();
      try {
        // Exceptions from sleep, including interruption, are swallowed, so interrupting the thread
        // does not end the loop.
        Thread.sleep(sleepInterval);
      } catch (Exception e) {
      }
    }
  }

  @SuppressWarnings("unchecked")
  public String compareVersion() {
    ServiceRegister sg = (ServiceRegister) ServiceHolder.getInstance().getServer("serviceregister");
    if (!Toolkit.isEmpty(sg)) {
      String[] remotes = sg.getRemoteHost();
      if (!Toolkit.isEmpty(remotes)) {
        Map<String, Map<String, Comparable>> digests = new HashMap<String, Map<String, Comparable>>();
        for (int i = 0; i < remotes.length; i++) {
          PatchManager.log("get digest version from " + remotes[i]);
          Map<String, Comparable> digest = (Map<String, Comparable>) PatchManager.callRemoteNode(remotes[i], "getDigest", new Class[] {}, new Object[] {});
          // Digests are keyed by host name; compareVersion(Map) reports each difference under that
          // name.
          digests.put(remotes[i], digest);
        }
        // The result is an empty string when every host matches the local digest.
        return compareVersion(digests);
      }
    }
    // 没有比较任何节点时说明原因，而不是报告版本相同
    return "没有可比较的服务器节点!";
  }

  public String compareVersion(Map<String, Map<String, Comparable>> digests) {
    PatchManager.log("sevice center begin compare version");
    StringBuffer sb = new StringBuffer();
    // The local digest is read from disk on every call, so it reflects the current digest.cache
    // file.
    Map<String, Comparable> localDigests = Util.readFromFile(Env.NC_VERSION_DIGEST);
    if (!Toolkit.isEmpty(localDigests) && !Toolkit.isEmpty(digests)) {
      for (Map.Entry<String, Map<String, Comparable>> remoteEntry : digests.entrySet()) {
        // First pass over local keys: a key with no remote value is reported as missing, and a
        // differing value (per Toolkit.isEqual) as not the same.
        Iterator<String> iter = localDigests.keySet().iterator();
        Map<String, Comparable> remoteDigests = remoteEntry.getValue();
        String key = null;
        Comparable version1 = null;
        Comparable version2 = null;
        while (iter.hasNext()) {
          key = iter.next();
          version1 = localDigests.get(key);
          version2 = remoteDigests.get(key);
          if (version2 == null) {
            sb.append("package not exists in " + remoteEntry.getKey() + "--- [" + key + "]");
            sb.append(System.getProperty("line.separator"));
            continue;
          }
          if (!Toolkit.isEqual(version1, version2)) {
            sb.append("package not same in: " + remoteEntry.getKey() + "---[" + key + "]");
            sb.append(System.getProperty("line.separator"));
          }
        }
        // Second pass over remote keys catches packages that exist only on the remote host, which
        // the first pass cannot see.
        iter = remoteDigests.keySet().iterator();
        while (iter.hasNext()) {
          key = iter.next();
          version1 = localDigests.get(key);
          if (version1 == null) {
            sb.append("pckage only exists in " + remoteEntry.getKey() + "--- [" + key + "]");
            sb.append(System.getProperty("line.separator"));
          }
        }
      }
      String res = sb.toString();
      // One message is sent for the whole round, however many hosts or packages differ; a send
      // failure is only logged, so the report is still returned.
      if (!Toolkit.isEmpty(res)) {
        try {
          sendMsg("服务器间代码版本存在不一致问题，请执行服务器版本比较检查!");
        } catch (Exception e) {
          PatchManager.log("send message error=" + e.getMessage());
        }
      }
      PatchManager.log("sevice center end compare version");
      return res;
    }
    // Reached when the local digest file gives no entries or no remote digests were passed in.
    return "服务中心没有代码版本信息: " + Env.NC_VERSION_DIGEST;
  }

  /**
   * Wraps the text in a MessageEntry stamped with the current time and PatchManager.resource as
   * its source, then hands it to MsgSender.
   */
  private void sendMsg(String msg) {
    MessageEntry entry = new MessageEntry();
    entry.setMsg(msg);
    entry.setTs(Toolkit.getCurTime());
    entry.setMsgResource(PatchManager.resource);
    MsgSender.send(entry);
  }

  public boolean isRun() {
    return isRun;
  }

  public static void setRun(boolean isRun) {
    CodeVersionCompare.isRun = isRun;
  }
}
