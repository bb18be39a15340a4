/*
 * Keeps a local copy of remote monitor messages and their snapshots in LogDB and shows them in the
 * work pane. A sync rebuilds the local tables, pulls messages newer than a chosen time from the
 * remote messageprocessor service, batch-inserts them, downloads each referenced snapshot into the
 * snapshot table, and then reloads the list. Selecting a row fills the 快照 foot tab from the local
 * snapshot table and remembers a bracketed keyword from the message, which showMsgDetail later
 * highlights. Display rows get renamed columns, and a snapshot row is told apart from a message
 * row by its 快照文件 value.
 */
package nc.monitor.ui.message;

import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;

import nc.monitor.Exception.RemoteException;
import nc.monitor.pub.HashVO;
import nc.monitor.pub.Toolkit;
import nc.monitor.service.center.ServiceResource;
import nc.monitor.servlet.RequestInfo;
import nc.monitor.servlet.URLCommuniatcor;
import nc.monitor.ui.logdb.LogDB;
import nc.monitor.ui.logdb.LogDBCfg;
import nc.monitor.ui.pub.DefaultEventHandler;
import nc.monitor.ui.pub.ExceptionHandler;
import nc.monitor.ui.pub.HashVOTableModel;
import nc.monitor.ui.pub.IClientController;
import nc.monitor.ui.pub.ProgressBarDlg;
import nc.monitor.ui.pub.ResourceManager;
import nc.monitor.ui.pub.Stat;
import nc.monitor.ui.pub.StatContext;
import nc.ui.pub.ButtonEvent;

public class MessageEventHandler extends DefaultEventHandler {

    private ServiceResource resource = null;

    private String domain = null;

    /**
     * Holds the bracketed tag from the last selected message. It is reset on every selection and
     * read by showMsgDetail.
     */
    private String keyword = null;

    public MessageEventHandler() {
        super();
    }

    @Override
    public void setServiceResource(String domain, ServiceResource resource,
            IClientController controller) {
        this.domain = domain;
        this.resource = resource;
        String title = (resource.getDisplayName() + "-消息");
        title = StatContext.getInstance().getTitle(title);
        StatContext.getInstance().getWorkPane().insertVOs(
                null,
                title,
                true,
                null,
                nc.monitor.ui.message.MessageController.getIcon());
        StatContext.getInstance().getWorkPane().getSplit().setDividerLocation(
                450);
        // Creates the empty 快照 foot tab, which doRowSelected later fills by that title.
        StatContext.getInstance().getWorkPane().getFootTabbedPane().insertVOs(
                new HashVO[0],
                "快照",
                false,
                null,
                null);
        Stat stat = new Stat();
        stat.setTitle(title);
        stat.setResource(resource);
        stat.setController(controller);
        stat.setHelpMsg(title);
        stat.setDomain(domain);
        StatContext.getInstance().refreshStat(stat);
        // Shows what is already in the local database; no remote call is made here.
        updateMsg();
    }

    @Override
    public void buttonClicked(ButtonEvent be) {
        if (be.getButtonObject().getName().equals("同步消息")) {
            syn();
        }else if (be.getButtonObject().getName().equals("执行快照")) {
            doSnapShot();
            return;
        }else if (be.getButtonObject().getName().equals("删除服务器端消息")) {
            delServerMsg();
            return;
        } else if (be.getButtonObject().getName().equals("删除本地消息")) {
            delLocalMsg();
            return;
        }
    }

    
    
    private void delLocalMsg(){
        // showConfirmDialog offers Yes, No and Cancel. OK_OPTION has the same value as YES_OPTION,
        // so only Yes proceeds.
        if(JOptionPane.showConfirmDialog(mf, "确定删除消息吗?")!=JOptionPane.OK_OPTION)
            return;
          
       // Dropping and recreating the tables empties them, so the reload shows an empty list.
       recreateTable();
       updateMsg();
    }
    
    /**
     * 删除消息
     */
    private void delServerMsg(){
        if(JOptionPane.showConfirmDialog(mf, "确定删除消息吗?")!=JOptionPane.OK_OPTION)
           return;
          RequestInfo request = null;
          request = new RequestInfo();
          request.setDomain(ResourceManager.getInstance().getDomain(domain));
          request.setServiceName("messageprocessor");
          request.setMethodName("delMsg");
          request.setResource(resource);
          // The delMsg result is not inspected and the local list is not reloaded, so local copies
          // stay until the next sync or local delete.
          URLCommuniatcor.remoteCall(request, getDomain(domain).getRequestURL());
    }
    
