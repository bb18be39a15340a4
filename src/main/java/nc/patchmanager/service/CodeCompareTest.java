/*
 * Loads a digest map from a fixed cache file with Util.readFromFile and writes each entry as
 * "key---->value", one per line, to a fixed text file.
 */
package nc.patchmanager.service;

import java.util.Map;

import nc.bs.framework.codesync.client.Util;
import nc.monitor.pub.Toolkit;

public class CodeCompareTest {
  public static void main(String[] args) {
    String path="D:/digest6.cache";
   Map<String,Comparable> digest= Util.readFromFile(path);
   StringBuffer sb=new StringBuffer();
   for(String str:digest.keySet()){
     sb.append(str+"---->"+digest.get(str));
     sb.append(System.getProperty("line.separator"));
   }
   Toolkit.writeFile("D://136digest1.txt", sb.toString().getBytes());
   }
}
