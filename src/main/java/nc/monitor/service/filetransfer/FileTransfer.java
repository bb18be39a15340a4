/*
 * Lets a remote client browse and download this host's file system. invoke picks a method by name
 * from the RequestInfo, and these list folders, find a parent, list roots, expand selections or
 * stream a file. getfileInfo turns File arrays into FileInfo records and is shared by getFile,
 * getRoot and the recursive getAllFile. getDownFileInfo flattens chosen entries into plain files
 * tagged with relative paths, and downloadFile writes one file's name, length and bytes to the
 * HTTP response. The IServer lifecycle methods do nothing here.
 */
package nc.monitor.service.filetransfer;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.servlet.http.HttpServletResponse;

import nc.monitor.pub.Toolkit;
import nc.monitor.service.center.IServer;
import nc.monitor.service.center.ServiceDesc;
import nc.monitor.service.center.ServiceResource;
import nc.monitor.servlet.EmptyObject;
import nc.monitor.servlet.IHttpServletAdapt;
import nc.monitor.servlet.RequestInfo;

/*
 * 功能说明：文件传输模块
 */public class FileTransfer implements IHttpServletAdapt, IServer {

    /**
     * Values for getFile's DIRPOS: CURDIR and CHILDDIR both list the given path itself, while
     * FATHERDIR lists the folder that contains it.
     */
    private static final int CURDIR = 0;//当前目录
	  private static final int FATHERDIR = 1;//父目录
	  private static final int CHILDDIR = 2;//子目录


	/**
	 * Parameter 0 is a path string or a FileInfo array, depending on the method, and a null is
	 * passed on as null; getFile's parameter 1 must be an Integer. An unknown method name or any
	 * exception yields null.
	 */
	public Object invoke(RequestInfo fsmCommand,HttpServletResponse resp)  {
		
		
		try {
		if(fsmCommand.getMethodName().equals("getFile"))
		    return getFile(fsmCommand.getParameter()[0]==null?null:fsmCommand.getParameter()[0].toString(),(Integer)fsmCommand.getParameter()[1]);
		else if(fsmCommand.getMethodName().equals("downloadFile"))
		{
		// The file goes straight into the response stream, so an EmptyObject is returned instead
		// of a value.
		downloadFile(fsmCommand.getParameter()[0]==null?null:fsmCommand.getParameter()[0].toString(),resp.getOutputStream()); 
		return new EmptyObject() ;
		}else if(fsmCommand.getMethodName().equals("getParentFile")){
		return getParentFile(fsmCommand.getParameter()[0]==null?null:fsmCommand.getParameter()[0].toString());
		}else if(fsmCommand.getMethodName().equals("getRoot"))
		return getRoot() ;
		else if(fsmCommand.getMethodName().equals("getDownFileInfo"))
		return getDownFileInfo(fsmCommand.getParameter()[0]==null?null : (FileInfo[])fsmCommand.getParameter()[0]) ;
	   }catch(Exception e) { e.printStackTrace() ; } 
	return null ;

	

	}
/*
 * 功能描述：通过绝对的文件名得到文件对象
 */
	public FileInfo[] getFile(String filename,int DIRPOS)
	{
		// An empty name means the working directory.
		if(Toolkit.isEmpty(filename))
		filename = "." ;//current dir
		File file = new File(filename);
		File[] filesList = null;

	
		if( DIRPOS == CURDIR )
	        	filesList = file.listFiles();
	        else if( DIRPOS == FATHERDIR )
	          filesList = file.getParentFile().listFiles();
	        else if( DIRPOS == CHILDDIR )
	          filesList = file.listFiles();

		
		// An empty listing returns null, not an empty array.
		if(Toolkit.isEmpty(filesList))
		    return null ;
	       return getfileInfo(filesList) ;
	}


	/**
	 * Builds one FileInfo per entry, in the same order, with size in bytes and last-modified time
	 * formatted as yyyy-MM-dd HH:mm:ss in the default time zone.
	 */
	public FileInfo[] getfileInfo(File[] filesList) {
	    FileInfo[] fileinfos = new FileInfo[filesList.length];
	       for(int i=0;i<fileinfos.length;i++)
	       {
	       fileinfos[i] = new FileInfo() ;
	       fileinfos[i].setAbsFilePath(filesList[i].getAbsolutePath());
	       // Roots such as "/" have an empty name, so their absolute path is shown instead.
	       fileinfos[i].setFilename(Toolkit.isEmpty(filesList[i].getName())?filesList[i].getAbsolutePath():filesList[i].getName());
		   fileinfos[i].setFilesize(filesList[i].length());
		   String strDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(filesList[i].lastModified()));
	       fileinfos[i].setLast_modify(strDate);
	       fileinfos[i].setDIR(filesList[i].isDirectory());
	   
	       }
		return fileinfos ;
	}