    private void doSnapShot(){
        RequestInfo request = null;
        request = new RequestInfo();
        request.setDomain(ResourceManager.getInstance().getDomain(domain));
        request.setServiceName("messageprocessor");
        request.setMethodName("doSnapManully");
        request.setResource(resource);
        // This only requests a snapshot; its output reaches the local store on the next sync.
        URLCommuniatcor.remoteCall(request, getDomain(domain).getRequestURL());
        JOptionPane.showMessageDialog(mf, "主动快照消息已发出,请稍后同步消息!");
    }
    
    private void syn(){
        SnapshotQueryDlg dlg = new SnapshotQueryDlg(mf);
        dlg.setModal(true);
        // The modal dialog blocks here until it is closed. If the user cancels, nothing is
        // touched.
        dlg.setVisible(true);
        if (!dlg.isOK())        
            return;
        final String timefrom = dlg.getTime();
        // The sync runs on its own thread, so the caller is not held up by the remote calls and
        // database inserts.
        Thread t = new Thread(){
            @Override
            public void run(){
                synMessage(timefrom);
            }
        };
        t.start();
    }

    /**
     * 同步快照，在新线程中执行并等待其结束
     *
     */
    private void synSnapshot() {
        try {
            String sql = "select snapshotfile,snapshotid from message where snapshotfile<>'N/A'";
            // Only messages whose snapshotfile is not the N/A marker have a snapshot to fetch.
            final HashVO[] vosFiles = LogDB.getLogDB().queryVOBySql(sql);
            if (Toolkit.isEmpty(vosFiles)) {
                return; // 无快照
            }
            Thread t = new Thread(){
                @Override
                public void run(){
                    synSnapshot(vosFiles);
                }
            };
            t.start();
            // join makes the caller wait, so synMessage reloads the list only after every snapshot
            // has been processed.
            t.join();
            return;
        } catch (Exception e) {
            ExceptionHandler.handleException(e);
        }
    }

    /**
     * 下载快照内容，遍历全部快照，写入本地库，每个快照执行后，显示进度条。
     */
    private void synSnapshot(HashVO[] vosFiles) {
        ProgressBarDlg dlg = new ProgressBarDlg(mf);
        // The bar counts snapshot files, and value i+1 is set after file i has been handled.
        dlg.setRange(0, vosFiles.length);
        dlg.setVisible(true);
        dlg.setModal(false);
        for (int i = 0; i < vosFiles.length; i++) {
            dlg.setmsg("正在导入第[" + (i + 1) + "]个快照,共["
                    + vosFiles.length + "]个快照.");
            HashVO[] res = querySnapshot(vosFiles[i].getStringValue("snapshotfile"));
            // A file that returns no rows, including one whose querySnapshot call failed, is
            // skipped before setValue. With three files and the second one empty, the bar goes
            // from 1 straight to 3.
            if (Toolkit.isEmpty(res)){
                continue;
            }
            for (int j = 0; j < res.length; j++) {
                // Each content row is tagged with its message's snapshotid, which is the key that
                // doRowSelected and showMsgDetail query by.
                res[j].setAttributeValue("snapshotid", vosFiles[i].getStringValue("snapshotid"));
                try {
                    LogDB.getLogDB().exec(res[j].toSql("snapshot"));
                } catch (Exception e) {
                    // A failing insert is reported, and the loop moves on to the next row.
                    ExceptionHandler.handleException(e);
                }
            }
            dlg.setValue(i+1);
        }
        dlg.setVisible(false);
    }

    private void synMessage(String timefrom){
        long begints = System.currentTimeMillis();

        // The tables are rebuilt before the remote query, so if the query returns nothing or
        // fails, the list ends up empty.
        recreateTable(); // 重建表
        HashVO[] vos = queryMessage(timefrom); // 得到全部消息
        if (Toolkit.isEmpty(vos)) {
            updateMsg();
            JOptionPane.showMessageDialog(mf, "同步完毕");
            return;
        }
        LogDB db = LogDB.getLogDB();
        String[] sqls = new String[vos.length];
        for (int i = 0; i < sqls.length; i++) {
            sqls[i] = vos[i].toSql("message");
        }
        try {
            db.executeBatch(sqls);
        } catch (Exception e) {
            // A batch failure is only reported, and the snapshot sync and reload below still run.
            JOptionPane.showMessageDialog(StatContext.getInstance().getMf(), e.getMessage());
        }
        synSnapshot(); // 同步快照
        updateMsg(); // 更新message
        long endtime = System.currentTimeMillis();
        // Integer division truncates, so 2500 ms is reported as 2 seconds.
        JOptionPane.showMessageDialog(mf, "同步完毕,共耗时:" + (endtime - begints)
                / 1000 + "秒");
    }

