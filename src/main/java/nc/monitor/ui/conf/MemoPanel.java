/*
 * Shows one ItemVO as four stacked labels: service name, key, value and description. Each
 * assignment of an item, through the constructor or setItem, rebuilds all four texts, so the item
 * must not be null.
 */
package nc.monitor.ui.conf;

import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class MemoPanel extends JPanel
{
	private static final long serialVersionUID = 1L;

	private JLabel memoLabel;
	
	private ItemVO item = null;
	
	private JLabel processNameLabel = null;
	private JLabel keyLabel = null;
	private JLabel valueLabel = null;
	
	public MemoPanel()
	{
		// Four rows and one column, filled in the order of the adds below, with the description
		// last.
		this.setLayout(new GridLayout(4,1));
		this.add(getProcessLabel());
		this.add(getKeyLabel());
		this.add(getValueLabel());
		this.add(getMemoLabel());
	}
	
	public MemoPanel(ItemVO item)
	{
		// Builds the labels first so that dataChanged has them to fill.
		this();
		this.item = item;
		dataChanged();
	}
	
	private JLabel getMemoLabel() 
	{
		if (memoLabel == null) 
		{
			memoLabel = new JLabel();
		}
		return memoLabel;
	}

	public ItemVO getItem() {
		return item;
	}

	public void setItem(ItemVO item) {
		this.item = item;
		dataChanged();
	}

	private void dataChanged()
	{
		StringBuffer memo = new StringBuffer();
		String parentMemo = item.getParentMemo();
		String selfMemo = item.getMemo();
		// When both descriptions are present, an HTML label shows the parent text on the first
		// line and the item's own text indented beneath it. Otherwise whichever exists is shown
		// plain: parent "A" with own null gives "A", and neither gives an empty label.
		if( parentMemo != null && selfMemo != null)
		{
			memo.append("<html>");
			memo.append("说明：" + parentMemo);
			memo.append("<br>");
			memo.append("　　　" + selfMemo);
			memo.append("</html>");
		}else
		{
			memo.append(parentMemo != null ? parentMemo : "");
			memo.append(selfMemo != null ? selfMemo : "");
		}	
		getMemoLabel().setText(memo.toString());
		
		getKeyLabel().setText("属性：" + item.getKey());
		getValueLabel().setText("值：" + item.getValue());
		getProcessLabel().setText("服务：" + item.getProcessName());
	}

	private JLabel getProcessLabel() {
		if (processNameLabel == null) 
		{
			processNameLabel = new JLabel();
			processNameLabel.setSize(new Dimension(83, 35));
		}
		return processNameLabel;
	}

	private JLabel getKeyLabel() 
	{
		if (keyLabel == null) 
		{
			keyLabel = new JLabel();
			keyLabel.setSize(new Dimension(86, 36));
		}
		return keyLabel;
	}

	private JLabel getValueLabel() 
	{
		if (valueLabel == null) 
		{
			valueLabel = new JLabel();
			valueLabel.setSize(new Dimension(84, 38));
		}
		return valueLabel;
	}
}
