/*
 * A Swing table model that shows a list of JavaBeans as rows and their introspected properties as
 * columns, reading and writing each cell by calling the property's getter or setter through
 * reflection. The constructors find the bean class and build the column descriptors once; a
 * BeanTableFormat, when given, picks and orders those columns and also supplies the column count
 * and titles. The model listens for property change events on the beans present at construction
 * and turns them into cell or row updates. Rows can be appended, replaced, removed and sorted by
 * one column's values.
 */
package nc.monitor.ui.serviceconfig;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import nc.ui.pub.beans.table.ISortableTableModel;
import nc.vo.jcom.util.SortUtils;

import org.apache.commons.collections.comparators.NullComparator;

public class BeanTableModel extends AbstractTableModel implements PropertyChangeListener, ISortableTableModel {

	/**
	 * Bean class chosen during construction; it stays null when neither a view class nor any row
	 * was available.
	 */
	private Class myObjectClass;
	
	private BeanTableFormat format;
	
	/**
	 * Row i is element i of this list; the List constructors keep the caller's list, so changes
	 * made to it directly fire no table events.
	 */
	private List objects;
    /**
     * One descriptor per column, in column order; it stays null if introspection throws, since
     * that exception is only printed.
     */
    private PropertyDescriptor [] properties;

    private final Object [] EMPTY_ARGUMENT_LIST = new Object[]{};

    public BeanTableModel(Object [] objects) {
        this(objects, null, null);
    }
    public BeanTableModel(List objects) {
        this(objects, null, null);
    }
    public BeanTableModel(List objects, BeanTableFormat format) {
        this(objects, null, format);
    }
    public BeanTableModel(Object [] objects, BeanTableFormat format) {
        this(objects, null, format);
    }
    public BeanTableModel(Object [] objects, Class view, BeanTableFormat format) {
        // Copying into an ArrayList keeps addObject and deleteObject working, because the
        // fixed-size list from Arrays.asList rejects add and remove.
        this.objects = new ArrayList(Arrays.asList(objects));
        this.format = format;
        try {
            this.properties = analyzeTheObjects(this.objects, view, format);
        } catch (IntrospectionException e) {
            e.printStackTrace();
        }
    }
    public BeanTableModel(List objects, Class view, BeanTableFormat format) {
        this.objects = objects;
        this.format = format;
        try {
            this.properties = analyzeTheObjects(this.objects, view, format);
        } catch (IntrospectionException e) {
            e.printStackTrace();
        }
	}

	public int getRowCount() {
		return objects.size();
	}