    /**
     * recreate table
     *
     */
    private void recreateTable() {
        // The first DDL row maps each table name, held as an attribute name, to its create
        // statement, held as that attribute's value.
        HashVO[] vos = LogDBCfg.getInstance().getDBDDL();
        if (Toolkit.isEmpty(vos))
            return;
        String sql = null;
        LogDB db = LogDB.getLogDB();
        String[] tablenames = vos[0].getAttributeNames();
        for (int i = 0; i < tablenames.length; i++) {
            sql = "drop table " + tablenames[i];
            try {
                // Drop errors are ignored, so a table that does not exist yet still gets created.
                db.exec(sql);
            } catch (Exception e) {
            }
            sql = vos[0].getStringValue(tablenames[i]);
            try {
                db.exec(sql);
            } catch (Exception e) {
                ExceptionHandler.handleException(e);
            }
        }
    }

    /**
     * 从本地库读取消息并刷新列表
     */
    private void updateMsg() {
        String sql = "select ts,service,message,snapshotfile,snapshotid from message order by ts desc ";
        LogDB db = LogDB.getLogDB();
        HashVO[] vos = null;
        try {
            vos = db.queryVOBySql(sql);
            // Each database column is copied into a display column and then set to null. The
            // snapshot flag shows 否 for N/A and 是 for any other file value.
            for (int i = 0; i < vos.length; i++) {
                vos[i].setAttributeValue("时间",
                        vos[i].getAttributeValue("ts"));
                vos[i].setAttributeValue("服务",
                        vos[i].getAttributeValue("service"));
                vos[i].setAttributeValue("消息",
                        vos[i].getAttributeValue("message"));
                vos[i].setAttributeValue("是否有快照",
                        vos[i].getAttributeValue("snapshotfile").equals("N/A") ? "否" : "是");
                vos[i].setAttributeValue("消息ID",
                        vos[i].getAttributeValue("snapshotid"));
                vos[i].setAttributeValue("ts", null);
                vos[i].setAttributeValue("service", null);
                vos[i].setAttributeValue("message", null);
                vos[i].setAttributeValue("snapshotfile", null);
                vos[i].setAttributeValue("snapshotid", null);
            }
        } catch (Exception e1) {
            // Any query or conversion failure is treated as having no local messages, and the list
            // is left as it was.
            JOptionPane.showMessageDialog(StatContext.getInstance().getMf(),
                    "没有消息,可以先同步消息!");
            return;
        }
        StatContext.getInstance().getWorkPane().updateVosCurIdx(vos);
    }

    private HashVO[] queryMessage(String timefrom) {
        RequestInfo request = null;
        request = new RequestInfo();
        request.setDomain(ResourceManager.getInstance().getDomain(domain));
        request.setServiceName("messageprocessor");
        request.setMethodName("getMsg");
        request.setParameter(new Object[] { timefrom });
        request.setParametertypes(new Class[] { String.class });
        request.setResource(resource);
        HashVO[] vos = null;
        Object oIn = URLCommuniatcor.remoteCall(request, getDomain(domain)
                .getRequestURL());
        // Errors arrive as a returned RemoteException. After the dialog, null is returned, and
        // synMessage treats that like an empty result.
        if (oIn instanceof RemoteException) {
            JOptionPane.showMessageDialog(mf, oIn.toString());
            return null;
        }
        vos = (HashVO[]) oIn;
        return vos;
    }

    private HashVO[] querySnapshot(String filename) {
        RequestInfo request = null;
        request = new RequestInfo();
        request.setDomain(ResourceManager.getInstance().getDomain(domain));
        request.setServiceName("messageprocessor");
        request.setMethodName("querySnapshot");
        request.setResource(resource);
        request.setParameter(new Object[] { filename });
        request.setParametertypes(new Class[] { String.class });
        HashVO[] vos = null;
        Object oIn = URLCommuniatcor.remoteCall(request, getDomain(domain)
                .getRequestURL());
        if (oIn instanceof RemoteException) {
            JOptionPane.showMessageDialog(mf, oIn.toString());
            return null;
        }
        vos = (HashVO[]) oIn;
        return vos;
    }

