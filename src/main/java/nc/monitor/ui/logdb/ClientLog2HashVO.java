/*
 * Splits a client log file into records: each record starts at a line containing "callid=" and
 * collects the lines that follow until the next such line. convertToVO reads the file line by line
 * through processLine, which keeps the record being built in curWorkVO, curMsg and curCallid. A
 * record is finished and sent to listeners as an "add" event when the next marker appears, or
 * after the file ends for the last record, and a single "end" event follows. Records go into the
 * returned array only when no listener is registered. The parse state lives in fields and is never
 * reset, so a second call continues from the first call's state and result list.
 */
package nc.monitor.ui.logdb;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;

import nc.monitor.pub.DataloaderEvent;
import nc.monitor.pub.HashVO;
import nc.monitor.pub.IDataLoaderListener;
import nc.monitor.pub.Toolkit;
import nc.monitor.ui.pub.ExceptionHandler;

/**
 * 客户端日志文件对应VO
 */
public class ClientLog2HashVO {

    private LineNumberReader lineReader = null;

    private String KEYWORDS = "callid=";

    private ArrayList<HashVO> alRes = new ArrayList<HashVO>();

    private HashVO curWorkVO = null;

    private String curMsg = null;

    private String curCallid = null;

    private ArrayList<IDataLoaderListener> al = new ArrayList<IDataLoaderListener>();

    private String filename = null;

    /**
     * 日志文件转化为哈希 vo
     * 
     */
    public HashVO[] loadData(File file) {

        return convertToVO(file);

    }

    public HashVO[] loadData(String filename) {
        return convertToVO(new File(filename));
    }

    public HashVO[] convertToVO(File file) {

        if (file == null) {
            return null;

        }

        InputStreamReader input = null;
        String curline = null;
        try {
            input =
                new InputStreamReader(
                    new BufferedInputStream(new FileInputStream(file)));

            lineReader = new LineNumberReader(input);

            while ((curline = lineReader.readLine()) != null) {

                processLine(curline);
            }
            // The last record has no marker after it, so it is completed here; the "end" event is
            // sent only if at least one record was found.
            if (curWorkVO != null) {
                curWorkVO.setAttributeValue("msg", getMsg(curMsg));
                curWorkVO.setAttributeValue("callid", curCallid);
                firedListener(curWorkVO, "add");
                firedListener(null, "end");
            }
        } catch (Exception e) {
            // A read error is printed and parsing stops, but the records gathered so far are still
            // returned.
            e.printStackTrace();
        } finally {
            try {
                if (input != null)
                    input.close();
                if (lineReader != null)
                    lineReader.close();
            } catch (Exception e) {

            }
        }
        HashVO[] vos = new HashVO[alRes.size()];
        return alRes.toArray(vos);
    }

    private void processLine(String curline) {
        if (curline == null)
            return;

        curline = curline.trim();
        int ipos = curline.indexOf(KEYWORDS);
        if (ipos < 0) {
            // Lines before the first marker are dropped because curMsg is still null at that
            // point.
            if (curMsg == null)
                return;
            curMsg = curMsg + "\n" + curline;
        } else {

            if (curWorkVO != null) {
                curWorkVO.setAttributeValue("msg", getMsg(curMsg));
                curWorkVO.setAttributeValue("callid", curCallid);
                firedListener(curWorkVO, "add");

            }
            curWorkVO = new HashVO();
            curMsg = curline;
            // The call id is everything after the first "callid=" on the trimmed line, e.g.
            // "####callid=test" gives "test", as main prints.
            curCallid =
                curline.substring(
                    curline.indexOf(KEYWORDS) + KEYWORDS.length(),
                    curline.length());
            // When listeners are present, records go only to them and the returned array stays
            // empty.
            if (Toolkit.isEmpty(al))
                alRes.add(curWorkVO);
        }

    }

    public static final void main(String[] args) {
        String test = "####callid=test";
        System.out.println(test.substring(
            test.indexOf("callid=") + "callid=".length(), test.length()));

    }

    /**
     * Cuts a message to its first 3000 characters; shorter input and null are returned unchanged.
     */
    public String getMsg(String msg) {
        if (msg == null)
            return msg;
        if (msg.length() >= 3000)
            msg = msg.substring(0, 3000);
        return msg;

    }

    public void addListener(IDataLoaderListener l) {
        al.add(l);
    }

    private void firedListener(HashVO vo, String eventname) {
        // Fills the file attribute from the filename field only when the record has no value for
        // it yet.
        if (vo != null && Toolkit.isEmpty(vo.getAttributeValue("file")))
            vo.setAttributeValue("file", filename);
        for (int i = 0; i < al.size(); i++) {
            try {
                // Listeners are called in registration order, and each one's exception is handled
                // separately, so one failing listener does not stop the others or the parse.
                al.get(i).processEvent(new DataloaderEvent(vo, eventname));
            } catch (Exception e) {
                ExceptionHandler.handleException(e);

            }
        }
    }

}
