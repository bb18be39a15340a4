/*
 * Prepares each CPU log record by trimming a HashVO to the CPU table's fields; flush and setObject
 * do nothing here.
 */
package nc.monitor.ui.loganalyze;

import nc.monitor.pub.HashVO;
import nc.monitor.pub.Toolkit;
import nc.monitor.ui.logdb.LogDBCfg;

public class CPUProcessData implements IProcessData {
    String[] cpuFlds = null;

    public CPUProcessData() {
        // Field names are parsed once per instance from the cpulog DDL and reused for every
        // record.
        cpuFlds = Toolkit.getFldsByDDL(LogDBCfg.getInstance().getDdlCPU(
                "cpulog"));
    }

    public void processData(HashVO vo) {
        // 按CPU表字段整理数据
        vo.trimFld(cpuFlds, null);
    }

    /**
     * 结束时候做的数据处理
     */
    public void flush() {

    }

    public void setObject(Object obj) {

    }
}
