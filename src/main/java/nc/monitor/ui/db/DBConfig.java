/*
 * Loads named SQL statements from a text file into a HashVO once, on first getInstance, and serves
 * them as button definitions and item names. getSql fills the bracketed placeholders in a
 * statement with fields of the selected row.
 */
package nc.monitor.ui.db;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import nc.monitor.pub.HashVO;
import nc.monitor.pub.IConfigConst;
import nc.ui.pub.ButtonObject;

public class DBConfig   {

	private HashVO voSql=new HashVO();
	private static DBConfig m_instance = null;

	public static DBConfig getInstance() {
		if (m_instance == null) {
			m_instance = new DBConfig();
		}
		return m_instance;
	}

	public ButtonObject[] getButtons()
	{
		String[] names=voSql.getAttributeNames();
		// The first attribute name returned is skipped, so n names yield n-1 buttons, each passing
		// the name for all three constructor arguments.
		ButtonObject[] bos=new ButtonObject[names.length-1];
		for(int i=1;i<bos.length+1;i++)
		{
			bos[i-1]=new ButtonObject(names[i],names[i],names[i]);
		}
		return bos;
	}


	public String[] getItems()
	{
		String[] names=voSql.getAttributeNames();
		return names;
	}

	public String getSql(String btnName,HashVO voSelRow)
	{
		String preSql=voSql.getStringValue(btnName);
		// With no selected row, the statement is returned with its placeholders intact.
		if(voSelRow==null)
			return preSql;
		if(preSql==null)
			return null;
		return replace(preSql,voSelRow);
	}

	public String replace(String src,HashVO vo)
	{
		if(src==null)
			return src;
		// Replaces the first [field] with that field's value from vo, then recurses until no "["
		// remains; for example, "where id=[pk]" with pk=7 becomes "where id=7".
		int ibegin=src.indexOf("[");
		if(ibegin<0)
			return src;
		int iend=src.indexOf("]");
		String fld=src.substring(ibegin+1,iend);
		String value=vo.getStringValue(fld);
		src=src.substring(0,ibegin)+value+src.substring(iend+1,src.length());
		return replace(src,vo);
	}

	public DBConfig()   {
		load();
	}

	private void load()  {
		try {
			String fld=null;
			String value="";
			BufferedReader br = new BufferedReader(new FileReader(new File(getFileName())));
			String line = null;
			while ((line = br.readLine()) != null) {
				// A line starting with # names a new statement, and the text gathered so far is
				// stored under the previous name first.
				if(line.startsWith("#"))
				{
					if(fld!=null)
					{
						voSql.setAttributeValue(fld, value);
					}
					fld=line.substring(1, line.length());
					value="";
					continue;
				}
				// Body lines are joined with a leading space, so each stored statement starts with
				// a space.
				value=value+" "+line;
			}
			if(fld!=null)
			{
				voSql.setAttributeValue(fld, value);
			}
			br.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static final void main(String[] args)   {
	}

	public String getFileName() {
		return IConfigConst.DBCFGPATH;
	}


}
