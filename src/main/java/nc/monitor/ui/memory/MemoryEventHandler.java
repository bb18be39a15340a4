/*
 * Fetches current memory statistics from the remote memorymonitor service, shows them in a
 * work-pane table, and plots free, pi and po per host on a line chart. setServiceResource opens
 * the tab, registers a Stat and stores the resource, domain, table panel and work pane that later
 * refreshes share. It then calls updateData before showImage, because showImage builds the chart
 * from the rows that updateData just put into the table model. The refresh button, the inherited
 * doRefresh hook and the initial setup all fetch data through updateData.
 */
package nc.monitor.ui.memory;

import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.JOptionPane;

import nc.monitor.Exception.RemoteException;
import nc.monitor.pub.HashVO;
import nc.monitor.pub.Toolkit;
import nc.monitor.service.center.ServiceResource;
import nc.monitor.servlet.RequestInfo;
import nc.monitor.servlet.URLCommuniatcor;
import nc.monitor.ui.graph.DefaultDataModel;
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

public class MemoryEventHandler extends DefaultEventHandler {

    private ServiceResource resource = null;
    private String domain = null;
    /**
     * The work pane's table panel is captured in setServiceResource. updateData writes rows into
     * it, and showImage reads its model.
     */
    private TablePanel tp = null;
    private WorkTabbedPane workPane = null;

    public MemoryEventHandler() {
        super();
    }

    @Override
    public void setServiceResource(String domain, ServiceResource resource,
            IClientController controller) {
        this.resource = resource;
        this.domain = domain;
        String title = (resource.getDisplayName() + "-memory");
        // StatContext adjusts the raw title, and the result names the tab, the Stat and its help
        // message.
        title = StatContext.getInstance().getTitle(title);
        StatContext.getInstance().getWorkPane().insertVOs(
                null,
                title,
                true,
                null,
                nc.monitor.ui.memory.MemoryController.getIcon());
        Stat stat = new Stat();
        stat.setTitle(title);
        stat.setResource(resource);
        stat.setController(controller);
        stat.setHelpMsg(title);
        stat.setDomain(domain);
        StatContext.getInstance().refreshStat(stat);
        tp = StatContext.getInstance().getWorkPane().getTable();
        workPane = StatContext.getInstance().getWorkPane();
        // updateData must run first, because showImage returns early while the table model is
        // still empty.
        updateData();
        showImage();
    }

    private void showImage() {

        HashVOTableModel model = (HashVOTableModel) tp.getJTable().getModel();
        // Without rows there is no total or host to build the chart from, so no chart is added.
        if (Toolkit.isEmpty(model.getData())) {
            return;
        }
        HashVO vo = model.getData()[0];
        double total = vo.getDoubleValue("total").doubleValue();
        // Only the first row sets the scale. A total of 8192 becomes the chart maximum as it is,
        // while a total of 0 or 1 falls back to 100000.
        total = total > 1 ? total : 100000;
       
        DefaultDataModel dataModel = new DefaultDataModel();
        dataModel.setMaxCount(100);
        dataModel.setMaxValue((float) total);
        dataModel.setTitle("MEMORY");
        dataModel.setColor("free", Color.blue);
        dataModel.setColor("pi", Color.green);
        dataModel.setColor("po", Color.red);
        String host = vo.getStringValue("host");
        
        // The model is registered under the host name. When addModel returns false, no chart panel
        // is built and the method stops.
        boolean isAdd = super.addModel(host, dataModel);
        if (!isAdd)
            return;

        LineCharPanel linechart = new LineCharPanel();
        linechart.setDataModel(super.getModel(host));
        graghPanel = ComponentCreator.createGraphPanel(this);
        graghPanel.setLayout(new GridLayout(1, 1));
        graghPanel.add(linechart);
        workPane.getFootTabbedPane().insertPanel(graghPanel, "MEMORY", false);
        // Seeds the new chart with the first row's free, pi and po values, keyed by its host
        // column.
        super.updateModel(new HashVO[] { vo }, new String[] { "free", "pi",
                "po" }, "host");

    }

    /**
     *  从后台检索数据
     */
    public void updateData() {
        RequestInfo request = null;
        request = new RequestInfo();
        request.setDomain(ResourceManager.getInstance().getDomain(domain));
        request.setServiceName("memorymonitor");
        request.setMethodName("getCurStat");
        request.setResource(resource);

        HashVO[] vos = null;
        Object oIn = URLCommuniatcor.remoteCall(request, getDomain(domain)
                .getRequestURL());
        // A remote failure comes back as a returned RemoteException instead of being thrown. It is
        // shown in a dialog, and neither the chart models nor the table are updated.
        if (oIn instanceof RemoteException) {
            JOptionPane.showMessageDialog(mf, oIn.toString());
            return;
        }
        vos = (HashVO[]) oIn;
      
        // Each row feeds the free, pi and po series of the model named by its host value, and then
        // the same rows replace the table contents.
        super.updateModel(vos, new String[] { "free", "pi", "po" }, "host");
        StatContext.getInstance().getWorkPane().updateVosByTp(tp, vos);
    }

    @Override
    public void buttonClicked(ButtonEvent be) {

        // Dispatch is by button label, so these strings must equal those in
        // MemoryController.getButtons. Any other button is not handled here.
        if (be.getButtonObject().getName().equals(
                "刷新")) {
            updateData();
            return;
        } 
        if (be.getButtonObject().getName().equals(
                "清空")) {
            // Passing null clears the rows of the current tab.
            StatContext.getInstance().getWorkPane().updateVosCurIdx(null);
            return;
        } 
        if (be.getButtonObject().getName().equals(
                "自动刷新设置")) {
            super.doRefreshAutoSet();
            return;
        } 
    }

    @Override
    public void doRefresh() {
        // Sends the inherited refresh hook through the same remote fetch that the refresh button
        // uses.
        updateData();
    }

}
