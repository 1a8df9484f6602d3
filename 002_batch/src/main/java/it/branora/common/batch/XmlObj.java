/*
 * Holds one XML entry as a node name plus an attribute name and value, all kept as strings.
 * Objects are created only from this package, with either the node name alone or all three fields.
 */
package it.branora.common.batch;

public class XmlObj 
{
	private String nodeName = null;
	private String name = null;
	private String value = null;
	XmlObj (String inNodeName)
	{
		nodeName = inNodeName;	
	}
	/**
	 * The numeric value is stored as its decimal text, for example 71 becomes "71".
	 */
	XmlObj (String inNodeName, String inName, int inValue)
	{
		nodeName = inNodeName;
		name = inName;
		value = Integer.toString(inValue);
	}
	public void setNodeName (String inNodeName)
	{
		nodeName = inNodeName;
	}
	public void setName (String inName)
	{
		name = inName;
	}	
	public void setValue (String inValue)
	{
		value = inValue;
	}	
	public String getNodeName ()
	{
		return nodeName;
	}	
	public String getName ()
	{
		return name;
	}	
	public String getValue ()
	{
		return value;
	}
	public String toString ()
	{
		String strOut = "";
		strOut += "Node name   : " + nodeName + "\n";
		strOut += "Attrib name : " + name + "\n";
		strOut += "Attrib value: " + value + "\n";
		return strOut;
	}
	
}
