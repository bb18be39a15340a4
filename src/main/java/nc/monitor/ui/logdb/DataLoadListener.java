/*
 * Receives parsed log records as events, hands each one to an optional processor and turns it into
 * a SQL statement for the log database. The statements are buffered and executed in batches. An
 * "add" event buffers one statement; an "end" event executes whatever is buffered and then flushes
 * the processor. Each statement is built with the table name set at that moment, so setTablename
 * has to be called before the first "add".
 */
package nc.monitor.ui.logdb;

import java.util.ArrayList;

import nc.monitor.pub.DataloaderEvent;
import nc.monitor.pub.HashVO;
import nc.monitor.pub.IDataLoaderListener;
import nc.monitor.pub.Toolkit;
import nc.monitor.ui.loganalyze.IProcessData;

public class DataLoadListener implements IDataLoaderListener {
    private IProcessData processor = null;
    private ArrayList<String> alSql = new ArrayList<String>();
    private String tablename = null;

    public String getTablename() {
        return tablename;
    }

    public void setTablename(String tablename) {
        this.tablename = tablename;
    }

    public DataLoadListener(IProcessData processor) {
        this.processor = processor;
    }

    public void processEvent(DataloaderEvent event) throws Exception {
        String eventname = event.getEvent();
        if (eventname.equals("add")) {
            processData(event.getVo());
        }
        if (eventname.equals("end")) {
            if (!Toolkit.isEmpty(alSql)) {
                getLogDB().executeBatch(
                    alSql.toArray(new String[alSql.size()]));
                alSql.clear();
            }
            if (processor != null)
                processor.flush();

        }

    }

    private void processData(HashVO vo) throws Exception {
        if (vo == null) {
            return;
        }
        if (processor != null)
            processor.processData(vo);
        // 导入数据库
        String sql = vo.toSql(tablename);
        addSqlToList(sql);

    }

    private void addSqlToList(String sql) throws Exception {
        if (alSql == null) {
            alSql = new ArrayList<String>();
        }
        // The buffer is sent before the new statement is added once it holds 1000 statements, e.g.
        // the 1001st add executes the first 1000 and starts a new buffer containing only itself.
        if (alSql.size() >= 1000) {
            getLogDB()
                .executeBatch(alSql.toArray(new String[alSql.size()]));
            alSql.clear();
        }
        alSql.add(sql);
    }

    public LogDB getLogDB() {
        LogDB db = LogDB.getLogDB();
        return db;
    }
 
}
