/*
 * Prepares each JVM log record by trimming a HashVO to the JVM table's fields; flush and setObject
 * do nothing here.
 */
package nc.monitor.ui.loganalyze;

import nc.monitor.pub.HashVO;
import nc.monitor.pub.Toolkit;
import nc.monitor.ui.logdb.LogDBCfg;

public class JVMProcessData implements IProcessData {
    String[] jvmFlds = null;

    public JVMProcessData() {
        // Field names are parsed once per instance from the jvmlog DDL and reused for every
        // record.
        jvmFlds = Toolkit.getFldsByDDL(LogDBCfg.getInstance().getDdlJVM(
                "jvmlog"));
    }

    public void processData(HashVO vo) {
        // 按JVM表字段整理数据
        vo.trimFld(jvmFlds, null);
    }

    /**
     * 结束时候做的数据处理
     */
    public void flush() {

    }

    public void setObject(Object obj) {

    }
}