/*
 * 功能说明：通过目录对象得到文件对象集合
 */
	public FileInfo[] getDownFileInfo(FileInfo[] fileinfos) {
     
     	 ArrayList<FileInfo> al = new ArrayList<FileInfo>();
     	 String relativePathBase = "." ;
         for(int i=0;i<fileinfos.length;i++)
             getAllFile(fileinfos[i],relativePathBase,al) ;
         return  al.toArray(new FileInfo[al.size()]);

	}

/**
 * Adds every file below fileinfo to al depth-first, setting its relativePath to the folder chain
 * above it; directories are never added themselves. Example: logs/app/a.txt under base "." gets
 * "./logs/app", and a chosen top-level file gets ".".
 */
public void getAllFile(FileInfo fileinfo,String relativePath,ArrayList<FileInfo> al)
{if(!fileinfo.isDIR()) {al.add(fileinfo) ; fileinfo.setRelativePath(relativePath) ;  return ; } //file
 // The folder's name is appended before recursing, so all its children carry it in their path.
 relativePath = relativePath + "/" + fileinfo.getFilename();
 File file = new File(fileinfo.getAbsFilePath());
 File[] cFiles = file.listFiles() ;
 FileInfo[] cfileInfos  = getfileInfo(cFiles);
  for(int i=0;i<cfileInfos.length;i++)
getAllFile(cfileInfos[i],relativePath,al) ;
 
}

/*
 * 功能描述：得到父文件夹 GRID 中 回退
 */
	
	public String getParentFile(String filename)
	{
		// With no name, the parent of "." is tried; that relative path has no parent part, so the
		// working directory's absolute path is returned.
		if(filename==null)
		{
		File file = new File(".").getParentFile();
		if(file !=null)
		  return file.getAbsolutePath() ;
	  else
		  return new File(".").getAbsolutePath() ;
		}else{
		File file = new File(filename);
		// A missing path, or a root with no parent, gives null.
		if(!file.exists())
		return null ;	
		File parent = file.getParentFile();
		return parent==null?null:parent.getAbsolutePath() ;
		
		}
	}
	/*
	 * 功能描述：得到跟目录
	 */
public FileInfo[] getRoot()
	{
   
		// Lists the file system roots, such as one per drive on Windows or "/" on Unix.
		return getfileInfo(File.listRoots()) ;
		
	}

	/*
	 * 功能描述：下载文件
	 */	
	
	public void downloadFile(String filename,OutputStream out)
	{
		 // The client must read in this order: the file name as modified UTF-8, the length as an
		 // 8-byte long, then the raw bytes in 8 KB chunks.
		 DataOutputStream  ps = new DataOutputStream(out) ;
	         DataInputStream fis = null ;
	         File fi = new File(filename);
	
	      try {
		fis = new DataInputStream(new BufferedInputStream(new FileInputStream(fi)));
			ps.writeUTF(fi.getName());
	ps.flush();
	ps.writeLong( fi.length());
	 ps.flush();

	int bufferSize = 1024 * 8;
	byte buf[] = new byte[bufferSize];
	for (; ; ) {
	  int read = 0;
	  if (fis != null) {
	    read = fis.read(buf);
	  }

	  // read returns -1 at end of file, which ends the copy; any exception also stops it, with
	  // nothing reported.
	  if (read == -1) {
	    break;
	  }
	   
	   ps.write(buf,0,read) ;
	}
	 ps.flush();
	 
	      }catch(Exception e){ }finally{ 
			
			try{    
			fis.close();
			}catch(Exception e){ 
				
			}
			
	      
}
	
	}   

/**
 * Manual check: expands every entry of a fixed folder and prints each resulting file's name,
 * relative path and directory flag.
 */
public static final void main(String[] args)
{
FileTransfer filetool = new FileTransfer() ;
File file = new File("d:/dumpfile") ;
FileInfo[] files = filetool.getDownFileInfo(filetool.getfileInfo(file.listFiles())) ;
for(int i=0;i<files.length;i++)
{
	
System.out.println(files[i].getFilename()) ;
System.out.println(files[i].getRelativePath()) ;
System.out.println(files[i].isDIR()) ;
System.out.println("=====") ;
	
}
	
	
}


/**
 * This service reports no resources.
 */
public ServiceResource[] getServerResouce(ServiceDesc serviceDesc) {
	return null;
}


public void startServer() {
	
}


public void stopServer() {
	
}


public void refreshEnv() {
	
}
}
