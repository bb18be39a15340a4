/*
 * Runs an external command and reads its tabular output column by column. execmd starts the
 * process, closes its stdin, and scans up to 20 lines for a header containing getIdFiled. It then
 * maps each configured field to a column position. Each next call reads the following non-blank
 * line into hCurValue, which getValueByFld serves. The process is closed when the output ends or
 * fails, or when a caller calls close.
 */
package nc.monitor.service.os;

import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.Hashtable;
import java.util.StringTokenizer;

abstract class CmdMonitor {
  protected LineNumberReader input = null;
  protected String curline = null;
  protected java.lang.Process proc = null;
  /**
   * Maps each field name to the zero-based column index found in the header.
   */
  protected Hashtable<String,Integer> hField=new Hashtable<String,Integer>();
  /**
   * Holds the current row's values by field name; a field missing from a row keeps the value it
   * had in an earlier row.
   */
  protected Hashtable<String,String> hCurValue=new Hashtable<String,String>();
  private static final int MAXLINESEARCHNUM=20;
  protected void execmd() throws Exception {
      String command = this.getCmd();
      proc = Runtime.getRuntime().exec(command);
      proc.getOutputStream().close();
      InputStreamReader ir = new InputStreamReader(proc.getInputStream());
      input = new LineNumberReader(ir);

      int i=0;
      // The header match is a case-insensitive substring test on the whole line; reading stops at
      // the first line that matches.
      while((curline==null||curline.toLowerCase().indexOf(getIdFiled().toLowerCase())<0)
              ||curline==null){
    	 // Once 20 lines have been read without a match, the process is closed and execmd throws.
    	 if(i==MAXLINESEARCHNUM){
    		 close();
    		 throw new Exception("监控命令错误或者字段配置有误!请检查montior.properties.");
    	 }
         curline = input.readLine();
    	 i++;
      }      
     indexedField(curline);
  }
  public LineNumberReader getInputStream() {
	  return input;
  }
  abstract String getIdFiled();
  abstract String getCmd();
  abstract String[] getFileds();
  public void close() {
      try {
          input.close();
          if(proc!=null){
              proc.destroy();          
              proc=null;
          }
      } catch (Exception e) {
          e.printStackTrace();
      }
  }
  
  private void indexedField(String title){
      StringTokenizer st = new StringTokenizer(title);
      int i=0;
      // map each configured field to its column index in the header line
      while (st.hasMoreElements()) {
    	  String cap=st.nextElement().toString().trim();
    	  for(int j=0;j<getFileds().length;j++){
    		  // A header token matches when it equals the field exactly or in lower case; example:
    		  // header "deviceid loadpercentage" maps deviceid to 0 and loadpercentage to 1.
    		  if(cap.toLowerCase().equals(getFileds()[j])||cap.equals(getFileds()[j])){
                  hField.put(getFileds()[j],new Integer(i));
                  break;
    		  }
    	  }
    	  
          i++;
      }
  }
  public boolean next() {
      try {
          curline = input.readLine();
    	  // Blank lines are skipped, so they never count as rows.
    	  while(curline!=null&&curline.trim().length()==0){
               curline = input.readLine();
    	  }
    	  // End of output closes the reader and the process, and ends the iteration.
    	  if(curline==null){
    		  close();
    		  return false;
    	  }
          StringTokenizer st = new StringTokenizer(curline);
          int i=0;
          int idx;
          String ele;
          while(st.hasMoreElements()){
        	  ele=st.nextToken();
              for(int j=0;j<getFileds().length;j++){
            	  // Every configured field must have been found in the header; otherwise unboxing
            	  // the null index throws, and the catch below closes the process and returns
            	  // false.
            	  idx=hField.get(getFileds()[j]).intValue();
        		  if(idx==i){
        			  hCurValue.put(getFileds()[j],ele);
        			  break;
        		  } 
              }
        	  
    		  i++;
          }
        return true;
      } catch (Exception e) {
    	  e.printStackTrace();
    	  System.out.println("可能是字段对应的问题.monitor.properties.");
          close();
          return false;
      }
  }
  public Object getValueByFld(String fld){
	  return hCurValue.get(fld);
  }
}
