/*
 * Opens the security tab and lets a user replace the stored administrator name and password. The
 * current credentials are first checked on the server. SecuritySetDlg then collects new ones, and
 * the server's setSecurity method is called. A second check with the new values decides whether
 * they are saved locally or restored to the old pair.
 */
package nc.monitor.ui.security;

import javax.swing.JOptionPane;

import nc.monitor.service.center.ServiceResource;
import nc.monitor.servlet.RequestInfo;
import nc.monitor.servlet.URLCommuniatcor;
import nc.monitor.ui.pub.DefaultEventHandler;
import nc.monitor.ui.pub.Domain;
import nc.monitor.ui.pub.IClientController;
import nc.monitor.ui.pub.ResourceManager;
import nc.monitor.ui.pub.Stat;
import nc.monitor.ui.pub.StatContext;
import nc.ui.pub.ButtonEvent;

public class SecurityEventHandler extends DefaultEventHandler {
	ServiceResource resource = null;
	String domain = null;


	@Override
	public void setServiceResource(String domain,ServiceResource resource,IClientController controller)
	{
		this.resource = resource;
		this.domain = domain;
		// The text tab is created first, and the Stat describing it is then handed to StatContext;
		// setSecurity runs immediately after the tab opens.
		String title = StatContext.getInstance().getTitle("安全设置");
		StatContext.getInstance().getWorkPane().insertText("", title, false, SecurityController.getIcon());
		Stat stat = new Stat();
		stat.setTitle(title);
		stat.setResource(resource);
		stat.setController(controller);
		stat.setHelpMsg(title);
		stat.setDomain(domain);
		StatContext.getInstance().refreshStat(stat);
		
		
		this.setSecurity();
	}
	
	@Override
	public void doRefresh() {
		
	}
	
	private void setSecurity()
	{
		Domain D = ResourceManager.getInstance().getDomain(this.domain);

		boolean checkpass = check(D.getUsername(),D.getPassword());
		if(!checkpass)
		{
			JOptionPane.showMessageDialog(mf, "没有权限!");
			return;
		}
	
		// Kept for rollback. D is read again after the dialog closes, and the dialog stores the
		// new credentials through ResourceManager.
		String oldUsername = D.getUsername();
		String oldPassword = D.getPassword();
		SecuritySetDlg dlg = new SecuritySetDlg(mf);
		dlg.setModal(true);
		dlg.setVisible(true);
		
		if(!dlg.isOK())
			return;

		RequestInfo request = new RequestInfo();
		request.setDomain(getDomain());
		request.setServiceName("securitycheck");
		request.setMethodName("setSecurity");
		request.setParameter(new Object[]{D.getUsername(),D.getPassword()});
		request.setParametertypes(new Class[]{String.class,String.class});
		// The call's result is not read; success is judged by the check that follows.
		URLCommuniatcor.remoteCall(request, request.getDomain().getRequestURL());
		// 服务端未接受新的管理员时恢复本地的设置
		if(!check(D.getUsername(),D.getPassword()))
		{
			D.setUsername(oldUsername);
			D.setPassword(oldPassword);
			JOptionPane.showMessageDialog(mf, "密码设置失败!");
			return;
		}
		// Local storage is written only after the server accepts the new pair.
		ResourceManager.getInstance().saveDomainToLocal();
		JOptionPane.showMessageDialog(mf, "密码设置成功!");
	}
	
	/**
	 * Any result that is not a Boolean, including null, counts as a failed check.
	 */
	private boolean check(String username,String password)
	{
		RequestInfo request = new RequestInfo();
		request.setDomain(getDomain());
		request.setServiceName("securitycheck");
		request.setMethodName("checkPassword");
		request.setParameter(new Object[]{username,password});
		request.setParametertypes(new Class[]{String.class,String.class});
		Object result = URLCommuniatcor.remoteCall(request, request.getDomain().getRequestURL());
		if(result instanceof Boolean)
		{
			return (Boolean)result;
		}
		return false;
	}
	
	@Override
	public void buttonClicked(ButtonEvent be)
	{
		// Clicks on any other button are ignored here.
		if (be.getButtonObject().getName().equals("管理员设置")) {
			this.setSecurity();
			return;
		}
	}
	

}
