/*
 * Loads property items from a file, shows them in a sortable table above a description panel, and
 * turns the edited rows back into a properties file or string. The item list, the table model and
 * the description panel work together: clicking a row shows that row's item below. Saving or
 * getRes first commits any open cell edit, then replaces the list with the model's objects.
 * ConfEventHandler builds this panel from the downloaded file and calls getRes to upload changes.
 */
package nc.monitor.ui.conf;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.table.TableColumn;

import nc.monitor.pub.IConfigConst;
import nc.monitor.ui.serviceconfig.BeanTableModel;
import nc.monitor.ui.serviceconfig.SortableTable;
import nc.monitor.ui.serviceconfig.UnEditable;
import nc.monitor.ui.serviceconfig.UnEditableColumnRenderer;

public class MonitorPanel extends JPanel implements ActionListener, MouseListener
{

	private static final long serialVersionUID = 7445874811410358958L;
	private SortableTable jTable = null;
	private JMenuBar jMenuBar = null;
	private JButton saveButton = null;
	private JButton exitButton = null;
	private List<ItemVO> data = null;
	private MemoPanel memoPanel;
	private JSplitPane jSplitPane;
	
	private int selectedRow = 0;

	public MonitorPanel(String filename) 
	{
	  super();
	  // Must run before the split pane is built, because getJTable wraps this list in the table
	  // model.
	  data = readFromFile(filename);
		this.setLayout(new BorderLayout());
		this.add(getJSplitPane());
	}

	private JSplitPane getJSplitPane()
	{
		if(jSplitPane == null)
		{
			jSplitPane = new JSplitPane();
			jSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
			// The table pane gets the first 450 pixels of height, and the description panel takes
			// the rest.
			jSplitPane.setDividerLocation(450);
			jSplitPane.setTopComponent(new JScrollPane(getJTable()));
			jSplitPane.setBottomComponent(new JScrollPane(getMemoPanel()));
		}
		return jSplitPane;
	}
	
	private MemoPanel getMemoPanel()
	{
		if(memoPanel == null)
		{
			memoPanel = new MemoPanel();
		}
		return memoPanel;
	}
	
	/**
	 * This method initializes jJMenuBar
	 * 
	 * @return javax.swing.JMenuBar
	 */
	public JMenuBar getJJMenuBar() 
	{
		if (jMenuBar == null) 
		{
			jMenuBar = new JMenuBar();
			jMenuBar.add(getSaveButton());
			jMenuBar.add(getExitButton());
		}
		return jMenuBar;
	}

	/**
	 * This method initializes jTable
	 * 
	 * @return javax.swing.JTable
	 */
	private SortableTable getJTable() {
		if (jTable == null) {
			MonitorTableFormat mdbc = new MonitorTableFormat();
			MonitorTableModel dtm = new MonitorTableModel(data, mdbc);
			jTable = new SortableTable(dtm);
			jTable.setRowHeight(18);
			jTable.setAutoResizeMode(jTable.AUTO_RESIZE_ALL_COLUMNS);
			jTable.setModel(dtm);  //通过数据维护类，设定数据模型
			// Runs after jTable is assigned, because it reads the model back from the table.
			this.setColumnRenderer();
			jTable.addMouseListener(this);
		}
		return jTable;
	}

	private void setColumnRenderer()
	{
		// Columns are looked up by header label, so these names must match the labels in
		// MonitorTableFormat, or getColumn throws.
		String[] unEditableCols = ((UnEditable)jTable.getModel()).getUnEditableCols();  //模型中设定不可编辑的列	
		UnEditableColumnRenderer stRenderer = new UnEditableColumnRenderer();  //具有隔行变色和不可编辑设定的渲染器
		for (int i = 0; i < unEditableCols.length; i++) {
			TableColumn column = jTable.getColumn(unEditableCols[i]);
			column.setCellRenderer(stRenderer);
		}			
	}
	
	/**
	 * This method initializes saveButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getSaveButton() {
		if (saveButton == null) {
			saveButton = new JButton();
			saveButton.setText("保存"); // 设置显示
			Color color = new Color(238, 238, 238);
			saveButton.setBackground(color);
			
			saveButton.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));// 去除默认边框
			saveButton.setBorderPainted(false);
			saveButton.setFocusable(false);
			saveButton.addActionListener(this);
		}
		return saveButton;
	}

	/**
	 * This method initializes exitButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getExitButton() {
		if (exitButton == null) {
			exitButton = new JButton();
			exitButton.setText("退出"); // 设置显示
			Color color = new Color(238, 238, 238);
			exitButton.setBackground(color);
			
			exitButton.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));// 去除默认边框
			exitButton.setBorderPainted(false);
			exitButton.setFocusable(false);
			exitButton.addActionListener(this);
		}
		return exitButton;
	}

	public void actionPerformed(ActionEvent e) 
	{
		// The action command defaults to the button text, so these strings must stay equal to the
		// labels set in getSaveButton and getExitButton.
		if (e.getActionCommand().equals("保存")) {
			saveToFile();
			JOptionPane.showMessageDialog(this, "保存成功", "information dialog",
					JOptionPane.INFORMATION_MESSAGE);
		} else if (e.getActionCommand().equals("退出")) {
			int returnval = JOptionPane.NO_OPTION;
			returnval=JOptionPane.showConfirmDialog(this, "退出?",
						"Exit System",JOptionPane.YES_NO_OPTION);
			if (returnval == JOptionPane.YES_OPTION) {
				// Ends the whole JVM, not just this panel.
				System.exit(0);
			}
		}
	}

	//从文件中读取数据
	private List<ItemVO> readFromFile(String filename)
	{
		PropPersistence pp = new PropPersistence();
		if(!new File(filename).exists())
		{
			// A missing file yields a null list, which is passed on to the table model.
			return null;
		}
		return pp.readFile(filename);
	}
	
	public void saveToFile(){
		// Commits the value still held in the cell editor into the model; without this, the last
		// edited cell would not be saved.
		if(jTable.isEditing()){ //关掉编辑状态 
			jTable.getCellEditor().stopCellEditing(); 
		} 
		data = ((BeanTableModel)jTable.getModel()).getObjects();
		PropPersistence pp = new PropPersistence();
		// Writes to the fixed config path from IConfigConst, not to the file this panel was loaded
		// from.
		pp.writeFile(IConfigConst.PROPCONFIGFILE, data);
	}

	
	@Override
	public void mouseClicked(MouseEvent e)
	{
		// The selected row index picks the item from data, which is the list the model was built
		// from or last returned.
		selectedRow = jTable.getSelectedRow();
		getMemoPanel().setItem(data.get(selectedRow));
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	public Object getRes()
	{
		if(jTable.isEditing()){ //关掉编辑状态 
			jTable.getCellEditor().stopCellEditing(); 
		} 
		data = ((BeanTableModel)jTable.getModel()).getObjects();
		PropPersistence pp = new PropPersistence();
		// Returns the properties text for the current rows, which ConfEventHandler.saveFile sends
		// as the updated config.
		return pp.getPropString(data);
	}
}
