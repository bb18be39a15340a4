/*
 * Builds one record per element named tag in an XML file, stream or element tree. The element's
 * attributes and the trimmed text of each child element become values, and the tag name becomes
 * the record's root name. The DOM is parsed with a default DocumentBuilderFactory.
 */
package nc.monitor.pub;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * XML转HashVO：每个名为tag的元素一个HashVO，元素的属性和子元素的文本都作为值
 */
public class Xml2HashVO {

	public static HashVO[] convertToVO(String filePath, String tag) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(filePath));
		return convertToVO(doc.getDocumentElement(), tag);
	}

	public static HashVO[] convertToVO(InputStream in, String tag) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
		return convertToVO(doc.getDocumentElement(), tag);
	}

	public static HashVO[] convertToVO(Element root, String tag) throws Exception {
		ArrayList<HashVO> al = new ArrayList<HashVO>();
		// getElementsByTagName returns descendants only, in document order, so the root is checked
		// separately.
		if (root.getTagName().equals(tag)) {
			al.add(toVO(root));
		}
		// Nested tag elements each yield their own record as well.
		NodeList list = root.getElementsByTagName(tag);
		for (int i = 0; i < list.getLength(); i++) {
			al.add(toVO((Element) list.item(i)));
		}
		return al.toArray(new HashVO[al.size()]);
	}

	private static HashVO toVO(Element e) {
		HashVO vo = new HashVO();
		// HashVO2Sql would use this tag name as the table.
		vo.setRoot(e.getTagName());
		NamedNodeMap attrs = e.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++) {
			// Attributes are set first, so a child element with the same name in any case replaces
			// the attribute value, and a repeated child name keeps its last value.
			vo.setAttributeValue(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
		}
		NodeList children = e.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				// Text content includes all descendant text joined together.
				vo.setAttributeValue(child.getNodeName(), child.getTextContent().trim());
			}
		}
		return vo;
	}
}
