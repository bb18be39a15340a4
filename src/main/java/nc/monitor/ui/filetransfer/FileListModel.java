/*
 * Read-only Swing list model over the FileInfo array given to its constructor. It never notifies
 * listeners, so the panel shows a new listing by installing a fresh model with setModel.
 */
package nc.monitor.ui.filetransfer;

import javax.swing.ListModel;
import javax.swing.event.ListDataListener;

import nc.monitor.pub.Toolkit;
import nc.monitor.service.filetransfer.FileInfo;

/**
 * 文件列表显示模型..
 */

public class FileListModel implements ListModel {
	
	FileInfo [] files = new FileInfo[0];
	
	
	public void addListDataListener(ListDataListener l) {
		
	}

	public FileListModel(FileInfo[] srcfiles) {
		// Empty or null input leaves files null, and getSize then reports 0.
		if(Toolkit.isEmpty(srcfiles))
		{
			files = null;
			return;
		}
		files = srcfiles;
	}

	public Object getElementAt(int index) {
		if(index < 0) return null;
		return files[index];
	}

	public int getSize() {
		if(Toolkit.isEmpty(files))
			return 0;
		return files.length;
	}

	public void removeListDataListener(ListDataListener l) {
		
	}

}
