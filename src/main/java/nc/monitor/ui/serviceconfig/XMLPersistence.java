/*
 * Loads and saves the service configuration. readConfig parses the XML file
 * IConfigConst.SERVICECFGFILE into a DataObject holding the local server socket, the service
 * center and the service descriptions. writeConfig rebuilds that XML from a DataObject and
 * rewrites the file. The service center's user and password are not kept in the XML: they are read
 * from and written to IConfigConst.SECURITY_CONF_FILE, with the password passed through Encode in
 * both directions. Most load steps catch and print their own exceptions, so a failed load leaves
 * parts of the DataObject null instead of throwing.
 */
package nc.monitor.ui.serviceconfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import nc.monitor.pub.HashVO;
import nc.monitor.pub.IConfigConst;
import nc.monitor.pub.Toolkit;
import nc.monitor.pub.Xml2HashVO;
import nc.monitor.service.center.ServiceDesc;
import nc.monitor.service.center.SnapShotItem;
import nc.monitor.service.center.Socket;
import nc.vo.framework.rsa.Encode;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XMLPersistence {
	/**
	 * Static cache of the last address resolved by getLocalAddr, shared by all instances; if a
	 * lookup fails, the previous value (null at first) is what gets returned.
	 */
	private static String localAddr;

	/**
	 * Parses the file, then loads the socket, the service center and the services in that order.
	 * The load helpers catch their own errors, so only a parse failure in getRootDocument skips
	 * the rest of the block, including the backup, and returns a DataObject with nothing set.
	 */
	public DataObject readConfig() {
		DataObject data = new DataObject();
		try {
			Element root = XMLPersistence.getRootDocument(IConfigConst.SERVICECFGFILE);
			data.setSocket(loadServer(root, "server"));
			data.setServiceCenter(loadServiceCenter(root, "servicecenter"));
			data.setServiceDescs(loadServices(root, "service"));
			// The backup copy is taken after a successful parse and overwrites any earlier file
			// with the _bak suffix.
			XMLPersistence.copyFile(IConfigConst.SERVICECFGFILE, IConfigConst.SERVICECFGFILE+"_bak");
		} catch (Exception e) {
			e.printStackTrace();
		}
			
		return data;
	}

	/**
	 * Builds a fresh DOM whose root holds the server, servicecenter and service elements in that
	 * order, writes it over the config file, then writes the credentials. dataObject, its socket,
	 * its service center and its service array must be non-null, because the write helpers
	 * dereference them without checks.
	 */
	public void writeConfig(DataObject dataObject) {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = null;

		try {
			builder = dbf.newDocumentBuilder();
		} catch (Exception e) {
		}

		Document doc = builder.newDocument();

		Element root = doc.createElement("root");
		doc.appendChild(root);
		this.writeServer(doc, root, dataObject.getSocket());
		this.writeServiceCenter(doc, root, dataObject.getServiceCenter());
		this.writeServices(doc, root, dataObject.getServiceDescs());
		
		// The XML is written before the properties, so a failure in writeProperties is printed but
		// does not undo the XML write.
		this.writeDocument(doc, IConfigConst.SERVICECFGFILE);
		try {
			this.writeProperties(dataObject.getServiceCenter(), IConfigConst.SECURITY_CONF_FILE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	

	/**
	 * The writer's charset and the transformer's ENCODING property are both gb2312, so the
	 * encoding named in the XML header matches the bytes on disk. Transform errors are printed and
	 * the streams are still closed afterwards.
	 */
	private void writeDocument(Document doc, String filePath) {
		try {

			FileOutputStream fos = new FileOutputStream(filePath);
			OutputStreamWriter outwriter = new OutputStreamWriter(fos, "gb2312");

			try {
				// 建立文档到XML流的输出
				Source source = new DOMSource(doc);
				Result result = new StreamResult(outwriter);

				Transformer xformer = TransformerFactory.newInstance()
						.newTransformer();
				xformer.setOutputProperty(OutputKeys.ENCODING, "gb2312");
				xformer.setOutputProperty(OutputKeys.INDENT, "yes");
				xformer.transform(source, result);
			} catch (TransformerConfigurationException e) {
				e.printStackTrace();
			} catch (TransformerException e) {
				e.printStackTrace();
			}
			outwriter.close();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes one service element per descriptor, with the same child names that loadServices reads
	 * back. The boolean flags are written with String.valueOf, so they appear as true or false.
	 */
	private void writeServices(Document doc, Element root,
			ServiceDesc[] serviceDescs) {
		
		for (int i=0;i<serviceDescs.length;i++) {
			Element serviceElement = doc.createElement("service");
			root.appendChild(serviceElement);
			Element serviceName = doc.createElement("serviceName");
			serviceName.appendChild(doc.createTextNode(serviceDescs[i].getServiceName()));
			Element implementClass = doc.createElement("implementClass");
			implementClass.appendChild(doc.createTextNode(serviceDescs[i].getImplementClass()));
			Element isStart = doc.createElement("isStart");
			isStart.appendChild(doc.createTextNode(String.valueOf(serviceDescs[i].isStart())));
			Element isSingle = doc.createElement("isSingle");
			isSingle.appendChild(doc.createTextNode(String.valueOf(serviceDescs[i].isSingle())));
			Element isNeedSecurityCheck = doc.createElement("isNeedSecurityCheck");
			isNeedSecurityCheck.appendChild(doc.createTextNode(String.valueOf(serviceDescs[i].isNeedSecurityCheck())));
			Element msghandle = doc.createElement("msghandle");
			msghandle.appendChild(doc.createTextNode(serviceDescs[i].getMsgHandler()));
			Element snapshotitem = doc.createElement("snapshotitem");
			
			

			// Dump items are joined as service|scope pairs separated by commas, the format
			// getDumpItems parses. For example, items (a, x) and (b, y) give "a|x,b|y"; the comma
			// is added only between items, so there is no trailing comma.
			StringBuffer sb = new StringBuffer();
			if(serviceDescs[i].getDumpItems()!=null){
				for(int j=0;j<serviceDescs[i].getDumpItems().length;j++){
					sb.append(serviceDescs[i].getDumpItems()[j].getService());
					sb.append("|");
					sb.append(serviceDescs[i].getDumpItems()[j].getScope());
				
					if((j+1)<serviceDescs[i].getDumpItems().length){
						sb.append(",");
					}
				
				}
				System.out.println(sb.toString());
				snapshotitem.appendChild(doc.createTextNode(sb.toString()));
			}
			
			
			
			// snapshotitem is appended even when there are no dump items, in which case it has no
			// text.
			serviceElement.appendChild(serviceName);
			serviceElement.appendChild(implementClass);
			serviceElement.appendChild(isStart);
			serviceElement.appendChild(isSingle);
			serviceElement.appendChild(isNeedSecurityCheck);
			serviceElement.appendChild(msghandle);
			serviceElement.appendChild(snapshotitem);
		}
	}

	/**
	 * Writes only host and port; the credentials go to the properties file through
	 * writeProperties.
	 */
	private void writeServiceCenter(Document doc, Element root,
			ServiceCenter serviceCenter) {
		Element servercenterElement = doc.createElement("servicecenter");
		Element host = doc.createElement("host");
		Element port = doc.createElement("port");

		Node hostText = doc.createTextNode(serviceCenter.getHost());
		host.appendChild(hostText);
		Node portText = doc.createTextNode(serviceCenter.getPort());
		port.appendChild(portText);

		servercenterElement.appendChild(host);
		servercenterElement.appendChild(port);

		root.appendChild(servercenterElement);
	}
	
	/**
	 * The user is stored as is and the password through Encode.encode, which pairs with the
	 * Encode.decode call in loadServiceCenter. A null user or encoded password makes
	 * Properties.put throw NullPointerException, which writeConfig catches and prints.
	 */
	private void writeProperties(ServiceCenter serviceCenter, String fileName) throws IOException, FileNotFoundException {
		Properties p=new Properties();
		p.put("user", serviceCenter.getUser());

	    p.put("password",new Encode().encode(serviceCenter.getPassword()));
	    
		File file = new File(fileName);
		if(file.exists()){
			file.delete();
			file.createNewFile();
		}
	    FileOutputStream out = new FileOutputStream(fileName);
	    p.store(out,null);
	}

	/**
	 * The host written here is not read back: loadServer replaces it with this machine's address.
	 */
	private void writeServer(Document doc, Element root, Socket socket) {
		Element servercenterElement = doc.createElement("server");
		Element host = doc.createElement("host");
		Element port = doc.createElement("port");

		Node hostText = doc.createTextNode(socket.getHost());
		host.appendChild(hostText);
		Node portText = doc.createTextNode(socket.getPort());
		port.appendChild(portText);

		servercenterElement.appendChild(host);
		servercenterElement.appendChild(port);

		root.appendChild(servercenterElement);
	}
	
	/**
	 * If the file is missing or unreadable, the error is printed and an empty Properties is
	 * returned, so user and password then come back as null.
	 */
	private Properties loadProp(){
		Properties prop=new Properties();

		try {
			prop.load(new FileInputStream(IConfigConst.SECURITY_CONF_FILE));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return prop;
	}

	
	
	/**
	 * Parses the file at fileURL with external general and parameter entities disabled and entity
	 * references not expanded, and returns the document element. Parse and I/O errors propagate to
	 * readConfig.
	 */
	private static Element getRootDocument(String fileURL) throws Exception {
		Element root = null;
		DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
		// 禁止解析外部实体
		domfac.setFeature("http://xml.org/sax/features/external-general-entities", false);
		domfac.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		domfac.setExpandEntityReferences(false);
		DocumentBuilder dombuilder = null;
		dombuilder = domfac.newDocumentBuilder();

		InputStream is = new FileInputStream(fileURL);

		Document doc = dombuilder.parse(is);

		root = doc.getDocumentElement();
		return root;
	}


	/**
	 * Takes only the port from the first server entry and uses getLocalAddr for the host. Returns
	 * null when there is no entry or an error occurs.
	 */
	private Socket loadServer(Element root, String nodeName) {
		HashVO[] vos = null;
		Socket socket = null;
		try {
			vos = Xml2HashVO.convertToVO(root, nodeName);
			if (!Toolkit.isEmpty(vos)) {
				String host = getLocalAddr();
				String port = vos[0].getStringValue("port");
				socket = new Socket(host, port);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return socket;
	}
	
	
	/**
	 * Host and port come from the first servicecenter entry; user and password come from the
	 * security properties file, with the password decoded by Encode. Returns null when there is no
	 * entry. If loading the properties or decoding throws after sc is created, the partly filled
	 * object is still returned.
	 */
	private ServiceCenter loadServiceCenter(Element root, String nodeName) {
		Properties prop=null;
		HashVO[] vos = null;
		ServiceCenter sc = null;
		try {
			vos = Xml2HashVO.convertToVO(root, nodeName);
			if (!Toolkit.isEmpty(vos)) {
					String host = vos[0].getStringValue("host");
					String port = vos[0].getStringValue("port");
					sc = new ServiceCenter();
					sc.setHost(host);
					sc.setPort(port);
					prop=loadProp();
					sc.setUser(prop.getProperty("user"));
					sc.setPassword((new Encode().decode(prop.getProperty("password"))));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sc;
	}

	/**
	 * Builds one ServiceDesc per service entry and turns snapshotitem back into items through
	 * getDumpItems. Any exception makes the method return null instead of a partial array.
	 */
	private ServiceDesc[] loadServices(Element root, String nodeName) {
		try {
			HashVO[] vos = Xml2HashVO.convertToVO(root, nodeName);
			ServiceDesc[] services = new ServiceDesc[vos.length];
			for (int i = 0; i < vos.length; i++) {
				services[i] = new ServiceDesc();
				services[i].setImplementClass(vos[i]
						.getStringValue("implementClass"));
				services[i].setNeedSecurityCheck(vos[i]
						.getBooleanValue("isNeedSecurityCheck"));
				services[i].setServiceName(vos[i].getStringValue("serviceName"));
				services[i].setSingle(vos[i].getBooleanValue("isSingle"));
				services[i].setStart(vos[i].getBooleanValue("isStart"));
				services[i].setMsgHandler(vos[i].getStringValue("msghandle"));
				services[i].setDumpItems(getDumpItems(vos[i].getStringValue("snapshotitem")));
			}
			return services;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * Splits the text on commas into items, then splits each item on "|" into a service and an
	 * optional scope; empty input returns null. For example, "a|x,b" gives (a, x) and (b with no
	 * scope). StringTokenizer skips empty tokens, so input such as "|" or ",," produces no items
	 * and an empty array.
	 */
	public static SnapShotItem[] getDumpItems(String itemStr){
		if(Toolkit.isEmpty(itemStr))
			return null;
		StringTokenizer st = new StringTokenizer(itemStr, ",");

		ArrayList<SnapShotItem> al = new ArrayList<SnapShotItem>();
		SnapShotItem temp = null;
		while (st.hasMoreTokens()) {
		
			String item = st.nextToken();
			StringTokenizer st1 = new StringTokenizer(item, "|");
			if(st1.hasMoreTokens()){
				temp = new SnapShotItem();
				temp.setService(st1.nextToken());
				if(st1.hasMoreTokens()){
					temp.setScope(st1.nextToken());
				}
				al.add(temp);
			}
		
		}
		

		return al.toArray(new SnapShotItem[al.size()]);
		
	}
	
	/**
	 * Resolves this host's address on every call and caches it in localAddr; when resolution
	 * fails, the last successful value, or null, is returned instead.
	 */
	public static String getLocalAddr(){
		// 查询本地ip地址
		try {
			localAddr = InetAddress.getLocalHost().getHostAddress();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		return localAddr;
	}

	/**
	 * Copies srcPath to destPath in 1024-byte chunks, overwriting destPath. Returns 0 on success
	 * and -1 on any IOException, including a missing source. The finally block swallows close
	 * errors, including the NullPointerException raised when a stream was never opened.
	 */
	public static int copyFile(String srcPath, String destPath){
		FileInputStream fis = null;
		FileOutputStream fos = null;
		try{
			int len = 0;
			byte[] buf = new byte[1024];

			fis = new FileInputStream(srcPath);
			
			fos = new FileOutputStream(destPath);
			while ((len = fis.read(buf)) != -1) {
				fos.write(buf, 0, len);
			}
			return 0;
		}catch(IOException e){
			System.out.println(e);
			return -1;
		}finally{
			try{
				fis.close();
			}catch(Exception e2){}
			try{
				fos.close();
			}catch(Exception e2){}
		}
	 }
	
	/**
	 * Reads the configuration, writes it back unchanged, then copies the rewritten file to a fixed
	 * path.
	 */
	public static final void main(String[] args) {
		try {
 			XMLPersistence sl = new XMLPersistence();
			DataObject dataObject = sl.readConfig();
			sl.writeConfig(dataObject);
			copyFile(IConfigConst.SERVICECFGFILE, "D:/temp/test3.xml");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	
	

}
