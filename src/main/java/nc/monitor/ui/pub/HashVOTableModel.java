/*
 * Read-only Swing table model over an array of HashVO rows. Column names are the attribute names
 * of the first row, and each cell is that row's attribute value for the column's name. With null
 * or empty data it reports no rows and no columns.
 */
package nc.monitor.ui.pub;

import javax.swing.table.DefaultTableModel;

import nc.monitor.pub.HashVO;
import nc.monitor.pub.Toolkit;

public class HashVOTableModel extends DefaultTableModel {
	private static final long serialVersionUID = 5385423L;
	/**
	 * The array is kept as passed in, so setValueAt changes rows the caller still holds; flds
	 * stays null when data is empty.
	 */
	private HashVO[] data = null ;
	private String[] flds = null ;

	/**
	 * @see javax.swing.table.TableModel#getColumnName(int)
	 */
	public String getColumnName(int column) {
		if(Toolkit.isEmpty(data)){
			return null ;
		}
		return this.flds[column];
	}
	
	public HashVOTableModel(HashVO[] vos){
		data = vos ;
		
		if(!Toolkit.isEmpty(vos)){
			flds = vos[0].getAttributeNames() ;
		}
	}
	
	public int getColumnCount() {
		if(Toolkit.isEmpty(data)){
			return 0 ;
		}
		
		return flds.length;
	}

	public int getRowCount() {
		if(Toolkit.isEmpty(data)){
			return 0 ;
		}
		return data.length;
	}
	
	/**
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		if(Toolkit.isEmpty(data)){
			return null ;
		}
		// Cells are read by column name, so every row is read with the first row's attribute
		// names.
		return this.data[rowIndex].getAttributeValue(this.getColumnName(columnIndex)) ;
	}
	
	public Object getValue(int rowIndex,String colName) {
		if(Toolkit.isEmpty(data)){
			return null ;
		}
		return this.data[rowIndex].getAttributeValue(colName) ;
	}

	
	/**
	 * @see javax.swing.table.TableModel#isCellEditable(int, int)
	 */
	public boolean isCellEditable(int row, int column) {
		return false ;
	}
	
	/**
	 * A negative row gives null; the upper bound is not checked here.
	 */
	public HashVO getVoByrow(int iRow){
		if(iRow>-1)
			return data[iRow] ;
		return null ;
	}
	
	public void setValueAt(Object value, int row, int col) {
		data[row].setAttributeValue(this.flds[col], value);
  }

	/**
	 * 获得 data 特性值。
	 * @return HashVO[]
	 */
	public HashVO[] getData() {
		// Never returns null, so callers such as export can loop without a check.
		if(data == null){
			return new HashVO[0] ;
		}
		return data;
	}
	/**
	 * 获得 flds 特性值。
	 * @return String[]
	 */
	public String[] getflds() {
		return flds;
	}
}