	public int getColumnCount() {
       // With a format, the column count and titles come from the format, not from the descriptor
       // array.
       if (format != null) {
            return format.getColumnCount();
       } else {
            return properties.length;
       }
    }
    public String getColumnName(int columnIndex) {
        if (format != null) {
            return format.getColumnName(columnIndex);
        } else {
            // The title is the descriptor's display name passed through beautify.
            String displayName = properties[columnIndex].getDisplayName();
            String name = properties[columnIndex].getDisplayName();
            if (displayName.equals(name)) {
                displayName = beautify(displayName);
            }
            return displayName;
        }
    }
	/**
	 * Capitalizes the first letter and puts a space before each capital, e.g. "serverPort" becomes
	 * "ServerPort", then " Server Port", trimmed to "Server Port"; an empty name makes
	 * substring(0,1) throw.
	 */
	private String beautify(String aName) {
        String firstChar = aName.substring(0,1);
        String otherChars = aName.substring(1);
        String longString = firstChar.toUpperCase() + otherChars;
        String result = longString.replaceAll("([A-Z])", " $1");
        return result.trim();
    }
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        // A column is editable exactly when its property has a setter.
        if(properties[columnIndex].getWriteMethod() != null ) {
            return true;
        } else {
            return false;
        }

    }
	
	public Class getColumnClass(int columnIndex) {
		// Primitive getter types are reported as wrappers, e.g. int as Integer, so the column
		// class is always a reference type.
		if (properties != null && properties[columnIndex]!=null) {
			Class c = properties[columnIndex].getReadMethod().getReturnType();
			return wrapPrimitives(c);
		} else {
			return Object.class;
		}
	}
	
	public Class getObjectClass() {
	    return myObjectClass;
	}
	
	public void setValueAt( Object aValue, int rowIndex, int columnIndex ) {
	    try {
	        // Edits to columns without a setter are ignored.
	        if (isCellEditable( rowIndex, columnIndex )) {
	            Object object = objects.get( rowIndex );
	            Method method = properties[columnIndex].getWriteMethod();
	            Class paramType = getColumnClass(columnIndex);
	            Object fixedValue = null;
	            try {
	                // Text that does not parse for a numeric column, such as "abc" for Integer, is
	                // dropped and the bean is left unchanged.
	                fixedValue = fixNumbers( aValue, paramType );
	            } catch (NumberFormatException e) {
                    return;
	            }
	            Object [] param = new Object[1];
	            param[0] = fixedValue;
	            method.invoke( object, param );
	            // The row is refreshed only after the setter has run.
	            fireTableRowsUpdated( rowIndex, rowIndex );
	        }
	    } catch ( Exception e ) {
            e.printStackTrace();
        }
    
	}
    public Object getValueAt(int row, int column) {
        try {
            
            // Any failure in the read, including an index past the end, is printed and yields null
            // for the cell.
            if (row > objects.size() || column > properties.length) return null;
            Object object = objects.get(row);
            Method method = properties[column].getReadMethod();
            return method.invoke(object, EMPTY_ARGUMENT_LIST);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Takes the bean class from view, or else from the first row's runtime class, and builds the
     * column list; with neither there are no property columns. With a format, columns follow the
     * order of format.getPropertyNames() and are matched ignoring case. A name with no matching
     * property is skipped. This also registers the model as a listener on every current row.
     */
    private PropertyDescriptor[] analyzeTheObjects(List objects, Class view, BeanTableFormat format)  throws IntrospectionException{
        BeanInfo info;
        Class objectClass = null;
        if (view == null) {
            if (objects.size()>0) {
                objectClass = objects.get(0).getClass();
            }
        } else {
            objectClass = view;
        }
        if (objectClass == null) {
            return new PropertyDescriptor[0];
        }
        if (objectClass.equals(Object.class)) {
            info = Introspector.getBeanInfo(objectClass);
        } else if (objectClass.isInterface()) {   // Object is not a superclass of an interface, so it cannot be the stop class
            info = Introspector.getBeanInfo(objectClass);
        } else {
            // Stopping at Object leaves out the "class" property that getClass would otherwise add
            // as a column.
            info = Introspector.getBeanInfo(objectClass, Object.class);
        }
        checkForChangeSupport(objects);
        myObjectClass = objectClass;
        PropertyDescriptor [] descs = info.getPropertyDescriptors();
        if (format != null) {
            // pick out the property names
            List result = new ArrayList();
            String [] propNames = format.getPropertyNames();
            // The outer loop runs over the format's names, so column order follows the format;
            // each name takes the first descriptor matching it ignoring case, and a name listed
            // twice gives two columns.
            for (int j = 0; j < propNames.length; j++) {
                for (int i = 0; i < descs.length; i++) {
                    PropertyDescriptor desc = descs[i];
                    if (desc.getName().equalsIgnoreCase(propNames[j])) {
                        result.add(desc);
                        break;
                    }
                }
            }
            return (PropertyDescriptor []) result.toArray(new PropertyDescriptor[0]);
        } else {
            return descs;
        }
        
        
    }
	private Class wrapPrimitives(Class c) {
		
		Class result = c;
		// isAssignableFrom between two primitive types holds only when they are the same type, so
		// this chain is a lookup; void and non-primitives are returned unchanged.
		if (c.isPrimitive()) {
			if (c.isAssignableFrom(Boolean.TYPE)) {
				result = Boolean.class;
			} else
			if (c.isAssignableFrom(Character.TYPE)) {
				result = Character.class;
			} else
			if (c.isAssignableFrom(Byte.TYPE)) {
				result = Byte.class;
			} else
			if (c.isAssignableFrom(Short.TYPE)) {
				result = Short.class;
			} else
			if (c.isAssignableFrom(Integer.TYPE)) {
				result = Integer.class;
			} else
			if (c.isAssignableFrom(Long.TYPE)) {
				result = Long.class;
			} else
			if (c.isAssignableFrom(Float.TYPE)) {
				result = Float.class;
			} else
			if (c.isAssignableFrom(Double.TYPE)) {
				result = Double.class;
			}
		}
		return result;
		
	}
	
	private Object fixNumbers( Object anObject, Class aClass ) throws NumberFormatException
	{
	    // is this a number and does the user want to store it as such in the object?
	    if ((anObject instanceof String) && Number.class.isAssignableFrom( aClass )) {
	        String string = (String) anObject;
	        // convert to the appropriate class
	        if (Integer.class.isAssignableFrom( aClass )) {
	            // For example "42" with an Integer column becomes Integer 42; a Number subclass
	            // not listed here keeps the string.
	            return Integer.valueOf( string );
	        } else if (Double.class.isAssignableFrom( aClass )) {
	            return Double.valueOf( string );
	        } else if (Float.class.isAssignableFrom( aClass )) {
	            return Float.valueOf( string );
	        } else if (Long.class.isAssignableFrom( aClass )) {
	            return Long.valueOf( string );
	        } else if (Short.class.isAssignableFrom( aClass )) {
	            return Short.valueOf( string );
	        } else if (Byte.class.isAssignableFrom( aClass )) {
	            return Byte.valueOf( string );
	        }
	    }
	    return anObject;
	}

	
	private void checkForChangeSupport(List objects) {
		Class [] param = {PropertyChangeListener.class};
		Object [] args = {this};
		for (int i = 0; i < objects.size(); i++) {
			try {
				Class aClass = objects.get(i).getClass();
				// getMethod finds only a public addPropertyChangeListener(PropertyChangeListener);
				// beans without one throw here, the exception is swallowed, and such rows send no
				// change events.
				Method method = aClass.getMethod("addPropertyChangeListener", param);
				method.invoke(objects.get(i), args);
			} catch (Exception e) {
			}
		}
	}
	
	public void propertyChange(PropertyChangeEvent event) {
		// Events from objects that are not rows of this model are ignored.
		int row = findObject(event.getSource());
		if (row == -1) return;
		int column = findProperty(event.getPropertyName());
		if (column != -1) {
			fireTableCellUpdated(row, column);
		} else {
			// A property name that matches no column, including null, refreshes the whole row.
			fireTableRowsUpdated(row, row);
		}
	}
	
	private int findProperty(String name) {
		for (int i = 0; i < properties.length; i++) {
			if (properties[i].getName().equals(name)) {
				return i;
			}
		}
		return -1;
	}
	
	private int findObject(Object o) {
		for (int i = 0; i < objects.size(); i++) {
			// Rows are matched by identity, so an equal but distinct object is not found.
			if (objects.get(i) == o) {
				return i;
			}
		}
		return -1;
	}
	
	public Object getObject(int row) throws IndexOutOfBoundsException {
		return objects.get(row);
	}
	
	public Object[] getObjects(int[] rows) throws IndexOutOfBoundsException {
		Object[] array = new Object[rows.length];
		for (int i = 0; i < rows.length; i++) {
			array[i] = getObject(rows[i]);
		}
		return array;
	}
	
	public void addObject(Object obj) {
        int first = objects.size();
		objects.add(obj);
		fireTableRowsInserted(first,first);
	}
	
	public void updateObject(Object obj){
	    // Lookup uses equals, so the first row equal to obj is replaced by obj itself and redrawn.
	    int index = objects.indexOf(obj);
	    if(objects.contains(obj))
	    {
	        objects.set(index,obj);
		    fireTableRowsUpdated(index,index);
	        
	    }
	}
	public void deleteObject(Object object){
	
	    // Removes the first row equal to object; nothing happens when no row is equal.
	    int index = objects.indexOf(object);
	    if(objects.contains(object))
	    {
            objects.remove(index);
            fireTableRowsDeleted(index,index);
	        
	    }
	}
	public List getObjects(){
	    // Returns the internal list itself; changes made through it fire no table events.
	    return objects;
	    
	}
	private PropertyDescriptor getProperty(String s){
	    for (int i = 0; i < properties.length; i++) {
            if (properties[i].getName().equalsIgnoreCase(s))
                return properties[i];
        }
	    return null;
	    
	}
	
	/**
	 * Column last passed to sortByColumn, or -1 before any sort.
	 */
	private int sortColumn = -1;
	
	public int getSortColumn() {
		return sortColumn;
	}
	
	public void sortByColumn(final int column, boolean ascending,int[] noldrow) {
		final boolean bsort = ascending;
		sortColumn = column;
		
		// Sorting needs a format: the column index is turned into a property name by the format
		// and then into a descriptor, ignoring case.
		PropertyDescriptor pd = getProperty(format.getPropertyName(column));
		final Method m = pd.getReadMethod();
		// NullComparator with false orders null row objects before the others, and this happens
		// outside the descending negation below.
		SortUtils.sort( objects, noldrow, new NullComparator(new Comparator() {
			public int compare(Object o1, Object o2) {
				int result = 0;
				try {
					Object value1 = m.invoke(o1);
					Object value2 = m.invoke(o2);
					
					if (value1 == value2) {
						result = 0;
					} else if (value1 == null) {
						result = -1;
					} else if (value2 == null) {
						result = 1;
					} else {
						// Values compare by their string form, so for numbers 10 sorts before 9
						// because "10" < "9".
						result = value1.toString().compareTo(value2.toString());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A failed getter call leaves result 0; descending order negates the result.
				return bsort ? result : (0-result);
			}
		},false));
	}


}
