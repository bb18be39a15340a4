/*
 * Downloads a remote configuration file into ./temp, opens it in a MonitorPanel tab, and later
 * sends the edited properties back to the same domain. setServiceResource must run first, because
 * it records the domain that both remote calls resolve and creates the panel that saveFile reads.
 */
package nc.monitor.ui.conf;

import java.io.File;

import javax.swing.JOptionPane;

import nc.monitor.pub.Toolkit;
import nc.monitor.service.center.ServiceResource;
import nc.monitor.servlet.RequestInfo;
import nc.monitor.servlet.URLCommuniatcor;
import nc.monitor.ui.pub.DefaultEventHandler;
import nc.monitor.ui.pub.IClientController;
import nc.monitor.ui.pub.ResourceManager;
import nc.monitor.ui.pub.Stat;
import nc.monitor.ui.pub.StatContext;
import nc.ui.pub.ButtonEvent;

public class ConfEventHandler extends DefaultEventHandler
{
	private String domain=null;
	private MonitorPanel panel=null;
	@Override
	public void setServiceResource(String domain, ServiceResource res,
			IClientController controller)
	{
		this.domain=domain;
		String title=res.getDisplayName()+"-配置";
		title=StatContext.getInstance().getTitle(title);
		// If the server returns nothing, no tab, panel or status is created.
		if(!downConfigFile())
			return;
		panel=new MonitorPanel("./temp/monitor.properties");
		StatContext.getInstance().getWorkPane().insertPanel(panel,title,false,ConfController.getIcon());
		Stat stat=new Stat();
		stat.setTitle(title);
		stat.setResource(res);
		stat.setController(controller);
		stat.setHelpMsg(title);
		stat.setDomain(domain);
		StatContext.getInstance().refreshStat(stat);
	}
	
	
	public boolean downConfigFile()
	{
		RequestInfo entry=new RequestInfo();
		entry.setServiceName("config");
		entry.setMethodName("getCfgFile");
		// Depends on the domain field that setServiceResource sets before calling this method.
		entry.setDomain(ResourceManager.getInstance().getDomain(domain));
		String conf=(String)URLCommuniatcor.remoteCall(entry, entry.getDomain().getRequestURL());
		if(conf==null)
			return false;
		if(!new File("./temp").exists())
		{
			new File("./temp").mkdir();
		}
		// String.getBytes() encodes with the platform default charset, and MonitorPanel's
		// constructor then reads the file back from this path.
		Toolkit.writeFile("./temp/monitor.properties", conf.getBytes());
		return true;
	}
	
	public void saveFile()
	{
		RequestInfo entry=new RequestInfo();
		entry.setServiceName("config");
		entry.setMethodName("updateCfgFile");
		// The whole property set goes as one String argument, matching the declared parameter
		// type.
		entry.setParameter(new Object[]{panel.getRes()});
		entry.setParametertypes(new Class[]{String.class});
		entry.setDomain(ResourceManager.getInstance().getDomain(domain));
		URLCommuniatcor.remoteCall(entry, entry.getDomain().getRequestURL());
		// Shown once the remote call returns, whatever it returned.
		JOptionPane.showMessageDialog(mf, "配置保存完毕!");
	}

	@Override
	public void buttonClicked(ButtonEvent be)
	{
		if(be.getButtonObject().getName().equals("保存配置"))
		{
			saveFile();
		}else
		{
			super.buttonClicked(be);
		}
	}
}