    @Override
    public void doRowSelected(MouseEvent evt) {
        // The keyword is cleared first, so a selection without snapshot rows leaves no stale
        // keyword for showMsgDetail.
        keyword = null;
        int iSelRow = StatContext.getInstance().getWorkPane().getTable().getJTable()
                .getSelectedRow();
        if (iSelRow < 0)
            return;

        HashVOTableModel tm = (HashVOTableModel) StatContext.getInstance().getWorkPane()
                .getTable().getJTable().getModel();
        HashVO voSel = tm.getVoByrow(iSelRow);
        // Rows without a snapshot clear the 快照 tab.
        if (Toolkit.isEqual(voSel.getStringValue("是否有快照"), "否")) {
            StatContext.getInstance().getWorkPane().getFootTabbedPane().updateVosCurIdx(
                    new HashVO[0],
                    "快照");
        }
        String snapshotid = voSel.getStringValue("消息ID");
        // escapeSql doubles any quote, so an id such as a'b is matched exactly as written.
        String sql = "select snapshotid,filename from snapshot where snapshotid='"
                + escapeSql(snapshotid) + "'";
        HashVO[] vos = null;
        try {
            vos = LogDB.getLogDB().queryVOBySql(sql);
        } catch (Exception e) {
            ExceptionHandler.handleException(e);
        }

        // The keyword is taken only when snapshot rows exist, and each snapshot row gets renamed
        // display columns plus that keyword.
        if (!Toolkit.isEmpty(vos)) {
            String msg=voSel.getStringValue("消息");
            keyword=getkeyWord(msg);
            for (int i = 0; i < vos.length; i++) {
                vos[i].setAttributeValue("消息ID",
                        vos[i].getStringValue("snapshotid"));
                vos[i].setAttributeValue("快照文件",
                        vos[i].getStringValue("filename"));
                vos[i].setAttributeValue("filename", null);
                vos[i].setAttributeValue("snapshotid", null);
                vos[i].setAttributeValue("关键字", keyword);
            }
        }
        // If the query threw, vos is still null and is passed on unchanged.
        StatContext.getInstance().getWorkPane().getFootTabbedPane().updateVosCurIdx(vos,
                "快照");
    }

    @Override
    public void showMsgDetail(HashVO vo) {
        getShowDetailFrame().setVisible(true);
        // The keyword comes from the most recent row selection.
        if(!Toolkit.isEmpty(keyword)){
            frame.setKeyWords(keyword);
        }
        String msg = null;
        // Message rows have no 快照文件 value and are shown as XML. Snapshot rows load their content
        // from the local snapshot table by id and file name.
        if (Toolkit.isEmpty(vo.getStringValue("快照文件"))) { // 消息
            msg = vo.toXml0();
        } else {
            // 快照
            String snapshotid = vo.getStringValue("消息ID");
            String filename = vo.getStringValue("快照文件");
            String sql = "select content from snapshot where snapshotid='"
                    + escapeSql(snapshotid) + "' and filename='" + escapeSql(filename) + "'";
            HashVO[] vos = null;
            try {
                vos = LogDB.getLogDB().queryVOBySql(sql);
            } catch (Exception e) {
                ExceptionHandler.handleException(e);
            }
            // With no matching row, the frame is given null text.
            msg = Toolkit.isEmpty(vos) ? null : vos[0].getStringValue("content");
            frame.setExtendedState(java.awt.Frame.MAXIMIZED_BOTH);
        }
        frame.repaint();
        frame.setText(msg);
        frame.update(frame.getGraphics());
    }

    /**
     * 转义SQL字符串字面量中的单引号
     */
    private static String escapeSql(String value) {
        if (value == null)
            return null;
        // For example, O'Neil becomes O''Neil.
        return value.replace("'", "''");
    }

    /**
     * Returns the text between the first "[" and the first "]" after it. For example, "[orders]
     * failed" gives "orders". It returns null when there is no bracket, when there is no "]" after
     * it, or when the text starts with "[warn" or "[err" in any case.
     */
    private String getkeyWord(String src) {
        if(src==null)
            return src;
        int ibegin=src.indexOf("[");
        if(ibegin<0)
            return null;
        // The prefix test looks at the whole string, not at the first bracket, so "x [warn] y"
        // still returns "warn".
        if(src.toLowerCase().startsWith("[warn") ||src.toLowerCase().startsWith("[err")){
            return null;
        }
        int iend=src.indexOf("]", ibegin);
        if(iend<0)
            return null;
        
        return src.substring(ibegin+1,iend);
    }
}
