/*
 * Lazily created singleton that loads the "record" elements of an XML file as HashVOs through
 * Xml2HashVO and passes them, with the filters, to the inherited filter method; a load failure is
 * printed and null vos are passed on.
 */
package nc.monitor.service.loganalyze;

import java.io.File;

import nc.monitor.pub.HashVO;
import nc.monitor.pub.Xml2HashVO;

public class XmlQueryEngine extends AbstraceEngine{
	private static XmlQueryEngine m_inst = null;
	public static XmlQueryEngine getInst(){
		if(m_inst==null)
			m_inst = new XmlQueryEngine();
		return m_inst;
	}
	//从Xml文件读取record记录
	public HashVO[] loadVOs(String filePath)throws Exception{
		HashVO[] vos = null;
		try{
			vos  = Xml2HashVO.convertToVO(filePath, "record");
		}catch(Exception e){
			e.printStackTrace();
		}
		return vos;
	}
	public HashVO[] query(File file,Filter[] filter)throws Exception{
		return super.filter(loadVOs(file.getCanonicalPath()),filter);
	}
	public static final void main(String[] args) {
		
	}
}
