/*
 * Drives a per-server CPU view. setServiceResource opens a titled tab, records a Stat for it,
 * fetches the current readings and builds one line chart per CPU row. Readings come from a remote
 * "cpumonitor" getCurStat call, and each row gains a derived "busy" value that feeds both the
 * charts and the table. The "刷新" button and doRefresh re-run the same fetch, while "清空" passes
 * null rows to the current tab. setServiceResource must run first, because it sets domain,
 * resource, tp and workPane, which the later calls read.
 */
package nc.monitor.ui.cpu;

import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.JOptionPane;
import javax.swing.JTable;

import nc.monitor.Exception.RemoteException;
import nc.monitor.pub.HashVO;
import nc.monitor.service.center.ServiceResource;
import nc.monitor.servlet.RequestInfo;
import nc.monitor.servlet.URLCommuniatcor;
import nc.monitor.ui.graph.DefaultDataModel;
import nc.monitor.ui.graph.IDataModel;
import nc.monitor.ui.graph.LineCharPanel;
import nc.monitor.ui.pub.ComponentCreator;
import nc.monitor.ui.pub.DefaultEventHandler;
import nc.monitor.ui.pub.HashVOTableModel;
import nc.monitor.ui.pub.IClientController;
import nc.monitor.ui.pub.ResourceManager;
import nc.monitor.ui.pub.Stat;
import nc.monitor.ui.pub.StatContext;
import nc.monitor.ui.pub.TablePanel;
import nc.monitor.ui.pub.WorkTabbedPane;
import nc.ui.pub.ButtonEvent;

public class CPUEventHandler extends DefaultEventHandler{

	private TablePanel tp=null;
	private ServiceResource resource=null;
	private String domain=null;
	private WorkTabbedPane workPane=null;
	@Override
	public void setServiceResource(String domain,ServiceResource service,IClientController controller)
	{
		this.domain=domain;
		this.resource=service;
		String title=service.getDisplayName()+"-cpu";
		title=StatContext.getInstance().getTitle(title);
		// Creates the tab with no rows yet; the table captured into tp below is fetched only after
		// this insert.
		StatContext.getInstance().getWorkPane().insertVOs(null, title, true,null,CPUController.getIcon());
		Stat stat=new Stat();
		stat.setTitle(title);
		stat.setResource(service);
		stat.setController(controller);
		stat.setHelpMsg(title);
		stat.setDomain(domain);
		StatContext.getInstance().refreshStat(stat);
		tp = StatContext.getInstance().getWorkPane().getTable();
		workPane=StatContext.getInstance().getWorkPane();
		workPane.getSplit().setDividerLocation(250);
		// showImage reads its rows back from the table model, so the data has to be loaded before
		// it runs.
		updateCpuData();
		showImage();
	}

	public void updateCpuData()
	{
		RequestInfo request=new RequestInfo();
		request.setDomain(ResourceManager.getInstance().getDomain(domain));
		request.setServiceName("cpumonitor");
		request.setMethodName("getCurStat");
		request.setResource(resource);
		HashVO[] vos=null;
		// The result is a RemoteException describing a failure, null, or an array of HashVO rows
		// keyed by cpuid.
		Object result=URLCommuniatcor.remoteCall(request,getDomain(domain).getRequestURL());
		if(result instanceof RemoteException)
		{
			JOptionPane.showMessageDialog(mf,result.toString());
			return;
		}
		if(result==null)
			return;
		vos=(HashVO[])result;
		for(int i=0;i<vos.length;i++)
		{
			// busy is user plus wait, so user 12.5 and wait 3.0 give "15.5".
			double busy=vos[i].getDoubleValue("user").doubleValue()+vos[i].getDoubleValue("wait").doubleValue();
			vos[i].setAttributeValue("busy", String.valueOf(busy));
		}
		// Passes the busy column to the chart models, keyed by each row's cpuid.
		super.updateModel(vos,new String[]{"busy"},"cpuid");
		StatContext.getInstance().getWorkPane().updateVosByTp(tp, vos);
	}

	@Override
	public void buttonClicked(ButtonEvent be) {
		// Dispatch is by button name, matching the labels CPUController creates; any other button
		// is ignored here.
		if(be.getButtonObject().getName().equals("刷新"))
		{
			updateCpuData();
			return;
		}
		if(be.getButtonObject().getName().equals("清空"))
		{
			StatContext.getInstance().getWorkPane().updateVosCurIdx(null);
			return;
		}
		if(be.getButtonObject().getName().equals("自动刷新设置"))
		{
			doRefreshAutoSet();
			return;
		}
	}

	private void showImage()
	{
		JTable table = StatContext.getInstance().getWorkPane().getTable().getJTable();
		HashVOTableModel model = (HashVOTableModel) table.getModel();
		HashVO[] vos = model.getData();
		// Above 16 rows no charts are built, and the divider moves to 700 instead.
		if(vos.length>16)
		{
			workPane.getSplit().setDividerLocation(700);
			return;
		}
		// Uses two columns when there are more than two rows, otherwise one column per row with a
		// minimum of one; the row count is the ceiling. For example, 5 rows give 2 columns and 3
		// grid rows, 2 rows give 2 columns and 1 grid row, and 0 rows give 1 column and 0 grid
		// rows.
		int colnum=vos.length>2?2:Math.max(vos.length,1);
		int rows=Math.round((float) Math.ceil(vos.length*1.0/colnum));
		graghPanel = ComponentCreator.createGraphPanel(this);
		graghPanel.setLayout(new GridLayout(rows,colnum,3,3));
		for(int i=0;i<vos.length;i++)
		{
			String cpu=vos[i].getStringValue("CPUID");
			// addModel reports whether a model was newly registered for this id, and a chart is
			// added only then, so a repeated id gets no second chart.
			boolean isAdd=super.addModel(cpu, getDefaultModel(cpu));
			if(isAdd)
			{
				LineCharPanel linechart=new LineCharPanel();
				linechart.setDataModel(super.getModel(cpu));
				graghPanel.add(linechart);
			}
		}
		workPane.getSplit().setDividerLocation(250);
		workPane.getFootTabbedPane().insertPanel(graghPanel, "CPU", false);
		// Feeds the initial readings into the newly registered models.
		super.updateModel(vos, new String[]{"busy"}, "CPUID");
	}

	/**
	 * Each chart keeps at most 100 points on a fixed scale topped at 100, with the busy series
	 * drawn in red.
	 */
	public IDataModel getDefaultModel(String title)
	{
		DefaultDataModel model=new DefaultDataModel();
		model.setMaxCount(100);
		model.setMaxValue(100f);
		model.setColor("busy",Color.red);
		model.setTitle(title);
		return model;
	}

	@Override
	public void doRefresh() {
		updateCpuData();
	}

}
