/*
 * A worker thread that runs one select on one remote host through the loganalyze service and
 * downloads each result file as HashVO rows. Each row can pass through a data processor before the
 * rows are batch-inserted into a local LogDB table. Progress lines go to the shared text area,
 * prefixed with the thread name. The volatile finish flag is set in finally, so a polling caller
 * sees completion even after an error. Setters must be called before start.
 */
package nc.monitor.ui.loganalyze;

import javax.swing.JTextArea;

import nc.monitor.pub.HashVO;
import nc.monitor.pub.Toolkit;
import nc.monitor.service.center.ServiceResource;
import nc.monitor.servlet.RequestInfo;
import nc.monitor.servlet.URLCommuniatcor;
import nc.monitor.ui.logdb.LogDB;
import nc.monitor.ui.pub.Domain;
import nc.monitor.ui.pub.ResourceManager;
import nc.monitor.ui.pub.StatContext;

/**
 * 向远程机器查询和接收文件的线程......
 * 
 */
public class LogQueryClient extends Thread
{

	private String sql = null;
	private JTextArea workTextArea = null;

	private ServiceResource resource = null;

	/**
	 * May be null; one instance can be shared by several clients.
	 */
	private IProcessData processor = null;

	private String tableName = null;

	/**
	 * Volatile because another thread polls it through isFinish.
	 */
	private volatile boolean isFinish = false;

	public ServiceResource getResource()
	{
		return resource;
	}

	public void setResource(ServiceResource resource)
	{
		this.resource = resource;

		// The thread name becomes the prefix of every appendMsg line.
		setName("[thread-" + resource.getDisplayName() + "]");
	}

	public String getSql()
	{
		return sql;
	}

	public void setSql(String sql)
	{
		this.sql = sql;
	}

	public String getTableName()
	{
		return tableName;
	}

	public void setTableName(String tableName)
	{
		this.tableName = tableName;
	}

	public JTextArea getWorkTextArea()
	{
		return workTextArea;
	}

	public void setWorkTextArea(JTextArea workTextArea)
	{
		this.workTextArea = workTextArea;
	}

	@Override
	public void run()
	{
		String dir = null;

		try
		{
			long begin = System.currentTimeMillis();
			String[] resFileList = queryRes();
			appendMsg("查询完成，查询结果的文件数量为" + resFileList.length);
			for (int i = 0; i < resFileList.length; i++)
			{
				appendMsg("文件" + i + ": " + resFileList[i]);
			}
			// With no result files, the run finishes without downloading or cleaning up.
			if (Toolkit.isEmpty(resFileList))
			{
				isFinish = true;
				appendMsg("查询结束!");
				return;
			}

			for (int i = 0; i < resFileList.length; i++)
			{
				appendMsg("开始下载文件" + i + ": " + resFileList[i] + "......");
				HashVO[] vos = downRes(resFileList[i]);
				appendMsg("完成下载文件" + i + ": " + resFileList[i]);

				appendMsg("开始将结果写入数据库，记录数为： " + vos.length + ",对应文件：" + resFileList[i] + "......");
				insertData(vos);
				appendMsg("写入数据库结束,对应文件： " + resFileList[i]);

			}

			appendMsg("开始清理临时目录......");
			// Cleanup derives the remote temporary directory from the first file only, e.g.
			// C:\tmp\q1\a.dat becomes C:/tmp/q1; a name without a slash is used whole.
			resFileList[0] = resFileList[0].replace("\\", "/");
			dir = resFileList[0].lastIndexOf("/") > -1 ? resFileList[0].substring(0,
					resFileList[0].lastIndexOf("/")) : resFileList[0];
			delTempFile(dir);

			appendMsg("清理临时目录 " + dir + " 结束!");
			long end = System.currentTimeMillis();
			appendMsg("抽取结束!共耗时:" + (end - begin) / 1000 + "s");
			appendMsg("可以通过工具[LOGDB]，对表" + getTableName() + "继续分析!");

		}
		catch (Exception e)
		{
			e.printStackTrace();

		}
		finally
		{
			isFinish = true;
		}

	}

	public String[] queryRes()
	{
		RequestInfo info = new RequestInfo();
		String domainName = StatContext.getInstance().getCurStat().getDomain();
		Domain domain = ResourceManager.getInstance().getDomain(domainName);
		info.setDomain(domain);
		info.setMethodName("query");
		info.setServiceName("loganalyze");
		info.setParameter(new String[]
		{ sql });
		info.setParametertypes(new Class[]
		{ String.class });
		info.setResource(resource);
		Object res = URLCommuniatcor.remoteCall(info, domain.getRequestURL());
		// A null reply means no files and yields an empty array.
		if (res == null)
			return new String[0];
		return (String[]) res;

	}

	public HashVO[] downRes(String fileName)
	{
		RequestInfo info = new RequestInfo();
		String domainName = StatContext.getInstance().getCurStat().getDomain();
		Domain domain = ResourceManager.getInstance().getDomain(domainName);
		info.setDomain(domain);
		info.setMethodName("downObject");
		info.setServiceName("loganalyze");
		info.setParameter(new String[]
		{ fileName });
		info.setParametertypes(new Class[]
		{ String.class });
		info.setResource(resource);
		Object res = URLCommuniatcor.remoteCall(info, domain.getRequestURL());
		// A null reply yields no rows, so insertData later does nothing for this file.
		if (res == null)
			return new HashVO[0];
		return (HashVO[]) res;

	}

	public void delTempFile(String dirName)
	{

		RequestInfo info = new RequestInfo();
		String domainName = StatContext.getInstance().getCurStat().getDomain();
		Domain domain = ResourceManager.getInstance().getDomain(domainName);
		info.setDomain(domain);
		info.setMethodName("delDir");
		info.setServiceName("loganalyze");
		info.setParameter(new String[]
		{ dirName });
		info.setParametertypes(new Class[]
		{ String.class });
		info.setResource(resource);
		URLCommuniatcor.remoteCall(info, domain.getRequestURL());

	}

	public void createTable()
	{

	}

	/**
	 * Each row goes through the processor before its insert statement is built, and flush is
	 * called once after all rows of this file, before the batch runs. Batch errors are reported to
	 * the text area instead of thrown, so run continues with the next file.
	 */
	public void insertData(HashVO[] vos)
	{
		if (Toolkit.isEmpty(vos))
			return;
		LogDB db = LogDB.getLogDB();
		String[] sqls = new String[vos.length];
		for (int i = 0; i < vos.length; i++)
		{
			if (processor != null)
				processor.processData(vos[i]);

			sqls[i] = vos[i].toSql(getTableName());

		}
		if (processor != null)
			processor.flush();
		try
		{
			db.executeBatch(sqls);

		}
		catch (Exception e)
		{
			appendMsg("写入数据库错误: " + e.getMessage());
		}

	}

	public void appendMsg(String msg)
	{
		// Each message starts on a new line, prefixed with this thread's name.
		getWorkTextArea().append("\n" + getName() + " " + msg);

	}

	public boolean isFinish()
	{
		return isFinish;
	}

	public void setDataProcessor(IProcessData processor)
	{
		this.processor = processor;
	}

}
